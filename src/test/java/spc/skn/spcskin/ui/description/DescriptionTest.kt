/*
 * Tests a skin's page over three stored skins: the two populated assets plus a third whose assets
 * do not exist. openPage taps a skins-list row and waits until the preview has a drawable, and tap
 * clicks a view and then drains the looper. The tests cover the preview and favourite box, and
 * saving the texture through MediaStore into a registered stream. They also cover packing a
 * three-entry zip handed on by a VIEW intent, the market fallback, and the storage permission
 * flow, answered by feeding results back to the activity.
 */
package spc.skn.spcskin.ui.description

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spc.skn.spcskin.R
import spc.skn.spcskin.database.GetDatabase
import spc.skn.spcskin.models.File
import spc.skn.spcskin.idle
import spc.skn.spcskin.populate
import spc.skn.spcskin.resetDatabase
import spc.skn.spcskin.row
import spc.skn.spcskin.rows
import spc.skn.spcskin.ui.SknsAquil1ne
import spc.skn.spcskin.waitUntil
import java.io.ByteArrayOutputStream
import java.util.zip.ZipFile
import javax.imageio.ImageIO

/** A skin's page, opened as the app opens it: a tap on its row in the skins list. */
@RunWith(RobolectricTestRunner::class)
class DescriptionTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: SknsAquil1ne
    /**
     * Both storage permissions, in the order the page is expected to request them.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Before
    fun setUp() {
        populate()
        // A skin whose picture and texture assets are missing.
        runBlocking { GetDatabase.getInstance(app).skins().add(File(null, "gone.png", "gone.png", false, 0, 0, 0)) }
        main = Robolectric.buildActivity(SknsAquil1ne::class.java).setup().get()
    }

    @After
    fun tearDown() = resetDatabase()


    private fun openPage(position: Int): View {
        row(main.findViewById<RecyclerView>(R.id.skinsList), position).performClick()
        idle()
        val page = main.supportFragmentManager.findFragmentByTag("description")!!.requireView()
        // The preview fills in later, so the page is returned only once it has a drawable.
        waitUntil { page.findViewById<ImageView>(R.id.preview).drawable != null }
        return page
    }

    private fun tap(page: View, id: Int) {
        page.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun pageShowsTheSkinAndStoresItsFavourite() {
        val page = openPage(1)
        val preview = page.findViewById<ImageView>(R.id.preview).drawable as BitmapDrawable
        assertEquals(0xFFE53935.toInt(), preview.bitmap.getPixel(5, 5))
        val box = page.findViewById<CheckBox>(R.id.isFavourite)
        assertEquals(false, box.isChecked)

        box.performClick()
        // Ticking the page's box writes the flag for the second stored row.
        waitUntil { rows()[1].second == 1 }
        tap(page, R.id.back)
        assertTrue(main.supportFragmentManager.findFragmentByTag("sp0ns0r")!!.isVisible)
    }

    @Test
    fun downloadSavesTheTextureToTheGallery() {
        shadowOf(app).grantPermissions(*storage)
        val resolver = shadowOf(app.contentResolver)
        val saved = ByteArrayOutputStream()
        // The written bytes are captured by a stream registered on the image collection URI with
        // /1 appended, which is the URI the first insert is expected to yield.
        resolver.registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), saved)

        tap(openPage(1), R.id.download)
        // Exactly one insert must happen, named after the skin's texture.
        val values = resolver.insertStatements.single().contentValues
        assertEquals("red.png", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals("DCIM/MinecraftSkins", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        val png = ImageIO.read(saved.toByteArray().inputStream())
        // The saved bytes must decode as a PNG 64 pixels wide, with the asset's pixel at (5, 5).
        assertEquals(64, png.width)
        assertEquals(0xFFE53935.toInt(), png.getRGB(5, 5))
    }

    @Test
    fun exportPacksTheSkinAndHandsItToTheGame() {
        shadowOf(app).grantPermissions(*storage)
        tap(openPage(1), R.id.export)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The data URI carries the pack's file path after the import prefix, and that path must
        // lie under the app's external files directory.
        val pack = intent.data.toString().substringAfter("minecraft://?=import=")
        assertTrue(pack.startsWith(app.getExternalFilesDir(null)!!.path) && pack.endsWith("/skin_pack.mcpack"))
        val folder = java.io.File(pack).parentFile!!
        ZipFile(pack).use { zip ->
            assertEquals(3, zip.size())
            // Entries are keyed by a leading slash plus the name of the pack's parent folder.
            fun text(name: String) = zip.getInputStream(zip.getEntry("/${folder.name}/$name")).reader().readText()
            val manifest = text("manifest.json")
            assertTrue(manifest.contains("\"name\": \"red.png\""))
            // Two uuid values must appear, and they must differ.
            val ids = Regex("\"uuid\": \"([^\"]+)\"").findAll(manifest).map { it.groupValues[1] }.toList()
            assertEquals(2, ids.size)
            assertNotEquals(ids[0], ids[1])
            assertTrue(text("skins.json").contains("\"texture\": \"red.png\""))
            val png = ImageIO.read(zip.getInputStream(zip.getEntry("/${folder.name}/red.png")))
            assertEquals(0xFFE53935.toInt(), png.getRGB(5, 5))
        }
    }

    @Test
    fun exportWithoutTheTextureOpensTheStorePage() {
        shadowOf(app).grantPermissions(*storage)
        val page = openPage(2)
        // Its picture is missing too: the page shows the placeholder.
        assertEquals(R.drawable.placeholder, shadowOf(page.findViewById<ImageView>(R.id.preview).drawable).createdFromResId)

        tap(page, R.id.export)
        // With the texture missing, export starts an activity whose URI scheme is market instead
        // of the pack import.
        assertEquals("market", shadowOf(app).nextStartedActivity.data?.scheme)
    }

    @Test
    fun withoutPermissionEachButtonAsksAndOnlyAGrantRunsIt() {
        val page = openPage(1)
        // The system's answer comes back as the result of the activity that asked.
        fun answer(result: Int) {
            assertArrayEquals(storage, shadowOf(main).lastRequestedPermission.requestedPermissions)
            if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(*storage)
            shadowOf(main).receiveResult(
                shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result, result))
            )
            idle()
        }

        tap(page, R.id.download)
        // A denied download must insert nothing into MediaStore.
        answer(PackageManager.PERMISSION_DENIED)
        assertTrue(shadowOf(app.contentResolver).insertStatements.isEmpty())

        tap(page, R.id.export)
        answer(PackageManager.PERMISSION_GRANTED)
        // A granted export goes on to the import intent and writes nothing to MediaStore.
        assertTrue(shadowOf(app).nextStartedActivity.data.toString().startsWith("minecraft:"))
        assertTrue(shadowOf(app.contentResolver).insertStatements.isEmpty())

        // Revoking first makes the next download ask again, and granting it then produces exactly
        // one insert.
        shadowOf(app).denyPermissions(*storage)
        tap(page, R.id.download)
        answer(PackageManager.PERMISSION_GRANTED)
        assertEquals(1, shadowOf(app.contentResolver).insertStatements.size)
    }
}

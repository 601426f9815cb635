/*
 * Holds one skin record in LiveData and runs the actions a detail screen offers on it: saving its
 * bundled image to the gallery, handing it off as an import package through a URI intent, and
 * toggling its favourite flag. loadSkin must post a record first, because import and favourite do
 * nothing while skin is null. The gallery export and the import both check storage permissions
 * first. If either permission is missing, they emit a request code through getPermissions instead
 * of acting.
 */
package spc.skn.spcskin.ui.description

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import spc.skn.spcskin.database.ApplicationDatabase
import spc.skn.spcskin.models.File
import spc.skn.spcskin.models.SingleLiveEvent
import spc.skn.spcskin.utils.IMPORT_GALLERY_PERMISSION
import spc.skn.spcskin.utils.IMPORT_PERMISSION
import spc.skn.spcskin.utils.McpackUtil
import spc.skn.spcskin.utils.log

class DescriptionController(val db: ApplicationDatabase, val mcpackUtil: McpackUtil) {

    /**
     * Stays null until loadSkin posts a record, and keeps its last value when loadSkin is given no
     * usable id.
     */
    val skin = MutableLiveData<File?>()
    /**
     * Emits a request code asking the view to request storage permissions:
     * IMPORT_GALLERY_PERMISSION from the gallery export, IMPORT_PERMISSION from the import.
     */
    val getPermissions = SingleLiveEvent<Int>()

    @Suppress("DEPRECATION")
    fun importGallery(view: View) {
        if (hasPermissions(view.context)) {
            try {
                // res_name serves twice: as the asset file name under skins/ and as the saved
                // image's display name.
                val name = skin.value?.res_name
                var image: OutputStream?
                var imagesDir: java.io.File? = null
                val context = view.context

                // Android 10+ writes through MediaStore, older versions write the file directly
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    context.contentResolver.also { resolver ->
                        val contentValues = ContentValues().apply {
                            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                            put(
                                MediaStore.MediaColumns.RELATIVE_PATH,
                                Environment.DIRECTORY_DCIM + java.io.File.separator + "MinecraftSkins"
                            )
                        }

                        // Creates the gallery entry under DCIM/MinecraftSkins, and the image bytes
                        // are then written through the stream opened on its URI.
                        val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                        image = resolver.openOutputStream(imageUri!!)
                    }

                } else {
                    val imagesDirPath =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                            .toString() + java.io.File.separator + "MinecraftSkins"

                    val dir = java.io.File(imagesDirPath)
                    if (!dir.exists()) dir.mkdir()

                    // imagesDir is set only on this branch, so the media scan below runs only for
                    // direct file writes. For example, name "a" reads asset skins/a and writes
                    // DCIM/MinecraftSkins/a.png.
                    imagesDir = java.io.File(imagesDirPath, "$name.png")
                    image = FileOutputStream(imagesDir)
                }

                // use closes the stream after compressing. PNG is lossless, so the quality value
                // 100 has no effect.
                image?.use {
                    context.assets.open("skins/" + name).use { asset -> BitmapFactory.decodeStream(asset) }
                        .compress(Bitmap.CompressFormat.PNG, 100, it)
                }

                imagesDir?.let { MediaScannerConnection.scanFile(context, arrayOf(it.toString()), null, null) }
            }
            catch (e: Exception) {
                // Export failures are only printed, and no event reaches the view.
                e.printStackTrace()
            }

        } else getPermissions.value = IMPORT_GALLERY_PERMISSION
    }

    fun importSkin(view: View) {
        if (hasPermissions(view.context)) {
            try {
                skin.value?.let {
                    // Builds the package from the record, and the returned path is placed
                    // unescaped into the intent's query.
                    val mcpackPath = mcpackUtil.provideMcpack(it)
                    log(mcpackPath)

                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("minecraft://?=import=$mcpackPath")
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    view.context.startActivity(intent)
                }
            }
            catch (e: Exception) {
                // Any failure, including ActivityNotFoundException when no app handles the scheme,
                // falls back to opening the store listing for the app package.
                e.printStackTrace()
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe"))
                    view.context.startActivity(intent)
                } catch (anfe: ActivityNotFoundException) {
                    // Used when no store app can handle the market: URI, and an exception thrown
                    // here is not caught.
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")
                    )
                    view.context.startActivity(intent)
                }
            }
        } else getPermissions.value = IMPORT_PERMISSION
    }

    /**
     * Each call starts a coroutine in a new scope not tied to any lifecycle, and returns its Job.
     * view must be a CheckBox or the cast throws inside the coroutine. apply changes the object
     * already held in skin, so observers are not notified.
     */
    fun setFavourite(view: View) = CoroutineScope(Dispatchers.IO).launch {
        skin.value?.let {
            db.skins().update(it.apply {
                favorite = (view as CheckBox).isChecked
            })
        }
    }

    fun loadSkin(id: Int?) = CoroutineScope(Dispatchers.IO).launch {
        // A null or 0 id is treated as no selection, and postValue delivers the loaded record on
        // the main thread.
        if (id != null && id != 0) skin.postValue(db.skins().load(id))
    }

    private fun hasPermissions(context: Context): Boolean {
        // Returns true only when both write and read external storage permissions are granted.
        return ActivityCompat.checkSelfPermission(
            context, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
            context, Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }
}

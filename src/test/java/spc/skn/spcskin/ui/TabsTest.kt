/*
 * Exercises the main screen SknsAquil1ne over a database holding the two populated skins. The
 * tests cover which fragment each tab shows (tags sp0ns0r, favourite and description) and how tab
 * alpha marks the active tab. They also cover how favourite boxes write the favorite column and
 * how a row tap opens a skin's page with its id. Each test gets a fresh activity from setUp and a
 * fresh database from tearDown.
 */
package spc.skn.spcskin.ui

import android.graphics.drawable.BitmapDrawable
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import spc.skn.spcskin.R
import spc.skn.spcskin.idle
import spc.skn.spcskin.populate
import spc.skn.spcskin.resetDatabase
import spc.skn.spcskin.row
import spc.skn.spcskin.rows
import spc.skn.spcskin.waitUntil

/** The main screen: the skins and favourites tabs. */
@RunWith(RobolectricTestRunner::class)
class TabsTest {

    private lateinit var main: SknsAquil1ne

    @Before
    fun setUp() {
        // populate runs before the activity is built, so the lists load already filled.
        populate()
        main = Robolectric.buildActivity(SknsAquil1ne::class.java).setup().get()
    }

    @After
    fun tearDown() = resetDatabase()

    private fun list(id: Int) = main.findViewById<RecyclerView>(id)
    private fun tab(id: Int) = main.findViewById<android.view.View>(id)
    /**
     * A fragment counts as shown only when it is found by tag and is visible. A missing fragment
     * gives false.
     */
    private fun shown(tag: String) = main.supportFragmentManager.findFragmentByTag(tag)?.isVisible == true

    @Test
    fun opensOnTheSkinsTabListingEverySkin() {
        assertTrue(shown("sp0ns0r"))
        assertEquals(1f, tab(R.id.skins).alpha)
        assertEquals(0.5f, tab(R.id.favourite).alpha)
        val skins = list(R.id.skinsList)
        waitUntil { skins.adapter?.itemCount == 2 }
        for (position in 0..1) {
            val item = row(skins, position)
            val preview = item.findViewById<ImageView>(R.id.preview).drawable
            // The asset's own picture, not the placeholder.
            assertEquals(listOf(0xFF1E88E5, 0xFFE53935)[position].toInt(), (preview as BitmapDrawable).bitmap.getPixel(5, 5))
            assertFalse(item.findViewById<CheckBox>(R.id.isFavourite).isChecked)
        }
    }

    @Test
    fun tickingStoresTheFavouriteAndUntickingDropsIt() {
        row(list(R.id.skinsList), 1).findViewById<CheckBox>(R.id.isFavourite).performClick()
        // Ticking row 1 sets only the second stored row's flag, since rows() reads the table in id
        // order.
        waitUntil { rows()[1].second == 1 }
        assertEquals(0, rows()[0].second)

        tab(R.id.favourite).performClick()
        idle()
        val favourites = list(R.id.favouriteList)
        // The favourites list then holds just that one skin, shown ticked.
        waitUntil { favourites.adapter?.itemCount == 1 }
        val box = row(favourites, 0).findViewById<CheckBox>(R.id.isFavourite)
        assertTrue(box.isChecked)

        box.performClick()
        // Unticking from the favourites list clears the flag and removes the row from that list.
        waitUntil { favourites.adapter?.itemCount == 0 }
        assertEquals(listOf(0, 0), rows().map { it.second })
    }

    @Test
    fun tappingARowOpensThatSkinsPageInEitherList() {
        row(list(R.id.skinsList), 1).performClick()
        idle()
        assertTrue(shown("description"))
        // Row 1 of the skins list is the skin with id 2, which reaches the page as its id
        // argument.
        assertEquals(2, main.supportFragmentManager.findFragmentByTag("description")!!.requireArguments().getInt("id"))
        main.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(shown("sp0ns0r"))

        // Ticking row 0 makes skin 1 the only favourite. Row 0 of the favourites list must
        // therefore open id 1, and Back returns to that tab.
        row(list(R.id.skinsList), 0).findViewById<CheckBox>(R.id.isFavourite).performClick()
        tab(R.id.favourite).performClick()
        idle()
        row(list(R.id.favouriteList), 0).performClick()
        idle()
        assertEquals(1, main.supportFragmentManager.findFragmentByTag("description")!!.requireArguments().getInt("id"))
        main.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(shown("favourite"))
    }

    @Test
    fun switchingTabsReplacesTheListAndPopsAnOpenPage() {
        tab(R.id.favourite).performClick()
        idle()
        assertTrue(shown("favourite"))
        assertFalse(shown("sp0ns0r"))
        assertEquals(0.5f, tab(R.id.skins).alpha)
        assertEquals(1f, tab(R.id.favourite).alpha)

        // Tapping the active tab keeps the fragment it shows.
        val favourite = main.supportFragmentManager.findFragmentByTag("favourite")
        tab(R.id.favourite).performClick()
        idle()
        assertSame(favourite, main.supportFragmentManager.findFragmentByTag("favourite"))

        tab(R.id.skins).performClick()
        idle()
        row(list(R.id.skinsList), 0).performClick()
        idle()
        assertNotNull(main.supportFragmentManager.findFragmentByTag("description"))
        // Switching tabs while a page is open must leave the back stack empty.
        tab(R.id.favourite).performClick()
        idle()
        assertTrue(shown("favourite"))
        assertEquals(0, main.supportFragmentManager.backStackEntryCount)
    }
}

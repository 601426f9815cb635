/*
 * Drives the launch activity DireCtiv1ty under Robolectric, advancing the main looper by hand to
 * check the splash progress text and its hand-off to SknsAquil1ne. It also checks that the first
 * start stores the two skin assets exactly once, with a shared preference as the guard. The
 * database is reset after each test because its instance outlives the activity.
 */
package spc.skn.spcskin.ui

import android.content.Context
import android.os.Looper
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spc.skn.spcskin.R
import spc.skn.spcskin.resetDatabase
import spc.skn.spcskin.rows
import spc.skn.spcskin.waitUntil
import java.time.Duration

/** The app as the launcher starts it: the splash, then the main screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() = resetDatabase()

    @Test
    fun splashCountsUpThenOpensTheMainScreen() {
        val splash = Robolectric.buildActivity(DireCtiv1ty::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // After 1.5 seconds of looper time the counter should be near halfway, so the regex
        // accepts 48% through 51% instead of one exact value.
        looper.idleFor(Duration.ofMillis(1500))
        val progress = splash.findViewById<TextView>(R.id.progress).text.toString()
        assertTrue(progress, progress.matches(Regex("(4[89]|5[01])%")))
        assertFalse(splash.isFinishing)

        // Another 1.6 seconds, 3.1 in total, must have started the main screen and left the splash
        // finishing.
        looper.idleFor(Duration.ofMillis(1600))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(SknsAquil1ne::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)

        // The main screen it starts lists the skins that the first start stored.
        val main = Robolectric.buildActivity(SknsAquil1ne::class.java, next).setup().get()
        val list = main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.skinsList)
        waitUntil { list.adapter?.itemCount == 2 }
    }

    @Test
    fun firstStartFillsTheDatabaseOnce() {
        Robolectric.buildActivity(DireCtiv1ty::class.java).setup()
        waitUntil { rows().size == 2 }
        assertEquals(listOf("blue.png" to 0, "red.png" to 0), rows())
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("shared_prefs", Context.MODE_PRIVATE)
        assertFalse(prefs.getBoolean("launch", true))

        Robolectric.buildActivity(DireCtiv1ty::class.java).setup()
        // A second start must not add rows. The sleep gives any stray insert time to land before
        // the count is read.
        Thread.sleep(300)
        assertEquals(2, rows().size)
    }
}

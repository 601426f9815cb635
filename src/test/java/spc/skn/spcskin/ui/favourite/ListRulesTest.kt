/*
 * Checks under Robolectric two rules the lists rest on: how SkinsDiffUtil matches and compares
 * skins, and how SingleLiveEvent delivers values to several observers.
 */
package spc.skn.spcskin.ui.favourite

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import spc.skn.spcskin.models.File
import spc.skn.spcskin.models.SingleLiveEvent

/** The rules the lists rest on. */
@RunWith(RobolectricTestRunner::class)
class ListRulesTest {

    private fun skin(id: Int, name: String = "red.png", favorite: Boolean = false) =
        File(id, name, name, favorite, 0, 0, 0)

    @Test
    fun skinsMatchByIdAndOnlyTheFavouriteFlagChangesContent() {
        // The old list has ids 1 and 2. The new list has ids 1, 3 and 2, with skin 1 renamed and
        // skin 2 made a favourite.
        val diff = SkinsDiffUtil(
            listOf(skin(1), skin(2)),
            listOf(skin(1, "blue.png"), skin(3), skin(2, favorite = true))
        )
        assertTrue(diff.areItemsTheSame(0, 0))
        assertFalse(diff.areItemsTheSame(1, 1))
        // Renaming skin 1 still counts as the same content; only skin 2's changed flag makes the
        // contents differ.
        assertTrue(diff.areContentsTheSame(0, 0))
        assertFalse(diff.areContentsTheSame(1, 2))
    }

    @Test
    fun singleLiveEventDeliversEachValueToOneObserver() {
        val owner = object : LifecycleOwner {
            // A RESUMED owner makes both observers active, so a value set later is delivered at
            // once.
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val event = SingleLiveEvent<Int>()
        val received = mutableListOf<Int>()
        event.observe(owner) { received += it }
        // With two observers on one owner, each value must arrive once in total, not once per
        // observer, giving exactly [432, 1235].
        event.observe(owner) { received += it }

        event.value = 432
        event.value = 1235
        assertEquals(listOf(432, 1235), received)
    }
}

package spc.skn.spcskin

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spc.skn.spcskin.database.ApplicationDatabase
import spc.skn.spcskin.database.GetDatabase
import spc.skn.spcskin.database.populateDatabase

/** Each test starts from an empty database: the app keeps its one instance in a static field. */
fun resetDatabase() {
    GetDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.let {
        (it.get(GetDatabase) as ApplicationDatabase?)?.close()
        it.set(GetDatabase, null)
    }
}

/** Runs the main looper until the condition holds: Room answers from its own threads. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        idle()
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The app's first start, as DireCtiv1ty runs it: one row per skin asset. */
fun populate() = runBlocking {
    val app = RuntimeEnvironment.getApplication()
    populateDatabase(app, GetDatabase.getInstance(app)).join()
}

/** The views of the list's row at position, once the list shows it. */
fun row(list: RecyclerView, position: Int): View {
    waitUntil { list.findViewHolderForAdapterPosition(position) != null }
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Each stored skin's image_name and favorite flag, by id. */
fun rows(): List<Pair<String, Int>> =
    GetDatabase.getInstance(RuntimeEnvironment.getApplication()).query(
        "SELECT image_name, favorite FROM files ORDER BY id", null
    ).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) to c.getInt(1) else null }.toList() }

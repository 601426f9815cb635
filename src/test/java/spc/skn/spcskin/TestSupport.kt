package spc.skn.spcskin

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import spc.skn.spcskin.database.ApplicationDatabase
import spc.skn.spcskin.database.GetDatabase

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
        shadowOf(Looper.getMainLooper()).idle()
    }
}

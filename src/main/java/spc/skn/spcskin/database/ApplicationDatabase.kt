/*
 * Declares a Room database of File rows, reached through the skins DAO, and fills it from bundled
 * assets. populateDatabase runs on the IO dispatcher, logs the entry counts of two asset folders,
 * then inserts one File for each "orga0nZa" entry. copyInputStreamToFile streams bytes from an
 * input into a file and closes both streams.
 */
package spc.skn.spcskin.database

import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import spc.skn.spcskin.models.File
import spc.skn.spcskin.utils.log
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

@Database(entities = [File::class], version = 1, exportSchema = false)
abstract class ApplicationDatabase : RoomDatabase() {

    abstract fun skins(): SkinsDao

}

/**
 * Returns the launched Job so callers can join or cancel the seeding; if list() gives null, the
 * safe call skips the inserts.
 */
fun populateDatabase(context: Context, db: ApplicationDatabase): Job = CoroutineScope(Dispatchers.IO).launch {
    context.assets.list("orga0nZa").run {
        log("images size = ${this?.size}")
    }

    context.assets.list("sp0ns0r").run {
        log("skins size = ${this?.size}")
    }

    // Each row uses the entry name as both image_name and res_name, with favorite false and every
    // counter at zero.
    context.assets.list("orga0nZa")?.forEach { image_name ->
        db.skins().add(file = File(
            image_name = image_name,
            res_name = image_name,
            favorite = false,
            viewed = 0,
            liked = 0,
            downloaded = 0
        ))
    }
}

private fun copyInputStreamToFile(input: InputStream): java.io.File {
    val file = java.io.File("")

    var os: OutputStream? = null
    try {
        os = FileOutputStream(file)
        val buffer = ByteArray(1024)
        var bytesRead = input.read(buffer)
        // Copies in 1024-byte chunks until read returns -1 at end of stream; a zero-length read
        // also ends the loop.
        while (bytesRead > 0) {
            os.write(buffer, 0, bytesRead)
            bytesRead = input.read(buffer)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Closes both streams whether or not the copy threw; a close failure is only printed.
        try {
            os?.close()
            input.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    return file
}

/*
 * Room database with one table of File rows, reached through the SkinsDao accessor.
 */
package spc.skn.spcskin.database

import androidx.room.Database
import androidx.room.RoomDatabase
import spc.skn.spcskin.models.File

@Database(entities = [File::class], version = 1, exportSchema = false)
abstract class ApplicationDatabase : RoomDatabase() {

    abstract fun skins(): SkinsDao

}

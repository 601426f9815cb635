/*
 * Builds the skins.db Room database on the first request and returns that same instance
 * afterwards. Double-checked locking stops two threads from building it at the same time.
 */
package spc.skn.spcskin.database

import android.content.Context
import androidx.room.Room

/**
 * Holds the app's one database, built on first use.
 */
object GetDatabase {

    @Volatile
    private var instance: ApplicationDatabase? = null

    fun getInstance(context: Context): ApplicationDatabase = instance ?: synchronized(this) {
        instance ?: Room.databaseBuilder(
            context.applicationContext,
            ApplicationDatabase::class.java,
            "skins.db"
        ).build().also { instance = it }
    }
}

/*
 * Data access for the files table. Insert, update and lookup by id are suspend calls. The two
 * LiveData queries, one for all rows and one for favorites, emit again when the table changes.
 */
package spc.skn.spcskin.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import spc.skn.spcskin.models.File

@Dao
interface SkinsDao {

    @Insert
    suspend fun add(file: File)

    @Update
    suspend fun update(file: File)

    @Query("SELECT * FROM files")
    fun loadAll(): LiveData<List<File>>

    @Query("SELECT * FROM files WHERE id = :id")
    suspend fun load(id: Int): File

    @Query("SELECT * FROM files WHERE favorite = 1")
    fun loadFavourite(): LiveData<List<File>>

}

/*
 * Room entity for one row of the files table: two asset names, a favorite flag, and view, like and
 * download counters.
 */
package spc.skn.spcskin.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "files")
data class File(
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    val image_name: String,
    val res_name: String,
    var favorite: Boolean,
    var viewed: Int,
    var liked: Int,
    var downloaded: Int,
)

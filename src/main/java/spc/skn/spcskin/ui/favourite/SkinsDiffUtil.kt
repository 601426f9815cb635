/*
 * Matches skins by id and treats a matched skin as changed only when its favourite flag differs,
 * so edits to other fields produce no row update. For old [1, 2] and new [1] with the same flag,
 * row 2 is removed and row 1 stays.
 */
package spc.skn.spcskin.ui.favourite

import androidx.recyclerview.widget.DiffUtil
import spc.skn.spcskin.models.File

class SkinsDiffUtil(private val oldList: List<File>, private val newList: List<File>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.id == new.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.favorite == new.favorite
    }

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size
}

/*
 * Lists favourite skins in a RecyclerView, binding each row to a File and to the shared
 * FavouriteController. The adapter keeps its own copy of the list, which submitList replaces while
 * sending only the changes SkinsDiffUtil reports. Each row's favourite toggle calls the controller
 * with that row's file.
 */
package spc.skn.spcskin.ui.favourite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import spc.skn.spcskin.databinding.RowFavouriteBinding
import spc.skn.spcskin.models.File

class FavouriteSkinsAdapter(internal val controller: FavouriteController) :
    RecyclerView.Adapter<FavouriteSkinsAdapter.ModViewHolder>() {
    /**
     * Only submitList changes this list, so its contents are what the adapter last announced to
     * the RecyclerView.
     */
    private val skins = ArrayList<File>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ModViewHolder(
        RowFavouriteBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .root
    )

    override fun getItemCount() = skins.size

    override fun onBindViewHolder(holder: ModViewHolder, position: Int) {
        holder.bind(skins[position])
    }

    fun submitList(newList: List<File>) {
        // The diff has to be computed before clear, while skins still holds the old items, or both
        // sides would hold the new list and no change would be found.
        val diffResult = DiffUtil.calculateDiff(SkinsDiffUtil(skins, newList))
        skins.clear()
        skins.addAll(newList)
        diffResult.dispatchUpdatesTo(this)
    }

    inner class ModViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(file: File) {
            // If no binding comes back for the row, nothing is set; the listener is reassigned on
            // each bind so a recycled row reports the file it now shows.
            DataBindingUtil.bind<RowFavouriteBinding>(itemView)?.apply {
                viewmodel = controller
                skin = file
                isFavourite.setOnClickListener {
                    controller.setFavourite(it, file)
                }
            }
        }
    }
}

/*
 * Shows skin files as RecyclerView rows: the owner passes each new list to update, which diffs it
 * against the held copy and notifies only the rows that changed, and each bound row wires its
 * data-binding variables and favourite toggle to the shared controller.
 */
package spc.skn.spcskin.ui.files

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import spc.skn.spcskin.databinding.RowSkinBinding
import spc.skn.spcskin.models.File
import spc.skn.spcskin.ui.favourite.SkinsDiffUtil

class FilesAdapter(val controller: FilesController) :
    RecyclerView.Adapter<FilesAdapter.ModViewHolder>() {
    /**
     * The adapter's own copy of the list; positions in onBindViewHolder index into it.
     */
    private val skins = ArrayList<File>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModViewHolder {
        val binding: RowSkinBinding = RowSkinBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ModViewHolder(binding.root)
    }

    override fun getItemCount(): Int = skins.size

    fun update(newList: List<File>) {
        // SkinsDiffUtil is given this very list, so the diff must run before the list is cleared
        // and refilled.
        val result = DiffUtil.calculateDiff(SkinsDiffUtil(this.skins, newList))
        this.skins.clear()
        this.skins.addAll(newList)
        result.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: ModViewHolder, position: Int) {
        holder.bind(skins[position])
    }

    inner class ModViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(file: File) {
            val binding: RowSkinBinding? = DataBindingUtil.bind(itemView)
            binding?.apply {
                viewmodel = controller
                skin = file
            }
            binding?.apply {
                // Set again on every bind so that a recycled row reports the file it now shows.
                isFavourite.setOnClickListener { controller.setFavourite(it, file) }
            }
        }
    }
}

package spc.skn.spcskin.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import spc.skn.spcskin.R
import spc.skn.spcskin.models.File
import spc.skn.spcskin.ui.favourite.FavouriteController
import spc.skn.spcskin.utils.setImage

/**
 * Binds row_favourite: the preview and the favourite box follow skin, and tapping the row asks the
 * viewmodel to show that skin.
 */
class RowFavouriteBinding private constructor(root: View) : ViewDataBinding(root) {

    val isFavourite: CheckBox = root.findViewById(R.id.isFavourite)
    private val preview: ImageView = root.findViewById(R.id.preview)

    var viewmodel: FavouriteController? = null

    var skin: File? = null
        set(value) {
            field = value
            setImage(preview, value)
            isFavourite.isChecked = value?.favorite == true
        }

    init {
        root.setOnClickListener { skin?.id?.let { viewmodel?.showInfo(it) } }
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            RowFavouriteBinding(inflater.inflate(R.layout.row_favourite, parent, false)).also {
                if (attachToParent) parent?.addView(it.root)
            }
    }
}

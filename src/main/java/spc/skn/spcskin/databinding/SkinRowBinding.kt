package spc.skn.spcskin.databinding

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import spc.skn.spcskin.R
import spc.skn.spcskin.models.File
import spc.skn.spcskin.utils.setImage

/**
 * What row_skin and row_favourite bind alike: the preview and the favourite box follow skin, and
 * tapping the row asks the viewmodel to show that skin.
 */
abstract class SkinRowBinding(root: View) : ViewDataBinding(root) {

    val isFavourite: CheckBox = root.findViewById(R.id.isFavourite)
    private val preview: ImageView = root.findViewById(R.id.preview)

    var skin: File? = null
        set(value) {
            field = value
            setImage(preview, value)
            isFavourite.isChecked = value?.favorite == true
        }

    init {
        root.setOnClickListener { skin?.id?.let { showInfo(it) } }
    }

    protected abstract fun showInfo(id: Int)
}

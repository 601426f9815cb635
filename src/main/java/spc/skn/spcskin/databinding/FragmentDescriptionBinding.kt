/*
 * Inflates fragment_description and connects it to a DescriptionController. The download and
 * export buttons forward their clicks to importGallery and importSkin, reading viewmodel only when
 * clicked. Assigning lifecycleOwner starts observing viewmodel.skin, which refreshes the preview
 * and the favourite box. Set viewmodel before lifecycleOwner, because the observer is attached
 * only inside that setter.
 */
package spc.skn.spcskin.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import spc.skn.spcskin.R
import spc.skn.spcskin.ui.description.DescriptionController
import spc.skn.spcskin.utils.setImage

/**
 * Binds fragment_description: the download and export buttons call the viewmodel, and once a
 * lifecycleOwner is set the preview and the favourite box follow viewmodel.skin.
 */
class FragmentDescriptionBinding private constructor(root: View) : ViewDataBinding(root) {

    val isFavourite: CheckBox = root.findViewById(R.id.isFavourite)
    private val preview: ImageView = root.findViewById(R.id.preview)

    var viewmodel: DescriptionController? = null

    override var lifecycleOwner: LifecycleOwner? = null
        set(value) {
            field = value
            value?.let { owner ->
                viewmodel?.skin?.observe(owner) { skin ->
                    setImage(preview, skin)
                    // A null skin or a false flag leaves the box unchecked.
                    isFavourite.isChecked = skin?.favorite == true
                }
            }
        }

    init {
        root.findViewById<View>(R.id.download).setOnClickListener { viewmodel?.importGallery(it) }
        root.findViewById<View>(R.id.export).setOnClickListener { viewmodel?.importSkin(it) }
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentDescriptionBinding(inflater.inflate(R.layout.fragment_description, parent, false)).also {
                // Inflation never attaches the view, so the root is added here only when asked and
                // when a parent exists.
                if (attachToParent) parent?.addView(it.root)
            }
    }
}

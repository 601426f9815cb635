/*
 * Binds a row_skin row. A tap on the row becomes showInfo with the skin's id and goes to the
 * FilesController. While viewmodel is null the tap is dropped.
 */
package spc.skn.spcskin.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import spc.skn.spcskin.R
import spc.skn.spcskin.ui.files.FilesController

/** Binds row_skin. */
class RowSkinBinding private constructor(root: View) : SkinRowBinding(root) {

    var viewmodel: FilesController? = null

    override fun showInfo(id: Int) {
        viewmodel?.showInfo(id)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            RowSkinBinding(inflater.inflate(R.layout.row_skin, parent, false)).also {
                if (attachToParent) parent?.addView(it.root)
            }
    }
}

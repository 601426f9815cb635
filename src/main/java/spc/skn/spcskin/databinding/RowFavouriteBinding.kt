/*
 * Binds a row_favourite row. SkinRowBinding turns a tap on the row into showInfo with the skin's
 * id, and this class forwards it to the FavouriteController. While viewmodel is null the tap is
 * dropped.
 */
package spc.skn.spcskin.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import spc.skn.spcskin.R
import spc.skn.spcskin.ui.favourite.FavouriteController

/** Binds row_favourite. */
class RowFavouriteBinding private constructor(root: View) : SkinRowBinding(root) {

    var viewmodel: FavouriteController? = null

    override fun showInfo(id: Int) {
        viewmodel?.showInfo(id)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            RowFavouriteBinding(inflater.inflate(R.layout.row_favourite, parent, false)).also {
                // Inflated detached, the root joins the parent only when attachToParent is true.
                if (attachToParent) parent?.addView(it.root)
            }
    }
}

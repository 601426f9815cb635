package spc.skn.spcskin.ui.favourite

import android.view.View
import android.widget.CheckBox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import spc.skn.spcskin.database.ApplicationDatabase
import spc.skn.spcskin.models.File
import spc.skn.spcskin.models.SingleLiveEvent

/**
 * Backs the favourites screen by exposing the database's favourite skins, emitting a skin id to
 * open its details, and writing favourite toggles back on an IO coroutine.
 */
class FavouriteController(private val db: ApplicationDatabase) {
    val favourite = db.skins().loadFavourite()
    val showInfo = SingleLiveEvent<Int>()

    fun showInfo(id: Int) {
        showInfo.value = id
    }

    /**
     * The view must be a CheckBox. A null file is skipped, and the file object is changed in place
     * before it is updated.
     */
    fun setFavourite(view: View, file: File?) =
        CoroutineScope(Dispatchers.IO).launch {
            file?.apply {
                db.skins().update(
                    apply {
                        favorite = (view as CheckBox).isChecked
                    })
            }
        }
}

/*
 * Holds the data and actions behind the skin file list: it exposes the database's skins as
 * LiveData, emits one-off ids for opening details, and saves favourite toggles on a background
 * coroutine.
 */
package spc.skn.spcskin.ui.files

import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import spc.skn.spcskin.database.ApplicationDatabase
import spc.skn.spcskin.models.File
import spc.skn.spcskin.models.SingleLiveEvent

class FilesController(private val db: ApplicationDatabase) {
    val skins: LiveData<List<File>> = db.skins().loadAll()

    val showInfo = SingleLiveEvent<Int>()

    fun showInfo(id: Int) {
        showInfo.value = id
    }

    /**
     * Changes the given file in place, then writes it; a null file does nothing, and a view that
     * is not a CheckBox throws.
     */
    fun setFavourite(view: View, file: File?): Job = CoroutineScope(Dispatchers.IO).launch {
        file?.let {
            val checkBox: CheckBox = view as CheckBox
            db.skins().update(it.apply { favorite = checkBox.isChecked })
        }
    }
}

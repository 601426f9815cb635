/*
 * Holds a debug logger under one fixed tag and a data-binding adapter that loads a File model's
 * picture from the app's bundled assets into an ImageView.
 */
package spc.skn.spcskin.utils

import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import spc.skn.spcskin.R
import spc.skn.spcskin.models.File

fun log(msg: Any?) = Log.d("MEONER", msg.toString())

const val IMPORT_PERMISSION = 432
const val IMPORT_GALLERY_PERMISSION = 1235

@BindingAdapter("image1")
fun setImage(view: ImageView, myFile: File?) {
    // A null model leaves the view untouched; if opening the asset throws, the placeholder is
    // shown and the trace is printed.
    myFile?.let {
        try {
            view.setImageDrawable(
                view.context.assets.open("pictures/${it.image_name}").use { stream ->
                    Drawable.createFromStream(stream, null)
                }
            )
        } catch (e : Exception){
            view.setImageResource(R.drawable.placeholder)
            e.printStackTrace()
        }
    }

}

/*
 * Stand-in for androidx.databinding:databinding-runtime, which no registry here serves: only the
 * members this app calls.
 */
package androidx.databinding

import android.view.View

object DataBindingUtil {

    /** The binding that inflated this view, or null for a view that no binding inflated. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : ViewDataBinding> bind(root: View): T? = root.tag as? T
}

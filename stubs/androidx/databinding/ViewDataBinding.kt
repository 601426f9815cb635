/*
 * Stand-in for androidx.databinding:databinding-runtime, which no registry here serves: only the
 * members this app calls. A binding keeps itself in its root view's tag, where
 * DataBindingUtil.bind finds it again.
 */
package androidx.databinding

import android.view.View
import androidx.lifecycle.LifecycleOwner

abstract class ViewDataBinding(val root: View) {

    open var lifecycleOwner: LifecycleOwner? = null

    init {
        root.tag = this
    }
}

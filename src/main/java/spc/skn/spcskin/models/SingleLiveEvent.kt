/*
 * LiveData that delivers each set value at most once. setValue raises a pending flag, and each
 * wrapping observer forwards the value only if it can clear that flag. With several observers,
 * only the first to clear the flag gets the value. call() sets null, which suits events that carry
 * no data.
 */
package spc.skn.spcskin.models

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T>: MutableLiveData<T>() {

    companion object {
        private var TAG = "SingleLiveEvent"
    }

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        if (hasActiveObservers())
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")


        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false))
                observer.onChanged(t)
        })
    }

    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    /** Used for cases where T is Void, to make calls cleaner. */
    @MainThread
    fun call() {
        value = null
    }
}

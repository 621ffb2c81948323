/*
 * Holds an empty body for each DefaultLifecycleObserver callback, callable from Java as statics.
 * Each one ignores its observer and owner, so a call has no effect and the observer may be null.
 */
package app.listeners

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * No-op default callbacks of [DefaultLifecycleObserver].
 */
object LifecycleObserverDefaults {

    @JvmStatic
    fun onCreate(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {}

    @JvmStatic
    fun onStart(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {}

    @JvmStatic
    fun onResume(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {}

    @JvmStatic
    fun onPause(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {}

    @JvmStatic
    fun onStop(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {}

    @JvmStatic
    fun onDestroy(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) {}
}

/*
 * Wraps a function as a LiveData Observer that passes each value to it. Equality and hashCode
 * follow the wrapped function, so two wrappers of the same function compare equal.
 */
package com.zalrotra.weatherinterface.launcher

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LauncherActivitySamAndroidxLifecycleObserverClosure0(private val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}

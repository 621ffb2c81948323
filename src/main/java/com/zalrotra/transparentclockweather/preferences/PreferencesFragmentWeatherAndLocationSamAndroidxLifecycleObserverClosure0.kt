/*
 * Wraps a Kotlin function as a LiveData Observer whose onChanged passes each value to it. Equality
 * and hash follow the wrapped function, so two adapters around one function count as the same
 * observer.
 */
package com.zalrotra.transparentclockweather.preferences

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class PreferencesFragmentWeatherAndLocationSamAndroidxLifecycleObserverClosure0(private val function: (Any?) -> Unit):Observer<Any?>, FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        return (other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate())
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: Any?) {
        function(value)
    }

}

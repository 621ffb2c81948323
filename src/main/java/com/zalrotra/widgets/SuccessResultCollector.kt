/*
 * Forwards to the wrapped collector only values that are Result.Success; every other emitted value
 * is dropped.
 */
package com.zalrotra.widgets

import com.zalrotra.domain.base.Result
import kotlinx.coroutines.flow.FlowCollector

class SuccessResultCollector<T : Any>(
    private val collector: FlowCollector<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value is Result.Success<*>) {
            this.collector.emit(value)
        }
    }
}

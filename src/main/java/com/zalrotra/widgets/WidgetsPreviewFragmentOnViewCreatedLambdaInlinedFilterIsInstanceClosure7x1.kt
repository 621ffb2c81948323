/*
 * Wraps an upstream flow so that its collectors receive only Result.Success values, filtered
 * through SuccessResultCollector.
 */
package com.zalrotra.widgets

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WidgetsPreviewFragmentOnViewCreatedLambdaInlinedFilterIsInstanceClosure7x1(
    private val upstream: Flow<Any>,
) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        return this.upstream.collect(SuccessResultCollector(collector))
    }
}

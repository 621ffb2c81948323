package com.zalrotra.weatherinterface.launcher

import com.zalrotra.weatherinterface.PremiumStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The launcher's status flow without the Unknown values: only a status that billing has settled
 * reaches the collector.
 */
class LauncherActivityOnCreateInvokeSuspendInlinedFilterClosure2x1(
    private val upstream: Flow<PremiumStatus>,
) : Flow<PremiumStatus> {

    /**
     * Each collect collects upstream anew. Values keep their order, and Unknown is dropped even if
     * it comes after a settled status.
     */
    override suspend fun collect(collector: FlowCollector<PremiumStatus>) {
        upstream.collect { status ->
            if (status != PremiumStatus.Unknown) {
                collector.emit(status)
            }
        }
    }
}

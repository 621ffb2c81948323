package app.listeners

// Branch bodies moved out of RunnableDispatcher. Each one is a third-party SDK lambda (AppMetrica)
// that calls obfuscated SDK internals; no app code creates it. This file is left out of the build.

import android.content.Context
import io.appmetrica.analytics.impl.T

/** Third-party SDK lambda (AppMetrica u0, case 0); no app code creates it. */
internal fun RunnableDispatcher.sdkCase0() {
    // argument must be a Context here and a T in case 1. A mismatched pair throws
    // ClassCastException when the task runs.
    io.appmetrica.analytics.impl.u0.a(
        target as io.appmetrica.analytics.impl.u0,
        argument as Context
    )
}

/** Third-party SDK lambda (AppMetrica xb, case 1); no app code creates it. */
internal fun RunnableDispatcher.sdkCase1() {
    io.appmetrica.analytics.impl.xb.a(
        target as io.appmetrica.analytics.impl.xb,
        argument as T
    )
}

package app.listeners

// Branch body moved out of MessageHandlerCallback. It is a third-party SDK handler (Yandex Mobile
// Ads ExoPlayer downloads) that calls obfuscated SDK internals; no app code creates it. This file
// is left out of the build.

import android.os.Message

/** Third-party SDK handler (any other mode); no app code creates it. */
internal fun MessageHandlerCallback.sdkCaseElse(target: Any, msg: Message): Boolean {
    // target must be the offline c type, or the cast throws ClassCastException before the call.
    return com.monetization.ads.exo.offline.c.a(target as com.monetization.ads.exo.offline.c, msg)
}

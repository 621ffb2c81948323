package app.listeners

// Branch body moved out of LayoutRenderTask. It is a third-party SDK task (Vungle ads web client)
// that calls obfuscated SDK internals; no app code creates it. This file is left out of the build.

import android.os.Handler
import android.webkit.WebView
import com.vungle.ads.internal.ui.VungleWebClient
import com.vungle.ads.internal.ui.view.WebViewAPI
import kotlinx.serialization.json.JsonObject

/** Third-party SDK task (any other kind); no app code creates it. */
internal fun LayoutRenderTask.sdkCaseElse() {
    // Every argument is cast without a null check, so passing null for any of them
    // throws.
    VungleWebClient.a(
        base as WebViewAPI.MraidDelegate,
        data as String,
        view as JsonObject,
        prefs as Handler,
        inflater as VungleWebClient,
        params as WebView
    )
}

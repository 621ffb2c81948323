package app.listeners

// Branch bodies moved out of DeferredCall. Each one is a third-party SDK lambda (AndroidX
// room/work internals, Amazon APS, AppLovin, ExoPlayer, Firebase Remote Config, Yandex Mobile Ads,
// Vungle, AppMetrica) that calls obfuscated SDK internals; no app code creates it.
// This file is left out of the build.

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.webkit.ValueCallback
import androidx.room.QueryInterceptorDatabase
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.impl.Processor
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.WorkerUpdater
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.utils.futures.SettableFuture
import com.amazon.aps.ads.util.adview.ApsAdViewImpl
import com.amazon.device.ads.DtbOmSdkSessionManager
import com.applovin.sdk.AppLovinPostbackListener
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.utilities.Prefs
import com.zalrotra.weatherinterface.AddLocationActivity
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.gms.common.util.BiConsumer
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler
import com.iab.omid.library.amazon.adsession.FriendlyObstructionPurpose
import com.vungle.ads.internal.downloader.AssetDownloadListener
import com.vungle.ads.internal.downloader.AssetDownloader
import com.vungle.ads.internal.downloader.DownloadRequest
import com.vungle.ads.internal.load.DefaultAdLoader
import com.vungle.ads.internal.load.`DefaultAdLoader$fetchAdMetadata$1`
import com.vungle.ads.internal.load.`MraidJsLoader$downloadJs$1$2`
import com.vungle.ads.internal.model.AdPayload
import com.vungle.ads.internal.model.Placement
import com.vungle.ads.internal.network.Response
import com.vungle.ads.internal.network.TpatSender
import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.impl.B0
import io.appmetrica.analytics.plugins.PluginErrorDetails
import java.io.File

/** Third-party SDK lambda constructor (AppMetrica, opcode 23); no app code creates it. */
internal fun sdkDeferredCall(receiver: B0?, secondArg: PluginErrorDetails?, firstArg: String?): DeferredCall =
    DeferredCall(receiver, firstArg, 23, secondArg)

/** Third-party SDK lambda (opcode 0); no app code creates it. */
internal fun DeferredCall.sdkOpcode0() {
    // Opcode 0 expects secondArg as an array, while opcode 1 below expects a List.
    QueryInterceptorDatabase.d(
        receiver as QueryInterceptorDatabase,
        firstArg as String,
        secondArg as Array<Any?>
    )
}

/** Third-party SDK lambda (opcode 1); no app code creates it. */
internal fun DeferredCall.sdkOpcode1() {
    // Type arguments are erased, so only the List itself is checked, not its elements.
    QueryInterceptorDatabase.f(
        this.receiver as QueryInterceptorDatabase,
        this.firstArg as String,
        this.secondArg as List<Any?>
    )
}

/** Third-party SDK lambda (opcode 2); no app code creates it. */
internal fun DeferredCall.sdkOpcode2() {
    // Because of erasure, only ListenableFuture is checked here, not its Boolean result.
    Processor.c(
        receiver as Processor,
        firstArg as ListenableFuture<Boolean>,
        secondArg as WorkerWrapper
    )
}

/** Third-party SDK lambda (opcode 3); no app code creates it. */
internal fun DeferredCall.sdkOpcode3() {
    // Receiver is the future, firstArg the manager and secondArg the request.
    WorkerUpdater.b(
        this.receiver as SettableFuture<WorkManager.UpdateResult>,
        this.firstArg as WorkManagerImpl,
        this.secondArg as WorkRequest
    )
}

/** Third-party SDK lambda (opcode 4); no app code creates it. */
internal fun DeferredCall.sdkOpcode4() {
    // The String type argument of the ValueCallback is not checked at the cast.
    ApsAdViewImpl.a(
        this.receiver as ApsAdViewImpl,
        this.firstArg as String,
        this.secondArg as ValueCallback<String>
    )
}

/** Third-party SDK lambda (opcode 5); no app code creates it. */
internal fun DeferredCall.sdkOpcode5() {
    DtbOmSdkSessionManager.c(
        this.receiver as DtbOmSdkSessionManager,
        this.firstArg as View,
        this.secondArg as FriendlyObstructionPurpose
    )
}

/** Third-party SDK lambda (opcode 6); no app code creates it. */
internal fun DeferredCall.sdkOpcode6() {
    com.applovin.impl.adview.a_2.m(
        this.receiver as com.applovin.impl.adview.a_2,
        this.firstArg as String,
        this.secondArg as String
    )
}

/** Third-party SDK lambda (opcode 7); no app code creates it. */
internal fun DeferredCall.sdkOpcode7() {
    com.applovin.impl.sdk.network.b.e(
        this.receiver as com.applovin.impl.sdk.network.b,
        this.firstArg as com.applovin.impl.sdk.network.d,
        this.secondArg as AppLovinPostbackListener
    )
}

/** Third-party SDK lambda (opcode 10); no app code creates it. */
internal fun DeferredCall.sdkOpcode10() {
        // Forwards the dispatcher's window index and media period id with the error, so
        // the listener can tell which period failed.
        val eventDispatcher = this.receiver as DrmSessionEventListener.EventDispatcher
        val drmSessionEventListener = this.firstArg as DrmSessionEventListener
        val exc = this.secondArg as Exception
        drmSessionEventListener.onDrmSessionManagerError(eventDispatcher.windowIndex, eventDispatcher.mediaPeriodId, exc)
}

/** Third-party SDK lambda (opcode 11); no app code creates it. */
internal fun DeferredCall.sdkOpcode11() {
        val eventDispatcher = this.receiver as MediaSourceEventListener.EventDispatcher
        val mediaSourceEventListener = this.firstArg as MediaSourceEventListener
        val mediaLoadData = this.secondArg as MediaLoadData
        // As with opcode 10, the window index and media period id of the dispatcher go with the
        // load data.
        mediaSourceEventListener.a(eventDispatcher.windowIndex, eventDispatcher.mediaPeriodId, mediaLoadData)
}

/** Third-party SDK lambda (opcode 13); no app code creates it. */
internal fun DeferredCall.sdkOpcode13() {
    // Receiver is a BiConsumer, not a ConfigGetParameterHandler.
    ConfigGetParameterHandler.a(
        this.receiver as BiConsumer<String, ConfigContainer>,
        this.firstArg as String,
        this.secondArg as ConfigContainer
    )
}

/** Third-party SDK lambda (opcode 14); no app code creates it. */
internal fun DeferredCall.sdkOpcode14() {
    com.monetization.ads.exo.drm.f.a_2.f(
        this.receiver as com.monetization.ads.exo.drm.f.a_2,
        this.firstArg as com.monetization.ads.exo.drm.f,
        this.secondArg as Exception
    )
}

/** Third-party SDK lambda (opcode 15); no app code creates it. */
internal fun DeferredCall.sdkOpcode15() {
    com.monetization.ads.mediation.banner.d.b(
        this.receiver as com.monetization.ads.mediation.banner.d,
        this.firstArg as View,
        this.secondArg as com.monetization.ads.mediation.banner.d.a_2
    )
}

/** Third-party SDK lambda (opcode 16); no app code creates it. */
internal fun DeferredCall.sdkOpcode16() {
    AssetDownloader.a(
        this.receiver as AssetDownloader,
        this.firstArg as DownloadRequest,
        this.secondArg as AssetDownloadListener
    )
}

/** Third-party SDK lambda (opcode 17); no app code creates it. */
internal fun DeferredCall.sdkOpcode17() {
    // Opcode 17 takes the placement and then the response; opcode 18 below takes the throwable
    // first.
    `DefaultAdLoader$fetchAdMetadata$1`.a(
        this.receiver as DefaultAdLoader,
        this.firstArg as Placement,
        this.secondArg as Response<AdPayload>
    )
}

/** Third-party SDK lambda (opcode 18); no app code creates it. */
internal fun DeferredCall.sdkOpcode18() {
    // The throwable comes in firstArg and the placement in secondArg, the reverse of opcode 17.
    `DefaultAdLoader$fetchAdMetadata$1`.b(
        this.receiver as DefaultAdLoader,
        this.firstArg as Throwable,
        this.secondArg as Placement
    )
}

/** Third-party SDK lambda (opcode 19); no app code creates it. */
internal fun DeferredCall.sdkOpcode19() {
    // Receiver holds the download error, not a loader.
    `MraidJsLoader$downloadJs$1$2`.a(
        this.receiver as AssetDownloadListener.DownloadError,
        this.firstArg as DownloadRequest,
        this.secondArg as File
    )
}

/** Third-party SDK lambda (opcode 20); no app code creates it. */
internal fun DeferredCall.sdkOpcode20() {
    // All three slots are Files, so a swapped order still passes the casts; keep receiver,
    // firstArg and secondArg in the callee's order.
    `MraidJsLoader$downloadJs$1$2`.b(
        this.receiver as File,
        this.firstArg as File,
        this.secondArg as File
    )
}

/** Third-party SDK lambda (opcode 21); no app code creates it. */
internal fun DeferredCall.sdkOpcode21() {
    // Both arguments are strings, so swapping them still passes the casts; keep the slot order.
    TpatSender.a(
        this.receiver as TpatSender,
        this.firstArg as String,
        this.secondArg as String
    )
}

/** Third-party SDK lambda (opcode 23); no app code creates it. */
internal fun DeferredCall.sdkOpcode23() {
    // Arguments are swapped back into the callee's order: details first, then the string.
    B0.a(
        this.receiver as B0,
        this.secondArg as PluginErrorDetails,
        this.firstArg as String
    )
}

/** Third-party SDK lambda (opcode else); no app code creates it. */
internal fun DeferredCall.sdkOpcodeElse() {
    (this.receiver as io.appmetrica.analytics.impl.i1).b(
        this.firstArg as Context,
        this.secondArg as AppMetricaConfig
    )
}

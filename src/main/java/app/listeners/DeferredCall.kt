package app.listeners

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

/**
 * Runnable that carries one receiver and two arguments and, when run, forwards them to the static
 * call chosen by opcode; the casts in run() are the only type check, so a mismatched opcode and
 * argument set fails with ClassCastException at run time, not at construction.
 */
class DeferredCall : Runnable {
    // Selects which of the deferred calls run() performs.
    val opcode: Int
    /**
     * Holds the object the selected call acts on; for opcodes 19 and 20 it is a plain value passed
     * as the first parameter rather than an owner.
     */
    val receiver: Any?
    val secondArg: Any?
    val firstArg: Any?

    constructor(receiver: B0?, secondArg: PluginErrorDetails?, firstArg: String?) {
        this.opcode = 23
        this.receiver = receiver
        this.secondArg = secondArg
        this.firstArg = firstArg
    }

    /**
     * General form: the caller must pair each opcode with the argument types its branch casts to,
     * and null is accepted only where the branch casts to a nullable type, which is firstArg in
     * opcode 8.
     */
    constructor(receiver: Any?, firstArg: Any?, opcode: Int, secondArg: Any?) {
        this.opcode = opcode
        this.receiver = receiver
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    override fun run() {
        // Opcodes 9, 12 and 22 have no branch of their own and fall through to the else call, the
        // same as any other unlisted value.
        when (this.opcode) {
            0 -> QueryInterceptorDatabase.d(
                receiver as QueryInterceptorDatabase,
                firstArg as String,
                secondArg as Array<Any?>
            )

            1 -> QueryInterceptorDatabase.f(
                this.receiver as QueryInterceptorDatabase,
                this.firstArg as String,
                this.secondArg as List<Any?>
            )

            2 -> Processor.c(
                receiver as Processor,
                firstArg as ListenableFuture<Boolean>,
                secondArg as WorkerWrapper
            )

            3 -> WorkerUpdater.b(
                this.receiver as SettableFuture<WorkManager.UpdateResult>,
                this.firstArg as WorkManagerImpl,
                this.secondArg as WorkRequest
            )

            4 -> ApsAdViewImpl.a(
                this.receiver as ApsAdViewImpl,
                this.firstArg as String,
                this.secondArg as ValueCallback<String>
            )

            5 -> DtbOmSdkSessionManager.c(
                this.receiver as DtbOmSdkSessionManager,
                this.firstArg as View,
                this.secondArg as FriendlyObstructionPurpose
            )

            6 -> com.applovin.impl.adview.a_2.m(
                this.receiver as com.applovin.impl.adview.a_2,
                this.firstArg as String,
                this.secondArg as String
            )

            7 -> com.applovin.impl.sdk.network.b.e(
                this.receiver as com.applovin.impl.sdk.network.b,
                this.firstArg as com.applovin.impl.sdk.network.d,
                this.secondArg as AppLovinPostbackListener
            )

            // Builds a picker of found locations; a null or empty result shows a message and
            // returns without opening a dialog.
            8 -> {
                val addLocationActivity = this.receiver as AddLocationActivity
                val locations = this.firstArg as Locations?
                val prefs = this.secondArg as Prefs
                // Cleared before the checks, so even an early return leaves an empty list rather
                // than names from an earlier search.
                addLocationActivity.locationNames = ArrayList()
                var i = 0
                try {
                    if (locations == null) {
                        Utilities.log(addLocationActivity, "[loc] null...")
                        Utilities.showMessage(addLocationActivity.applicationContext, addLocationActivity.resources.getString(2131952692))
                        return
                    } else if (locations.count() <= 0) {
                        Utilities.log(addLocationActivity, "[loc] count = 0...")
                        Utilities.showMessage(addLocationActivity.applicationContext, addLocationActivity.resources.getString(2131952692))
                        return
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                // Rechecked because the catch path above can be reached without returning.
                if (locations != null) {
                    val count = locations.count()
                    while (i < count) {
                        Utilities.log(addLocationActivity, "[loc] adding " + i)
                        addLocationActivity.locationNames!!.add(locations.get(i).fullLocationName)
                        i++
                    }
                    // Dialog creation can fail if the activity is no longer usable, so that
                    // failure is logged instead of propagated.
                    try {
                        val charSequenceArr = addLocationActivity.locationNames!!.toTypedArray<CharSequence>()
                        val builder = AlertDialog.Builder(addLocationActivity)
                        builder.setTitle(addLocationActivity.getString(2131953074))
                        builder.setItems(charSequenceArr, LocationChoiceListener(addLocationActivity, locations, prefs))
                        builder.create().show()
                    } catch (exception2: Exception) {
                        exception2.printStackTrace()
                    }
                }
            }

            10 -> {
                // Forwards the dispatcher's window index and media period id with the error, so
                // the listener can tell which period failed.
                val eventDispatcher = this.receiver as DrmSessionEventListener.EventDispatcher
                val drmSessionEventListener = this.firstArg as DrmSessionEventListener
                val exc = this.secondArg as Exception
                drmSessionEventListener.onDrmSessionManagerError(eventDispatcher.windowIndex, eventDispatcher.mediaPeriodId, exc)
            }

            11 -> {
                val eventDispatcher = this.receiver as MediaSourceEventListener.EventDispatcher
                val mediaSourceEventListener = this.firstArg as MediaSourceEventListener
                val mediaLoadData = this.secondArg as MediaLoadData
                mediaSourceEventListener.a(eventDispatcher.windowIndex, eventDispatcher.mediaPeriodId, mediaLoadData)
            }

            13 -> ConfigGetParameterHandler.a(
                this.receiver as BiConsumer<String, ConfigContainer>,
                this.firstArg as String,
                this.secondArg as ConfigContainer
            )

            14 -> com.monetization.ads.exo.drm.f.a_2.f(
                this.receiver as com.monetization.ads.exo.drm.f.a_2,
                this.firstArg as com.monetization.ads.exo.drm.f,
                this.secondArg as Exception
            )

            15 -> com.monetization.ads.mediation.banner.d.b(
                this.receiver as com.monetization.ads.mediation.banner.d,
                this.firstArg as View,
                this.secondArg as com.monetization.ads.mediation.banner.d.a_2
            )

            16 -> AssetDownloader.a(
                this.receiver as AssetDownloader,
                this.firstArg as DownloadRequest,
                this.secondArg as AssetDownloadListener
            )

            17 -> `DefaultAdLoader$fetchAdMetadata$1`.a(
                this.receiver as DefaultAdLoader,
                this.firstArg as Placement,
                this.secondArg as Response<AdPayload>
            )

            18 -> `DefaultAdLoader$fetchAdMetadata$1`.b(
                this.receiver as DefaultAdLoader,
                this.firstArg as Throwable,
                this.secondArg as Placement
            )

            19 -> `MraidJsLoader$downloadJs$1$2`.a(
                this.receiver as AssetDownloadListener.DownloadError,
                this.firstArg as DownloadRequest,
                this.secondArg as File
            )

            20 -> `MraidJsLoader$downloadJs$1$2`.b(
                this.receiver as File,
                this.firstArg as File,
                this.secondArg as File
            )

            21 -> TpatSender.a(
                this.receiver as TpatSender,
                this.firstArg as String,
                this.secondArg as String
            )

            // Arguments are swapped back into the callee's order: details first, then the string.
            23 -> B0.a(
                this.receiver as B0,
                this.secondArg as PluginErrorDetails,
                this.firstArg as String
            )

            else -> (this.receiver as io.appmetrica.analytics.impl.i1).b(
                this.firstArg as Context,
                this.secondArg as AppMetricaConfig
            )
        }
    }
}

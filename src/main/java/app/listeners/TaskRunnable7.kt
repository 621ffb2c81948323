/*
 * Packs a deferred call into a Runnable: four untyped arguments and an integer mode are stored at
 * construction, and run picks a branch by mode, casts the arguments to that branch's types and
 * hands them on, with most branches making one library call. Nullable casts let nulls through,
 * while non-null casts throw if an argument is null or of another type. Modes 1, 9 and 10 carry
 * their own logic: an HTTPS post, an event prediction, and backend scheduling with a callback. The
 * secondary constructor moves a trailing list into first, which is where modes 0, 4 and 12 read
 * it.
 */
package app.listeners

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import androidx.work.Configuration
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
import com.amazon.aps.shared.util.APSNetworkManager
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.adview.AppLovinFullscreenAdViewObserver
import com.applovin.impl.ka
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.sdk.AppLovinAd
import com.facebook.FacebookSdk
import com.facebook.appevents.ml.ModelManager
import com.facebook.appevents.suggestedevents.FeatureExtractor
import com.facebook.appevents.suggestedevents.PredictionHistoryManager
import com.facebook.appevents.suggestedevents.ViewOnClickListener
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.backends.TransportBackend
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.vungle.ads.internal.VungleInitializer
import com.vungle.ads.internal.downloader.DownloadRequest
import com.vungle.ads.internal.downloader.Downloader
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor
import com.vungle.ads.internal.load.BaseAdLoader
import com.vungle.ads.internal.load.`BaseAdLoader$assetDownloadListener$1`
import com.vungle.ads.internal.load.MraidJsLoader
import com.vungle.ads.internal.util.PathProvider
import com.yandex.div.core.images.DivImageDownloadCallback
import com.yandex.mobile.ads.impl.by0
import com.yandex.mobile.ads.impl.d01
import com.yandex.mobile.ads.impl.fq0
import com.yandex.mobile.ads.impl.hf0
import com.yandex.mobile.ads.impl.pz
import io.appmetrica.analytics.impl.B0
import io.appmetrica.analytics.plugins.PluginErrorDetails
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.net.URL
import java.nio.charset.Charset
import java.util.Locale
import java.util.logging.Logger
import javax.net.ssl.HttpsURLConnection
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Runs one of several deferred tasks, chosen by [mode], on the four stored arguments. */
class TaskRunnable7(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val mode: Int,
) :
    Runnable {
    /**
     * A failed cast propagates out of run to whatever executes this Runnable, except in mode 9,
     * whose casts sit inside a try.
     */
    override fun run() {
        // No branch handles mode 16, so that value falls through to the else branch, as do
        // negative values and values above 20.
        when (mode) {
            0 -> {
                // The arguments go out in stored order, and first must be a List or null, which is
                // what the secondary constructor produces.
                Schedulers.b(first as List<*>?, second as WorkGenerationalId?, third as Configuration?, fourth as WorkDatabase?)
            }
            1 -> {
                    // These casts sit outside the try, so a null or wrong-typed manager throws out
                    // of run instead of being logged.
                    val manager = first as APSNetworkManager
                    val requestUrl = second as String?
                    val key = third as String?
                    val jsonObject = fourth as String?

                    var connection: HttpsURLConnection? = null
                    // These are declared before the try so the finally block can pass them on
                    // whether or not they were ever opened.
                    var out: BufferedOutputStream? = null
                    var input: BufferedInputStream? = null

                    try {
                        // If the URL's connection is not an HttpsURLConnection, for example with a
                        // plain http URL, the cast throws ClassCastException, and the
                        // RuntimeException handler logs it.
                        connection = URL(requestUrl).openConnection() as  HttpsURLConnection
                        // Nothing is written unless APSNetworkManager.c accepts the connection
                        // with the given key.
                        val isValidated = APSNetworkManager.c(connection, key)

                        if (isValidated) {
                            out = BufferedOutputStream(connection.outputStream)
                            // A null payload makes the !! throw a NullPointerException, which the
                            // RuntimeException handler logs, and the body is encoded in the
                            // platform default charset.
                            out.write(jsonObject!!.toByteArray(Charset.defaultCharset()))
                            out.flush()
                            // Any status other than exactly 200, including other 2xx codes, skips
                            // reading the response.
                            if (connection.responseCode == 200) {
                                val buffer = ByteArray(1024)
                                input = BufferedInputStream(connection.inputStream)
                                // A single read takes at most the first 1024 bytes and may return
                                // fewer.
                                input.read(buffer)
                                String(buffer, Charset.defaultCharset())
                            }
                        }

                    } catch (e: IOException) {
                        Log.e("APSNetworkManager", "Error in sendData: ", e)
                    } catch (e: RuntimeException) {
                        Log.e("APSNetworkManager", "Error in sendData: ", e)
                    } finally {
                        // This runs on success and on failure alike, and gets null for any stream
                        // or connection that was not opened before the error.
                        APSNetworkManager.a(input, out, connection)
                    }
            }
            2 -> {
                // Modes 2, 3, 6, 7 and 8 forward the four values in stored order, and each is cast
                // to a nullable type, so null arguments reach the helper.
                val runnable = first as com.applovin.impl.c5?
                val adview = second as com.applovin.impl.adview.a_2?
                val activity = third as Activity?
                val result = fourth as String?
                com.applovin.impl.c5.b(runnable, adview, activity, result)
            }
            3 -> {
                val listener = first as AppLovinAdViewEventListener?
                val ad = second as AppLovinAd?
                val adView = third as AppLovinAdView?
                val error = fourth as AppLovinAdViewDisplayErrorCode?
                com.applovin.impl.fc.O(listener, ad, adView, error)
            }
            4 -> {
                // The list is stored in first but passed last, which restores the call order given
                // to the secondary constructor: one, two, three, list.
                val listener = second as com.applovin.impl.la?
                val adControllerImpl =  third as ka?
                val backupAd = fourth
                val adsList = first as List<*>?
                com.applovin.impl.la.b(listener, adControllerImpl, backupAd, adsList)
            }
            5 -> {
                // The helper takes the parent group last, so the stored order is rearranged to sb,
                // context, observer, parent.
                val sb = first as com.applovin.impl.sb?
                val parent = second as ViewGroup?
                val context = third as Context?
                val observer = fourth as AppLovinFullscreenAdViewObserver?
                com.applovin.impl.sb.e(sb, context, observer, parent)
            }
            6 -> {
                val downloadJob = first as com.applovin.impl.sdk.c?
                val tempFile = second as File?
                val size = third as com.applovin.impl.sdk.c.c_2?
                val callback = fourth as com.applovin.impl.sdk.c.a_2?
                com.applovin.impl.sdk.c.a(
                    downloadJob,
                    tempFile,
                    size,
                    callback)
            }
            7 -> {
                val sdk = first as com.applovin.impl.sdk.j?
                val url = second as String?
                val imageView = third as ImageView?
                val defaultDrawableUri = fourth as Uri?
                ImageViewUtils.h(sdk, url, imageView, defaultDrawableUri)
            }
            8 -> {
                val dataBuilder = first as com.applovin.impl.v?
                val eventType = second as com.applovin.impl.v.b?
                val label = third as String?
                val identifierForVendor = fourth as String?
                com.applovin.impl.v.a(dataBuilder, eventType, label, identifierForVendor)
            }
            9 -> {
                // The whole prediction is skipped when CrashShieldHandler.b returns true for
                // ViewOnClickListener.
                if (!CrashShieldHandler.b(ViewOnClickListener::class.java)) {
                    try {
                        // These non-null casts are inside the outer try, so a bad argument is
                        // reported to CrashShieldHandler.a instead of escaping run.
                        val viewData = first as JSONObject
                        val buttonText = second as String
                        val listener = third as ViewOnClickListener
                        val pathID = fourth as String
                        try {
                            // A null from Utility.k makes the !! throw, and the inner catch
                            // swallows that silently, like any other Exception from the prediction
                            // steps.
                            val appName =
                                Utility.k(FacebookSdk.a())!!.lowercase(Locale.getDefault())
                            val textFeature = FeatureExtractor.a(
                                appName,
                                viewData
                            )
                            // Dense features come from the button text, the listener's f field and
                            // the lowercased app name.
                            val denseFeatures = FeatureExtractor.c(
                                buttonText,
                                listener.f,
                                appName
                            )
                            // With no text feature there is no model call, and nothing is recorded
                            // in the prediction history.
                            if (textFeature != null) {
                                val predictedEvent = ModelManager.f(
                                    ModelManager.Task.MTML_APP_EVENT_PREDICTION,
                                    arrayOf(textFeature),
                                    arrayOf<String?>(denseFeatures)
                                )
                                if (predictedEvent != null) {
                                    // Only the first entry of the model's result is used.
                                    val event = predictedEvent[0]
                                    // Every predicted event, including "other", is recorded under
                                    // pathID before the filter below.
                                    PredictionHistoryManager.a(pathID, event)
                                    // Only events other than the literal "other" are passed to
                                    // ViewOnClickListener.c.
                                    if (event != "other") {
                                        ViewOnClickListener.c(
                                            event,
                                            buttonText,
                                            textFeature
                                        )
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    } catch (t: Throwable) {
                        // Only Throwables that escape the inner catch reach here, such as cast
                        // failures or Errors.
                        CrashShieldHandler.a(ViewOnClickListener::class.java, t)
                    }
                }
            }
            10-> {
                // These casts run outside the try, so a bad scheduler, context or callback throws
                // out of run without the callback ever being told.
                val scheduler = first as DefaultScheduler
                val transportContext = second as TransportContext
                val callback = third as TransportScheduleCallback
                val eventInternal = fourth as EventInternal?
                val logger: Logger = DefaultScheduler.f
                try {
                    // A null lookup result is treated as an unregistered backend and does not
                    // throw.
                    val backend: TransportBackend? = scheduler.c.get(transportContext.b())
                    if (backend == null) {
                        val message = String.format("Transport backend '%s' is not registered", transportContext.b())
                        logger.warning(message)
                        // The callback gets an IllegalArgumentException naming the backend, and no
                        // task is queued.
                        callback.c(IllegalArgumentException(message))
                    } else {
                        // The backend's result, not the incoming event, is what gets queued.
                        val persistedEvent: EventInternal = backend.a(eventInternal)
                        // A GuardedTask is built with 1 as its third argument and handed to
                        // scheduler.e.b.
                        scheduler.e.b(GuardedTask(scheduler, transportContext, 1, persistedEvent))
                        // A null argument signals success, and it is reached only after queuing
                        // succeeds.
                        callback.c(null)
                    }
                } catch (e: Exception) {
                    // If the exception has no message, this text ends in "null".
                    val message = "Error scheduling event " + e.message
                    logger.warning(message)
                    // Any exception from lookup, persisting or queuing reaches the callback,
                    // including one thrown by callback.c(null) itself.
                    callback.c(e)
                }
            }
            11 -> {
                // The dispatcher and listener must be non-null, and only the dispatcher's field a
                // is taken from the dispatcher.
                val adEventData = first as MediaSourceEventListener.EventDispatcher
                val listener = second as MediaSourceEventListener
                val mediaPeriodId = third as MediaSource.MediaPeriodId?
                val mediaLoadData = fourth as MediaLoadData?
                listener.m(adEventData.a, mediaPeriodId, mediaLoadData)
            }
            12 -> {
                // As in mode 4, first holds the list and is passed last, after second, third and
                // fourth.
                val reisistryID = second as UserMetadata?
                val attributes = third as String?
                val values = fourth as Map<*, *>?
                val removedKeys = first as List<*>?
                UserMetadata.a(reisistryID, attributes, values, removedKeys)
            }
            13 -> {
                // Modes 13 to 15 and 17 to 20 use non-null casts throughout, so any null argument
                // throws before the helper is called.
                val appContext = first as Context
                val appId = second as String
                val placementId = third as VungleInitializer
                val callback = fourth as Lazy<*>
                VungleInitializer.a(appContext, appId, placementId, callback)
            }
            14 -> {
                val task = first as File
                // The stored order matches the helper's parameter order.
                val adLoaderAssetDownloadListener = second as `BaseAdLoader$assetDownloadListener$1`
                val request = third as DownloadRequest
                val baseAdLoader = fourth as BaseAdLoader
                `BaseAdLoader$assetDownloadListener$1`.a(task, adLoaderAssetDownloadListener, request, baseAdLoader)
            }
            15 -> {
                // The stored order matches the helper's parameter order.
                val listener = first as MraidJsLoader.DownloadResultListener
                val pathProvider = second as PathProvider
                val downloader = third as Downloader
                val downloadExecutor = fourth as VungleThreadPoolExecutor
                MraidJsLoader.a(listener, pathProvider, downloader, downloadExecutor)
            }
            17 -> {
                val context = first as Context
                val errorList = second as fq0
                val observer = third as by0.a_2
                val warningList = fourth as by0
                by0.b(context, errorList, observer, warningList)
            }
            18 -> {
                val errorCollector = first as d01
                // The values are passed in stored order to the static b of d01.a_2.a_3.
                val output = second as d01.a_2.a_3
                val item = third as hf0
                val pathB = fourth as d01.a_2
                d01.a_2.a_3.b(errorCollector, output, item, pathB)
            }
            19-> {
                // Modes 19 and 20 differ only in the last argument: an ImageView goes to pz.d, and
                // a DivImageDownloadCallback goes to pz.g.
                val reference = first as Ref.ObjectRef<*>
                val loader = second as pz
                val url = third as String
                val previousState = fourth as ImageView
                pz.d(reference, loader, url, previousState)
            }
            20-> {
                val reference = first as Ref.ObjectRef<*>
                val loader = second as pz
                val url = third as String
                val callback = fourth as DivImageDownloadCallback
                pz.g(reference, loader, url, callback)
            }
            else->{
                // Every mode without its own branch ends here, and the nullable casts let null
                // arguments reach B0.a.
                val reporter = first as B0?
                val identifier = second as String?
                val message = third as String?
                val errorDetails = fourth as PluginErrorDetails?
                B0.a(reporter, identifier, message, errorDetails)
            }

        }

    }

    // Receives the list last and stores it as [first].
    constructor(one: Any?, two: Any?, three: Any?, four: List<*>?, mode: Int) : this(four, one, two, three, mode)
}

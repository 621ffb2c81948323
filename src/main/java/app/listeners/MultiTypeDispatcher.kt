/*
 * One object implements many single-method callbacks from Firebase, data transport, ads and div
 * libraries. The immutable kind value chosen at construction picks the branch inside the methods
 * that have variants: the Task continuations, the drm listener dispatch, the height calculator and
 * the boolean flag. Methods that ignore kind act the same for every instance, and no other state
 * is kept.
 */
package app.listeners

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.reporting.MessagingClientEventExtension

/**
 * Shared implementation of several single-method callbacks; [kind] selects which variant runs.
 */
class MultiTypeDispatcher(val kind: Int) :
    com.google.android.gms.tasks.Continuation<Any?, Any?>,
    com.google.android.datatransport.Transformer<Any?, Any?>,
    com.google.android.gms.tasks.SuccessContinuation<Any?, Any?>,
    com.yandex.mobile.ads.impl.mp,
    com.monetization.ads.exo.drm.g.b,
    com.monetization.ads.exo.drm.m.c,
    com.vungle.ads.internal.util.FileUtility.ObjectInputStreamProvider,
    com.yandex.div.core.DivPreloader.Callback,
    com.yandex.div.core.DivViewConfig,
    com.yandex.div.core.view2.DivImagePreloader.Callback,
    com.yandex.div.internal.widget.tabs.HeightCalculatorFactory,
    com.yandex.div.json.TemplateParsingEnvironment.TemplateFactory,
    com.yandex.div.histogram.util.Cancelable,
    com.yandex.div.histogram.HistogramFilter,
    com.yandex.div.internal.AssertionErrorHandler,
    com.yandex.div.storage.database.DatabaseOpenHelperProvider,
    com.yandex.div.internal.parser.ValueValidator {

    /**
     * Casts the input to a MessagingClientEventExtension and serializes it to bytes; any other
     * input type throws ClassCastException.
     */
    override fun apply(it: Any?): Any = (it as MessagingClientEventExtension).toByteArray()

    /**
     * Kind 0 routes the finished task to FcmBroadcastProcessor.d, every other kind to
     * FcmBroadcastProcessor.c.
     */
    override fun then(task: Task<Any?>): Any? = when (kind) {
        0 -> FcmBroadcastProcessor.d(task)
        else -> FcmBroadcastProcessor.c(task)
    }

    /**
     * Kind 3 expects a ConfigContainer; kind 4 and all other kinds expect a fetch response. A
     * mismatched argument throws ClassCastException at the cast.
     */
    override fun then(arg: Any?): Task<Any?> =
        when (kind) {
            3 -> com.google.firebase.remoteconfig.FirebaseRemoteConfig.e(arg as com.google.firebase.remoteconfig.internal.ConfigContainer)
            4 -> com.google.firebase.remoteconfig.FirebaseRemoteConfig.a(arg as com.google.firebase.remoteconfig.internal.ConfigFetchHandler.FetchResponse)
            else -> com.google.firebase.remoteconfig.FirebaseRemoteConfig.c(arg as com.google.firebase.remoteconfig.internal.ConfigFetchHandler.FetchResponse)
        } as Task<Any?>

    /**
     * Refresh notifications are ignored.
     */
    override fun a(refresh: Boolean) {}

    override fun a(uuid: java.util.UUID): com.monetization.ads.exo.drm.m =
        com.monetization.ads.exo.drm.n.d(uuid)

    /**
     * True only for kind 19; kind 18, for example, returns false.
     */
    override fun b(): Boolean = kind == 19

    /**
     * The listener is cast to the drm listener type, then kind 6 calls c, kind 7 calls b and any
     * other kind calls a.
     */
    override fun a(listener: Any?) {
        val id = listener as com.monetization.ads.exo.drm.f.a_2
        when (kind) {
            6 -> id.c()
            7 -> id.b()
            else -> id.a()
        }
    }

    // Every variant accepts only non-negative values.
    override fun d(value: Any?): Boolean = when (kind) {
        23, 24, 25, 26 -> (value as Long) >= 0L
        27, 28 -> (value as Long) >= 0L
        else -> (value as Long) >= 0L
    }

    override fun release() { NoOpHelper.release() }

    override fun e(
        transform: android.view.ViewGroup,
        lineIndex: com.yandex.div.internal.widget.tabs.b,
        itemIndex: com.yandex.div.internal.widget.tabs.b,
    ): com.yandex.div.internal.widget.tabs.BaseCardHeightCalculator {
        // Kind 15 returns a DynamicCardHeightCalculator, every other kind a
        // MaxCardHeightCalculator, both built from the same three arguments.
        return when (kind) {
            15 -> com.yandex.div.internal.widget.tabs.DynamicCardHeightCalculator(transform, lineIndex, itemIndex)
            else -> com.yandex.div.internal.widget.tabs.MaxCardHeightCalculator(transform, lineIndex, itemIndex)
        }
    }

    override fun c(
        env: com.yandex.div.internal.parser.ParsingEnvironmentImpl,
        json: org.json.JSONObject,
    ): com.yandex.div2.DivTemplate {
        return com.yandex.div2.DivTemplate.Companion.a(env, true, json)
    }

    override fun f(
        context: android.content.Context,
        name: String,
        createCallback: com.yandex.div.storage.database.DatabaseOpenHelper.CreateCallback?,
        upgradeCallback: com.yandex.div.storage.database.DatabaseOpenHelper.UpgradeCallback?,
    ): com.yandex.div.storage.database.AndroidDatabaseOpenHelper {
        return com.yandex.div.storage.database.AndroidDatabaseOpenHelper(context, name, createCallback, upgradeCallback)
    }

    override fun provideObjectInputStream(stream: java.io.InputStream): java.io.ObjectInputStream {
        return com.vungle.ads.internal.util.FileUtility.a(stream)
    }
}

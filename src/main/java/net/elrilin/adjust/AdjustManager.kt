package net.elrilin.adjust

import android.content.Context
import android.content.pm.ApplicationInfo
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * The app's access to the Adjust SDK: starts it, sends events with their parameters as callback
 * parameters, and passes the push token on. Until [initialize] has started the SDK, events are
 * dropped with a log line, and so is every event whose token is blank.
 */
@Singleton
class AdjustManager @Inject constructor(@ApplicationContext private val context: Context) {

    companion object {
        /** The app token from the Adjust dashboard; it is not part of this code. */
        private const val APP_TOKEN = ""
    }

    /**
     * Volatile, so track on any thread sees the start made under the lock in initialize.
     */
    @Volatile
    private var started = false

    /**
     * Starts the SDK once; meant for the Application's onCreate. Debuggable builds report to the
     * sandbox environment, release builds to production. Without an app token nothing starts.
     */
    @Synchronized
    fun initialize() {
        if (started) {
            return
        }
        // Returning here leaves started false, so every later event is dropped.
        if (APP_TOKEN.isBlank()) {
            Timber.w("[adjust] no app token, the SDK is not started")
            return
        }
        // FLAG_DEBUGGABLE is set for debuggable builds, such as the usual debug build type.
        val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        val config = AdjustConfig(
            context,
            APP_TOKEN,
            if (debuggable) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
        )
        config.setLogLevel(if (debuggable) LogLevel.VERBOSE else LogLevel.WARN)
        Adjust.initSdk(config)
        // Set only after initSdk, so no event is tracked before the SDK has its config.
        started = true
        Timber.d("[adjust] started, sandbox=%s", debuggable)
    }

    fun logEvent(token: AdjustEventToken, params: Map<String, String>) {
        // The entry name is only the log label; the SDK gets the token.
        track(token.token, params, token.name)
    }

    fun trackEvent(token: AdjustEventToken) {
        track(token.token, emptyMap(), token.name)
    }

    fun trackEvent(token: String, params: Map<String, String>) {
        // There is no enum here, so the token doubles as the log label.
        track(token, params, token)
    }

    fun sendEvent(token: AdjustEventToken) {
        track(token.token, emptyMap(), token.name)
    }

    /** The SDK keeps the token even before it is started and sends it with its next request. */
    fun setPushToken(token: String) {
        Adjust.setPushToken(token, context)
    }

    /**
     * Returns true for Adjust's own uninstall-detection pushes, which only check that the app is
     * still installed and need nothing further; other data is left to the app.
     */
    fun processPushData(data: Map<String, String>): Boolean {
        val isAdjustPayload = Adjust.isAdjustUninstallDetectionPayload(data)
        if (isAdjustPayload) {
            Timber.d("[adjust] uninstall detection push")
        }
        return isAdjustPayload
    }

    private fun track(token: String, params: Map<String, String>, label: String) {
        // Checked before started, so a blank token is logged as such even before the start.
        if (token.isBlank()) {
            Timber.d("[adjust] event not sent, it has no token (%s)", label)
            return
        }
        if (!started) {
            Timber.d("[adjust] SDK not started, event %s not sent", label)
            return
        }
        val event = AdjustEvent(token)
        for ((key, value) in params) {
            event.addCallbackParameter(key, value)
        }
        Adjust.trackEvent(event)
    }
}

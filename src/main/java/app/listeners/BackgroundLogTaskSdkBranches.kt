/*
 * Sends a one-time install event for an app id to the Graph API and records when it went out. It
 * builds the install parameters from the attribution identifiers and context, adds the install
 * referrer if there is one, and posts them to the app's activities path. A per-app timestamp in
 * shared preferences limits the ping to a single successful send. No work is done while
 * CrashShieldHandler.b returns true for FacebookSdk.a.
 */
package app.listeners

// Branch body moved out of BackgroundLogTask. It is a third-party SDK task (Facebook SDK install
// ping) that calls obfuscated SDK internals; no app code creates it. This file is left out of the
// build.

import android.content.Context
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.AppEventsLoggerImpl
import com.facebook.appevents.internal.AppEventsLoggerUtility
import com.facebook.internal.AttributionIdentifiers
import com.facebook.internal.Logger
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import org.json.JSONException
import org.json.JSONObject

/** Third-party SDK task (any other mode); no app code creates it. */
internal fun BackgroundLogTask.sdkCaseElse(context: Context?, applicationId: String) {
    // A null context throws here, before the try, so the handlers below never see it.
    val appContext = context!!
    if (!CrashShieldHandler.b(FacebookSdk.a)) {
        try {
            val identifiers = AttributionIdentifiers.Companion.a(appContext)

            val preferences = appContext.getSharedPreferences(
                "com.facebook.sdk.attributionTracking",
                Context.MODE_PRIVATE
            )
            // One key per app id, so "123" gives "ping123"; a stored 0 (the default) means no ping
            // has been recorded yet.
            val pingKey = "ping$applicationId"
            val lastPing = preferences.getLong(pingKey, 0)

            val publishParams: JSONObject = try {
                AppEventsLoggerUtility.a(
                    AppEventsLoggerUtility.GraphAPIActivityType.MOBILE_INSTALL_EVENT,
                    identifiers,
                    AppEventsLogger.Companion.a(appContext),
                    FacebookSdk.f(appContext),
                    appContext
                )
            } catch (e: JSONException) {
                // FacebookException is a RuntimeException, so the catch (e: Exception) below
                // swallows it and nothing is sent.
                throw FacebookException("An error occurred while publishing install.", e)
            }

            val installReferrer = AppEventsLoggerImpl.Companion.c()
            if (installReferrer != null) {
                publishParams.put("install_referrer", installReferrer)
            }

            // For app id "123" this gives "123/activities".
            val publishUrl = String.format("%s/activities", applicationId)

            val postRequest = GraphRequest.Companion.h(
                null,
                publishUrl,
                publishParams,
                null
            )


            // Because && short-circuits, the request is only sent when no ping is stored, and the
            // time is only saved when c_3 of the result is null.
            if (lastPing == 0L && postRequest.c().c_3 == null) {
                preferences.edit().apply {
                    putLong(pingKey, System.currentTimeMillis())
                    apply()
                }

                Logger.Companion.a(
                    LoggingBehavior.APP_EVENTS,
                    "com.facebook.FacebookSdk",
                    "MOBILE_APP_INSTALL has been logged"
                )
            }
        } catch (e: Exception) {
            // a failed install ping is ignored
        } catch (ex: Throwable) {
            // Only non-Exception throwables, such as Errors, reach the crash shield.
            CrashShieldHandler.a(FacebookSdk.a, ex)
        }
    }
}

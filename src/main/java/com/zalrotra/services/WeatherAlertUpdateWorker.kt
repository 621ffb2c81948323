/*
 * Background worker that checks the first saved location for weather alerts and posts at most one
 * notification per distinct alert. doWork loads prefs, returns early if notifications are
 * disabled, and awaits runWeatherAlertChecks(0) on the Default dispatcher. It then fetches alerts
 * through the use case and compares the first alert's key with the key stored under
 * "wa_last_headline". That key is written only after a notification is shown, so repeated runs
 * with an unchanged alert stay silent.
 */
package com.zalrotra.services

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.zalrotra.AppConfig
import com.zalrotra.alerts.WeatherAlertUtilities
import com.zalrotra.alerts.domain.GetWeatherAlertsUseCase
import com.zalrotra.alerts.domain.GetWeatherAlertsUseCaseParams
import com.zalrotra.alerts.model.AlertData
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.unwrapResult
import com.zalrotra.indices.domain.CheckForIndicesNotificationUseCase
import com.zalrotra.indices.domain.LoadIndicesNotificationDataUseCase
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.NotificationUtilities
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.transparentclockweather.R
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

@HiltWorker
class WeatherAlertUpdateWorker @AssistedInject constructor(
    @Assisted internal val context: Context,
    @Assisted workerParams: WorkerParameters,
    internal val appSettings: AppSettings,
    private val rcHelper: RcHelper,
    private val getWeatherAlertsUseCase: GetWeatherAlertsUseCase,
    internal val loadIndicesNotificationDataUseCase: LoadIndicesNotificationDataUseCase,
    internal val checkForIndicesNotificationUseCase: CheckForIndicesNotificationUseCase,
    internal val appConfig: AppConfig,
    internal val myLocation: MyLocation
) : CoroutineWorker(context, workerParams) {

    /**
     * Assigned at the start of doWork; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var prefs: Prefs

    companion object {
        /**
         * Identity of an alert across runs: a reissued alert with the same headline but a new sent
         * time gets a different key and notifies again, e.g. sent "S1", expires "E1", headline
         * "Flood" gives "S1-E1-Flood".
         */
        fun alertKey(data: AlertData): String {
            return "${data.sent}-${data.expires}-${data.headline}"
        }
    }

    override suspend fun doWork(): Result {
        Timber.d("[nwa] [auw] doWork started")
        // Must come first, since the provider lookup and the stored-key comparison below both read
        // prefs.
        prefs = Prefs.getInstance(context)
        Timber.d("[alr] [sev] checking severe weather alerts")

        // Success rather than failure, so disabled notifications end the run without a retry.
        if (!NotificationUtilities.areNotificationsEnabled(context)) {
            Timber.d("[nwa] [notif] Notifications are disabled")
            return Result.success()
        }

        // load data
        val locations = Locations.getInstance(context)
        // Only the first saved location is checked.
        val location = locations[0]
        Timber.d("[nwa] [location] Retrieved location for alerts: $location")

        // withContext suspends until these checks finish, so they always complete before the alert
        // fetch starts.
        withContext(Dispatchers.Default) {
            this@WeatherAlertUpdateWorker.runWeatherAlertChecks(0)
        }

        // get weather alert data from repository
        val getWeatherAlertsUseCaseParams = GetWeatherAlertsUseCaseParams(
            languageCode = WeatherUtilities.getWeatherLanguage(prefs),
            weatherServer = WeatherUtilities.getWeatherProvider(
                location, rcHelper, appSettings, prefs
            ),
            location = location
        )

        val result = getWeatherAlertsUseCase(getWeatherAlertsUseCaseParams)
        // A null list here counts as no data and ends the run below.
        val weatherData = result.unwrapResult() as List<AlertData>?
        Timber.d("[nwa] [alerts] Fetched weather alerts data")
        // Only the first alert is considered; a null or empty list yields null.
        val data = weatherData?.getOrNull(0)
        data ?: run {
            Timber.d("[nwa] [alerts] No alert data found")
            return Result.success()
        }

        // Check for new alerts
        val currentHeadline = data.headline
        // The empty default never matches, because every key contains two hyphens, so the first
        // alert ever seen counts as new.
        val newAlert = prefs.get("wa_last_headline", "") != alertKey(data)
        // An alert with a null or empty headline shows nothing and leaves the stored key
        // unchanged.
        if (newAlert && !currentHeadline.isNullOrEmpty()) {
            Timber.d("[nwa] [alerts] New alert found: ${alertKey(data)}")
            Timber.d("[nwa] [alerts] Displaying notification for alert: ${data.headline}")
            WeatherAlertUtilities.showAlertNotification(
                context = context,
                mNotificationMessage = 0,
                notificationDrawable =
                AppCompatResources.getDrawable(context, R.drawable.wg_cb),
                mContentTitle = location.locationName,
                alertTitle = data.headline,
                notificationId = 10004,
                mAlertIndex = 1,
                mLastAlertData = null,
                description = data.description
            )
            // Stored only after showing, so the next run with the same alert takes the else
            // branch.
            prefs.put("wa_last_headline", alertKey(data))
        } else {
            Timber.d("[nwa] [alerts] No new alert, skipping notification headline: ${data.headline}")
        }

        Timber.d("[nwa] [auw] doWork completed successfully")
        // Every path through doWork reports success.
        return Result.success()
    }
}

package com.zalrotra.ads

import com.google.gson.Gson
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.Result
import com.zalrotra.domain.base.UseCase
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

/**
 * Decides, after an ad was shown on [execute]'s screen ("interstitial" or "appopen"), whether the
 * remove-ads popup is due, following the remote value "remove_ads_popup" (a JSON
 * [RemoveAdsPopup]). A true answer also records the display, so the counts start over.
 *
 * The popup is due when none of the user's subscriptions removes ads already, the popup is on for
 * that screen, the app was launched at least `start_after_app_launches` times, it was shown fewer
 * than `max_show_times` times, and either it was never shown and `display_after_num_ads` ads
 * were seen, or since its last display at least `min_days_since_last_display` days passed and
 * `display_after_num_ads` ads were seen, or `max_days_since_last_display` days passed.
 */
@Singleton
class CheckAndShowRemoveAdsPopUpUseCase @Inject constructor(
    private val rcHelper: RcHelper,
    private val iabUtils: IABUtils,
    private val prefs: Prefs
) {

    private val gson = Gson()

    /**
     * Runs the check on Dispatchers.IO, since it reads and writes Prefs.
     */
    private val checkUseCase = object : UseCase<String, Boolean>(Dispatchers.IO) {
        override suspend fun execute(parameters: String): Boolean = isPopupDue(parameters)
    }

    /** True when the popup should be shown now; an error result when the check failed. */
    suspend fun execute(screen: String): Result<Boolean> = checkUseCase(screen)

    private fun config(): RemoveAdsPopup {
        val json = rcHelper.remoteConfig.getString(KEY_CONFIG)
        // An empty or blank remote value means no setting, so RemoveAdsPopup's defaults apply.
        if (json.isBlank()) return RemoveAdsPopup()
        return try {
            // Gson returns null for a JSON null value; the defaults then apply too.
            gson.fromJson(json, RemoveAdsPopup::class.java) ?: RemoveAdsPopup()
        } catch (e: Exception) {
            Timber.w(e, "[ads] bad remove_ads_popup value")
            RemoveAdsPopup()
        }
    }

    /**
     * Synchronized so two ads finishing together cannot both read the same counters, both show the
     * popup or lose an ad from the count.
     */
    @Synchronized
    private fun isPopupDue(screen: String): Boolean {
        if (iabUtils.hasSubscription()) return false
        val config = config()
        val enabled = when (screen) {
            SCREEN_INTERSTITIAL -> config.showAfterInterstitial
            SCREEN_APP_OPEN -> config.showAfterAppOpen
            else -> false
        }
        if (!enabled) return false
        // A missing launch count reads as 0, so the gate holds until launches are recorded.
        if (prefs.getLong(0L, KEY_LAUNCH_COUNT) < config.startAfterAppLaunches) return false
        val shownTimes = prefs.getInt(0, KEY_SHOWN_TIMES)
        if (shownTimes >= config.maxShowTimes) return false

        // the ad just shown counts towards the next display
        val adsSeen = prefs.getLong(0L, KEY_ADS_SEEN) + 1
        // Counted only after the earlier gates pass, so ads seen while the popup is off or capped
        // do not count.
        prefs.putLong(KEY_ADS_SEEN, adsSeen)

        val now = System.currentTimeMillis()
        val lastShown = prefs.getLong(0L, KEY_LAST_SHOWN)
        val enoughAds = adsSeen >= config.displayAfterNumAds
        // A lastShown of 0 means never shown, so only the ad count decides.
        val due = if (lastShown <= 0L) {
            enoughAds
        } else {
            // Whole days rounded down: 47 hours count as 1 day. A clock set back makes days
            // negative.
            val days = TimeUnit.MILLISECONDS.toDays(now - lastShown)
            (days >= config.minDaysSinceLastDisplay && enoughAds) ||
                    days >= config.maxDaysSinceLastDisplay
        }
        Timber.d("[ads] remove ads popup on $screen: ads=$adsSeen shown=$shownTimes due=$due")
        // Recording the display resets the ad count, so the next display needs
        // display_after_num_ads new ads.
        if (due) {
            prefs.putLong(KEY_LAST_SHOWN, now)
            prefs.putInt(shownTimes + 1, KEY_SHOWN_TIMES)
            prefs.putLong(KEY_ADS_SEEN, 0L)
        }
        return due
    }

    private companion object {
        const val KEY_CONFIG = "remove_ads_popup"
        const val SCREEN_INTERSTITIAL = "interstitial"
        const val SCREEN_APP_OPEN = "appopen"
        const val KEY_LAUNCH_COUNT = "launch_count"
        const val KEY_SHOWN_TIMES = "remove_ads_popup_shown_times"
        const val KEY_ADS_SEEN = "remove_ads_popup_ads_seen"
        const val KEY_LAST_SHOWN = "remove_ads_popup_last_shown"
    }
}

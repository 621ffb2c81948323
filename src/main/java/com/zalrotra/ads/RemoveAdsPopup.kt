/*
 * Holds seven popup settings as one immutable value that Gson can read from or write to JSON.
 */
package com.zalrotra.ads

import com.google.gson.annotations.SerializedName

data class RemoveAdsPopup (@SerializedName("start_after_app_launches")
                       val startAfterAppLaunches: Long = 20,
                       @SerializedName("display_after_num_ads")
                       val displayAfterNumAds: Long = 3,
                       @SerializedName("min_days_since_last_display")
                       val minDaysSinceLastDisplay: Long = 5,
                       @SerializedName("max_days_since_last_display")
                       val maxDaysSinceLastDisplay: Long = 7,
                       @SerializedName("max_show_times")
                       val maxShowTimes: Long = 7,
                       @SerializedName("show_after_appopen")
                       val showAfterAppOpen: Boolean = false,
                       @SerializedName("show_after_interstitial")
                       val showAfterInterstitial: Boolean = false)

package com.zalrotra.transparentclockweather.preferences

import android.content.pm.PackageManager
import com.zalrotra.analytics.GaHelper

// Permission-flow members of the weather and location settings screen, used by the permission
// result callbacks.

fun PreferencesFragmentWeatherAndLocation.getAnalytics(): GaHelper = gaHelper

/** The "result_code" a permission screen reports when the permission was refused. */
val PreferencesFragmentWeatherAndLocation.resultCodeDenied: Int
    get() = PackageManager.PERMISSION_DENIED

/** The "result_code" a permission screen reports when the permission was granted. */
val PreferencesFragmentWeatherAndLocation.resultCodeGranted: Int
    get() = PackageManager.PERMISSION_GRANTED

package com.zalrotra.common.weather.forecast.moon

import com.zalrotra.weatherinterface.PremiumStatus
import com.zalrotra.weatherinterface.premiumStatus

/** The user's purchase state as the moon page sees it. */
fun FragmentMoonForecast.premiumStatus(): PremiumStatus = iabUtils.premiumStatus()

package com.zalrotra.common.weather.forecast.moon

import com.zalrotra.weatherinterface.PremiumStatus

/**
 * The user's purchase state as the moon page sees it: PremiumOrAdFree with any subscription
 * (premium or ad-free), else Free. Never Unknown, as IABUtils keeps the last known state.
 */
fun FragmentMoonForecast.premiumStatus(): PremiumStatus =
    if (iabUtils.hasSubscription()) PremiumStatus.PremiumOrAdFree else PremiumStatus.Free

package com.zalrotra.weatherinterface

import com.zalrotra.iab.IABUtils

/** A trial is offered only to users known to have no subscription. */
fun PremiumStatus.canOfferTrial(): Boolean = this == PremiumStatus.Free

/**
 * The user's purchase state: PremiumOrAdFree with any subscription (premium or ad-free), else Free.
 * Never Unknown, as IABUtils keeps the last known state.
 */
fun IABUtils.premiumStatus(): PremiumStatus =
    if (hasSubscription()) PremiumStatus.PremiumOrAdFree else PremiumStatus.Free

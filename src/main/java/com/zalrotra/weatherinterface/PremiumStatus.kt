package com.zalrotra.weatherinterface

/**
 * What the launch screen knows about the user's purchases: Unknown until the billing result
 * arrives, then Free or PremiumOrAdFree.
 */
enum class PremiumStatus {
    /**
     * Unknown never offers a trial; canOfferTrial is true only for Free.
     */
    Unknown,
    Free,
    PremiumOrAdFree
}

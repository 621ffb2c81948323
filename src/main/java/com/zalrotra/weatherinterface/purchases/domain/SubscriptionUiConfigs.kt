/*
 * Bundles, as one value with read-only properties, the layout id, colours, widths, radii, text
 * resources, flags, optional image and lists from which a subscription screen is styled; it holds
 * no logic of its own.
 */
package com.zalrotra.weatherinterface.purchases.domain

import android.graphics.Bitmap

/**
 * Being a data class, it gets equals, hashCode, toString and copy over all these properties, so
 * copy can change one setting and keep the rest; image may be null, and visiblePeriods and offers
 * are List<*>, so readers must check or cast each element's type.
 */
data class SubscriptionUiConfigs(
    val layoutId: Int,
    val btnCloseColor: Int,
    val image: Bitmap?,
    val showTitleOverHeader: Boolean,
    val titleTextColor: Int,
    val titleTextResource: Int,
    val subTitleTextColor: Int,
    val featuresTextColor: Int,
    val bulletColor: Int,
    val checkIconColor: Int,
    val linkColor: Int,
    val backgroundStartColor: Int,
    val backgroundMiddleColor: Int,
    val backgroundColor: Int,
    val legalTextColor: Int,
    val btnSubscribeTextOption: String,
    val btnSubscribeBackgroundColor: Int,
    val btnSubscribeBorderWidth: Int,
    val btnSubscribeCornerRadius: Int,
    val btnSubscribeBorderColor: Int,
    val btnSubscribeTextColor: Int,
    val btnSubscribeTextResource: Int,
    val optionTextColor: Int,
    val optionBorderColor: Int,
    val optionBorderWidth: Int,
    val optionBackgroundStartColor: Int,
    val optionBackgroundColor: Int,
    val optionFreeTrialTextColor: Int,
    val featuredOptionBorderWidth: Int,
    val featuredOptionTextColor: Int,
    val featuredOptionFreeTrialTextColor: Int,
    val featuredOptionBackgroundStartColor: Int,
    val featuredOptionBackgroundColor: Int,
    val featuredOptionBorderColor: Int,
    val optionShowNumberingTitles: Boolean,
    val optionPreselectSelectedMonth: Int,
    val savingsTextColor: Int,
    val savingsBackgroundColor: Int,
    val savingsBorderColor: Int,
    val savingsBorderWidth: Int,
    val savingPercentage: Int,
    val savingMonthsDisplay: Int,
    val visiblePeriods: List<*>,
    val showCarouselIndicators: Boolean,
    val offers: List<*>,
)

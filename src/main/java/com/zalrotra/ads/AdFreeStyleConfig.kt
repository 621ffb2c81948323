package com.zalrotra.ads

import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes

/**
 * The resolved look and texts of the remove-ads popup: the layout to show, its colors and texts,
 * and the style of the product cards. The placeholder fields style the last card, which opens the
 * premium screen instead of a product.
 */
data class AdFreeStyleConfig(
    @LayoutRes val layoutRes: Int,
    val imageUrl: String?,
    val showFeedback: Boolean,
    @ColorInt val accentColor: Int,
    @ColorInt val iconTint: Int,
    val title: String,
    @ColorInt val titleColor: Int,
    val subtitle: String,
    @ColorInt val subtitleColor: Int,
    @ColorInt val summaryColor: Int,
    @ColorInt val dividerColor: Int,
    @ColorInt val cardColor: Int,
    @ColorInt val textColor: Int,
    /** Shows the third bullet (what the subscription gives) on product cards. */
    val showDetail: Boolean,
    /** Titles product cards with their length in months instead of "1 month" / "1 year". */
    val showDuration: Boolean,
    @ColorInt val placeholderCardColor: Int,
    @ColorInt val placeholderTextColor: Int,
    val placeholderTitle: String,
    val placeholderSubtitle: String,
    val placeholderDetail: String,
)

package com.zalrotra.weatherinterface.purchases.domain

import android.graphics.Bitmap
import java.util.Date

/**
 * Look of one limited-time subscription offer, parsed from the remote style JSON. [productIds]
 * are the products the offer applies to; billing picks the store offer [offerId] for them. The
 * offer runs from [startDate] to [endDate]. Colors are ARGB ints, the resource fields resource
 * ids; a [backgroundMiddleColor] of 0 means a two-color background.
 */
data class OfferUiConfigs(
    val titleKey: String,
    val offerId: String,
    val offerKey: String,
    val closeButtonColor: Int,
    val productIds: List<String>,
    val startDate: Date,
    val endDate: Date,
    val legalTextColor: Int,
    val layoutId: Int,
    val backgroundStartColor: Int,
    val backgroundMiddleColor: Int,
    val backgroundEndColor: Int,
    val bulletPointsTitleColor: Int,
    val bulletPointsTextColor: Int,
    val bulletPointsBackgroundColor: Int,
    val titleTextColor: Int,
    val titleResource: Int,
    val optionTextColor: Int,
    val optionFreeTrialTextColor: Int,
    val noThanksTextColor: Int,
    val daysForward: Int,
    val daysBackward: Int,
    val buttonStartColor: Int,
    val buttonEndColor: Int,
    val buttonBorderWidth: Int,
    val buttonCornerRadius: Int,
    val buttonBorderColor: Int,
    val buttonTextColor: Int,
    val buttonTextResource: Int,
    val showOfferCircle: Boolean,
    val offerCircleBackgroundColor: Int,
    val offerCircleTextColor: Int,
    val offerCircleBorderColor: Int,
    val offerCircleBorderWidth: Int,
    val listItemTextColor: Int,
    val bulletColor: Int,
    val checkIconColor: Int,
    val linkColor: Int,
    val image: Bitmap?,
) {

    /**
     * The shorter offer format, where the offer id is also its key and title key: one background
     * color, one button color with no border or rounding, and the list item color for the bullets
     * and check marks.
     */
    constructor(
        offerId: String,
        closeButtonColor: Int,
        productIds: List<String>,
        startDate: Date,
        endDate: Date,
        legalTextColor: Int,
        layoutId: Int,
        backgroundColor: Int,
        detailsTextColor: Int,
        detailsBackgroundColor: Int,
        titleTextColor: Int,
        titleResource: Int,
        optionTextColor: Int,
        optionFreeTrialTextColor: Int,
        buttonBackgroundColor: Int,
        buttonTextColor: Int,
        buttonTextResource: Int,
        offerCircleBackgroundColor: Int,
        offerCircleTextColor: Int,
        offerCircleBorderColor: Int,
        offerCircleBorderWidth: Int,
        listItemTextColor: Int,
        image: Bitmap?,
    ) : this(
        offerId, offerId, offerId, closeButtonColor, productIds, startDate, endDate,
        legalTextColor, layoutId,
        backgroundColor, 0, backgroundColor,
        detailsTextColor, detailsTextColor, detailsBackgroundColor,
        titleTextColor, titleResource, optionTextColor, optionFreeTrialTextColor,
        legalTextColor, 0, 0,
        buttonBackgroundColor, buttonBackgroundColor, 0, 0, buttonBackgroundColor,
        buttonTextColor, buttonTextResource,
        true, offerCircleBackgroundColor, offerCircleTextColor, offerCircleBorderColor,
        offerCircleBorderWidth,
        listItemTextColor, listItemTextColor, listItemTextColor, legalTextColor,
        image,
    )
}

/*
 * Turns a JSON style string into a SubscriptionUiConfigs for a subscription screen. Gson first
 * decodes the text into SubscriptionUiConfigsSerializable. Each color string is then converted
 * with toColor or toColorInt, each resource name is resolved to an id through getResourceId, and
 * image URLs are loaded as bitmaps with loadBitmap. The offers list is narrowed to entries whose
 * id the caller passed in and whose date window covers today. Those entries are sorted by start
 * date and mapped to OfferUiConfigs, which go into the returned object.
 */
package com.zalrotra.weatherinterface.purchases.domain

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.toColorInt
import com.zalrotra.common.isSameDay
import com.zalrotra.common.loadBitmap
import com.zalrotra.common.parseColorOrDefault
import com.zalrotra.common.toCalendar
import com.zalrotra.common.toColor
import com.zalrotra.weatherinterface.utilities.getResourceId
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.util.Date
import timber.log.Timber

/**
 * offerIds acts only as a filter on the decoded offers. An id in offerIds with no matching offer
 * in the style adds nothing, and an offer whose id is absent is dropped.
 */
suspend fun parseStyle(context: Context, style: String, offerIds: List<String>): SubscriptionUiConfigs {
    val gsonBuilder = GsonBuilder()
    val gson = gsonBuilder.create()
    // The anonymous TypeToken subclass passes the full target type to Gson. This call sits outside
    // the try block, so a malformed style throws straight to the caller without the stack-trace
    // print at the end.
    val designDeserialized = gson.fromJson<SubscriptionUiConfigsSerializable>(
        style,
        object : TypeToken<SubscriptionUiConfigsSerializable>() {}.type
    )
    // The raw style is logged only after decoding succeeds, so text that fails to parse never
    // reaches this debug log.
    Timber.d(style)

    try {
        val btnCloseColor = designDeserialized.btnCloseColor.toColor()
        val titleTextColor = designDeserialized.titleTextColor.toColor()
        val titleTextResource = context.getResourceId(designDeserialized.titleTextResource, "string")
        val subTitleTextColor = designDeserialized.subTitleTextColor.toColor()
        val showTitleOverHeader = designDeserialized.showTitleOverHeader
        val legalTextColor = designDeserialized.legalTextColor.toColor()
        val featuresTextColor = designDeserialized.featuresTextColor.toColor()
        val bulletColor = designDeserialized.bulletColor.toColor()
        val imageCheckColor = designDeserialized.checkIconColor.toColor()
        val linkColor = designDeserialized.linkColor.toColor()

        // White is the fallback for both background colors. It is kept when the field is null or
        // when toColorInt rejects the string: for example, "#112233" replaces it, while an
        // unparseable value leaves white in place.
        @ColorInt var backgroundColor = Color.WHITE
        @ColorInt var backgroundStartColor = Color.WHITE

        designDeserialized.backgroundColor?.let {
            try {
                backgroundColor = it.toColorInt()
            } catch (e: Exception) { }
        }
        designDeserialized.backgroundStartColor?.let {
            try {
                backgroundStartColor = it.toColorInt()
            } catch (e: Exception) { }
        }

        val btnSubscribeTextOption = designDeserialized.btnSubscribeTextOption
        val btnSubscribeBackgroundColor = designDeserialized.btnSubscribeBackgroundColor.toColor()
        val btnSubscribeTextColor = designDeserialized.btnSubscribeTextColor.toColor()
        val btnSubscribeTextResource = context.getResourceId(designDeserialized.btnSubscribeTextResource, "string")

        val optionShowNumberingTitles = designDeserialized.optionShowNumberingTitles
        val optionTextColor = designDeserialized.optionTextColor.toColor()
        val optionFreeTrialTextColor = designDeserialized.optionFreeTrialTextColor.toColor()
        val optionBorderColor = designDeserialized.optionBorderColor.toColor()
        val optionBackgroundColor = designDeserialized.optionBackgroundColor.toColor()
        val optionBackgroundStartColor = designDeserialized.optionBackgroundStartColor.toColor()
        val optionBorderWidth = designDeserialized.optionBorderWidth
        val optionPreselectSelectedMonth = designDeserialized.optionPreselectSelectedMonth

        val featuredOptionTextColor = designDeserialized.featuredOptionTextColor.toColor()
        val featuredOptionFreeTrialTextColor = designDeserialized.featuredOptionFreeTrialTextColor.toColor()
        val featuredOptionBackgroundColor = designDeserialized.featuredOptionBackgroundColor.toColor()
        val featuredOptionBackgroundStartColor = designDeserialized.featuredOptionBackgroundStartColor.toColor()
        val featuredOptionBorderColor = designDeserialized.featuredOptionBorderColor.toColor()
        val featuredOptionBorderWidth = designDeserialized.featuredOptionBorderWidth

        val savingsTextColor = designDeserialized.savingsTextColor.toColor()
        val savingsBackgroundColor = designDeserialized.savingsBackgroundColor.toColor()
        val savingsBorderColor = designDeserialized.savingsBorderColor.toColor()
        val savingsBorderWidth = designDeserialized.savingsBorderWidth
        val savingPercentage = designDeserialized.savingPercentage
        val savingMonthsDisplay = designDeserialized.savingMonthsDisplay

        val visiblePeriods = designDeserialized.visiblePeriods

        val layoutId = context.getResourceId(designDeserialized.layoutId, "layout")
        val imageUrl = designDeserialized.imageUrl
        val image = context.loadBitmap(imageUrl)
        val showCarouselIndicators = designDeserialized.showCarouselIndicators

        // Stays empty when the style has no offers or none pass the filter, and is still passed to
        // the result.
        val offerUiConfigs = arrayListOf<OfferUiConfigs>()
        val offerList = designDeserialized.offers
        offerList?.let { offers->
            // keep only requested offers that are running today
            val activeOffers = arrayListOf<PremiumOfferSerialization>()
            offers.forEach { o ->
                val startDate = o.startDate
                val endDate = o.endDate
                if (startDate != null && endDate != null) {
                    // A fresh Date is taken for each offer, so each one is judged against the
                    // clock at its own iteration.
                    val today = Date()
                    // Both bounds are inclusive: a time equal to startDate or endDate counts as
                    // inside.
                    val inBetween = !today.before(startDate) && !today.after(endDate)
                    // The same-day check keeps offers that the exact-time test misses. For
                    // example, if startDate is today at 18:00 and the time is now 09:00,
                    // today.before(startDate) makes inBetween false, but isToday is true, so the
                    // offer stays. An end date earlier today is kept the same way.
                    val isToday = today.toCalendar().isSameDay(startDate.toCalendar()) ||
                        today.toCalendar().isSameDay(endDate.toCalendar())
                    if (!inBetween && !isToday) {
                        return@forEach
                    }
                    // The id check runs only after the date test passes, so an offer must satisfy
                    // both to be kept.
                    if (offerIds.contains(o.offerId)) {
                        activeOffers.add(o)
                    }
                }
            }
            // Offers are ordered by ascending start date. sortedBy is stable, so offers with equal
            // start dates keep their order from the style.
            activeOffers.sortedBy { it.startDate }.forEach { offer ->
                val offerId = offer.offerId
                val skus = offer.skus
                val startDate = offer.startDate!!
                val endDate = offer.endDate!!
                val layout = context.getResourceId(offer.layout, "layout")

                // Each offer gets its own white fallback, independent of the screen background
                // chosen above.
                @ColorInt var offerBackgroundColor = Color.WHITE

                offer.backgroundColor?.let {
                    try {
                        offerBackgroundColor = it.toColorInt()
                    } catch (e: Exception) { }
                }

                val offerDetailsTextColor = offer.offerDetailsTextColor.toColor()
                val offerDetailsBackgroundColor = offer.offerDetailsBackgroundColor.toColor()
                val offerTitleTextColor = offer.titleTextColor.toColor()
                val offerTitleTextResource = context.getResourceId(offer.titleTextResource, "string")
                // Each value is passed positionally below, so its place in the argument list
                // decides which OfferUiConfigs field it fills, whatever the local name says.
                val offerDetailsColor = offer.offerTitleTextColor.toColor()
                val offerDetailsTextResourceColor = offer.offerPeriodTextColor.toColor()
                val offerBtnSubscribeBackgroundColor = offer.btnSubscribeBackgroundColor.toColor()
                val offerBtnSubscribeTextColor = offer.btnSubscribeTextColor.toColor()
                val offerBtnSubscribeTextResource = context.getResourceId(offer.btnSubscribeTextResource, "string")
                val offerCycleBackgroundColor = offer.offerCircleBackgroundColor.toColor()
                val offerCycleTextColor = offer.offerCircleTextColor.toColor()
                val listItemTextColor = offer.listItemTextColor.toColor()
                val offerImageUrl = offer.imageUrl
                // A bitmap is loaded for every kept offer inside the loop, so each offer adds one
                // more image load before the function returns.
                val offerImage = context.loadBitmap(offerImageUrl)
                val offerBtnCloseColor = offer.btnCloseColor.toColor()
                val offerlegalTextColor = offer.legalTextColor.toColor()
                val offerCycleBorderColor = offer.offerCircleBorderColor.toColor()
                val offerCycleBorderWidth = offer.offerCircleBorderWidth

                // Arguments are positional; their order must match the OfferUiConfigs constructor
                // exactly, or colors land in the wrong fields without any compile error when the
                // types agree.
                offerUiConfigs.add(
                    OfferUiConfigs(
                        offerId,
                        offerBtnCloseColor,
                        skus,
                        startDate,
                        endDate,
                        offerlegalTextColor,
                        layout,
                        offerBackgroundColor,
                        offerDetailsTextColor,
                        offerDetailsBackgroundColor,
                        offerTitleTextColor,
                        offerTitleTextResource,
                        offerDetailsColor,
                        offerDetailsTextResourceColor,
                        offerBtnSubscribeBackgroundColor,
                        offerBtnSubscribeTextColor,
                        offerBtnSubscribeTextResource,
                        offerCycleBackgroundColor,
                        offerCycleTextColor,
                        offerCycleBorderColor,
                        offerCycleBorderWidth,
                        listItemTextColor,
                        offerImage
                    )
                )
            }
        }

        // The arguments are positional and must follow the SubscriptionUiConfigs constructor
        // order. The border width, corner radius, border color and middle background color are
        // read directly here rather than through the locals above.
        return SubscriptionUiConfigs(
            layoutId,
            btnCloseColor,
            image,
            showTitleOverHeader,
            titleTextColor,
            titleTextResource,
            subTitleTextColor,
            featuresTextColor,
            bulletColor,
            imageCheckColor,
            linkColor,
            backgroundStartColor,
            parseColorOrDefault(0, designDeserialized.backgroundMiddleColor),
            backgroundColor,
            legalTextColor,
            btnSubscribeTextOption,
            btnSubscribeBackgroundColor,
            designDeserialized.btnSubscribeBorderWidth,
            designDeserialized.btnSubscribeCornerRadius,
            designDeserialized.btnSubscribeBorderColor.toColor(),
            btnSubscribeTextColor,
            btnSubscribeTextResource,
            optionTextColor,
            optionBorderColor,
            optionBorderWidth,
            optionBackgroundStartColor,
            optionBackgroundColor,
            optionFreeTrialTextColor,
            featuredOptionBorderWidth,
            featuredOptionTextColor,
            featuredOptionFreeTrialTextColor,
            featuredOptionBackgroundStartColor,
            featuredOptionBackgroundColor,
            featuredOptionBorderColor,
            optionShowNumberingTitles,
            optionPreselectSelectedMonth,
            savingsTextColor,
            savingsBackgroundColor,
            savingsBorderColor,
            savingsBorderWidth,
            savingPercentage,
            savingMonthsDisplay,
            visiblePeriods,
            showCarouselIndicators,
            offerUiConfigs
        )
    } catch (e: Exception) {
        // Any failure in the conversion step, such as a color, resource, bitmap or !! error, is
        // printed here. It is then rethrown unchanged, so the caller still receives the original
        // exception.
        e.printStackTrace()
        throw e
    }
}

/*
 * Builds the subscription screen's display settings from a JSON style description and attaches the
 * premium offers that are currently running and requested. parseStyle deserializes the JSON with
 * Gson. It then converts each color string with parseColor or parseColorOrDefault, turns resource
 * names into ids with getResourceId, and loads a background bitmap, first for the screen itself
 * and then for each offer. Offers pass a date-and-key filter, become OfferUiConfigs in their input
 * order, and go into SubscriptionUiConfigs as its last argument. Any exception raised after
 * deserialization is printed and then rethrown unchanged.
 */
package com.zalrotra.weatherinterface.purchases.domain

import android.content.Context
import android.graphics.Color
import com.zalrotra.common.isSameDay
import com.zalrotra.common.loadBitmap
import com.zalrotra.common.parseColor
import com.zalrotra.common.parseColorOrDefault
import com.zalrotra.common.stripTime
import com.zalrotra.weatherinterface.utilities.getResourceId
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.util.Date
import timber.log.Timber

/**
 * keys selects offers by offerKey, and an offer whose key is absent from keys is left out. A fresh
 * result is built on every call, and nothing is kept between calls.
 */
suspend fun parseStyle(context: Context, json: String,
                                keys: List<String>,
                                premiumOffers: List<PremiumOfferSerialization>): SubscriptionUiConfigs {
    val gson = GsonBuilder().create()
    // The anonymous TypeToken subclass carries the full target type, which Gson uses to choose the
    // class it fills from the JSON.
    val abTestListType = object : TypeToken<SubscriptionUiConfigsSerializable>() {
    }.type
    // This call sits outside the try, so a parse failure here propagates without the stack-trace
    // print below.
    val style = gson.fromJson<SubscriptionUiConfigsSerializable>(json, abTestListType)
    // The log line only runs once fromJson has returned.
    Timber.d("[sub] parsing json")
    try {
        val closeButtonColor = parseColor(style.btnCloseColor)
        val showTitleOverHeader = style.showTitleOverHeader
        val titleColor = parseColor(style.titleTextColor)
        // The third argument names the resource type to look up, "string" here and "layout" for
        // the layout ids below.
        val titleText = getResourceId(context,style.titleTextResource,"string")
        val subTitleTextColor = parseColor(style.subTitleTextColor)
        val featuresTextColor = parseColor(style.featuresTextColor)
        val bulletColor = parseColor(style.bulletColor)
        val checkIconColor = parseColor(style.checkIconColor)
        val linkButtonColor = parseColor(style.linkColor)
        // Only the three background colors have fallbacks: start and end default to white, and the
        // middle defaults to 0, a packed ARGB value with zero alpha. Every other color goes
        // through parseColor with no default.
        val backgroundStartColor = parseColorOrDefault(Color.WHITE,style.backgroundStartColor)
        val backgroundMiddleColor = parseColorOrDefault(0,style.backgroundMiddleColor)
        val backgroundColor = parseColorOrDefault(Color.WHITE,style.backgroundColor)
        val legalTextColor = parseColor(style.legalTextColor)
        val btnTextOption = style.btnSubscribeTextOption
        val buyButtonBackgroundColor = parseColor(style.btnSubscribeBackgroundColor)
        val buyButtonBorderWidth = style.btnSubscribeBorderWidth
        val buyButtonCornerRadius = style.btnSubscribeCornerRadius
        val buyButtonBorderColor = parseColor(style.btnSubscribeBorderColor)
        val buyButtonTextColor = parseColor(style.btnSubscribeTextColor)
        val buyButtonTextResource = getResourceId(context,style.btnSubscribeTextResource,"string")
        val optionShowNumberingTitles = style.optionShowNumberingTitles
        val optionTextColor = parseColor(style.optionTextColor)
        val optionFreeTrialTextColor = parseColor(style.optionFreeTrialTextColor)
        val optionBorderColor = parseColor(style.optionBorderColor)
        val optionBackgroundColor = parseColor(style.optionBackgroundColor)
        val optionBackgroundStartColor = parseColor(style.optionBackgroundStartColor)
        val optionBorderWidth = style.optionBorderWidth
        val optionPreselectSelectedMonth = style.optionPreselectSelectedMonth
        val featuredOptionTextColor = parseColor(style.featuredOptionTextColor)
        val featuredOptionFreeTrialTextColor = parseColor(style.featuredOptionFreeTrialTextColor)
        val featuredOptionBackgroundColor = parseColor(style.featuredOptionBackgroundColor)
        val featuredOptionBackgroundStartColor = parseColor(style.featuredOptionBackgroundStartColor)
        val featuredOptionBorderColor = parseColor(style.featuredOptionBorderColor)
        val featuredOptionBorderWidth = style.featuredOptionBorderWidth
        val savingsTextColor = parseColor(style.savingsTextColor)
        val savingsBackgroundColor = parseColor(style.savingsBackgroundColor)
        val savingsBorderColor = parseColor(style.savingsBorderColor)
        val savingsBorderWidth = style.savingsBorderWidth
        val showSavingsPercentage = style.savingPercentage
        val showSavingsMonthCount = style.savingMonthsDisplay
        val visiblePeriods = style.visiblePeriods
        val layout = getResourceId(context,style.layoutId,"layout")
        // This is the screen-level image, and it is the one passed to SubscriptionUiConfigs. The
        // per-offer image below is a separate local inside the lambda that shadows this name.
        val backgroundImage = loadBitmap(context,style.imageUrl)
        val showCarouselIndicators = style.showCarouselIndicators


        // The list is filled in forEach order, so offers keep the order they had in premiumOffers.
        val offersList = mutableListOf<OfferUiConfigs>()

        // keep requested offers that are active today, counting the start and end days themselves
        premiumOffers.filter {
            val start = it.startDate
            val end = it.endDate
            // A new Date is taken for each offer. An offer is kept when now lies within
            // start..end, or falls on the same calendar day as start or end even outside those
            // exact times. For example, with start at 10:00, a check at 08:00 that day is before
            // start but on the same day, so the offer is kept. The same check a day earlier fails
            // both tests and drops it.
            val currentDate = Date()
            (start != null && end != null && !((currentDate.before(start) || currentDate.after(end))
                    && (!isSameDay(stripTime(currentDate), (stripTime(start))) && !isSameDay(stripTime(currentDate), (stripTime(end))))) && keys.contains(it.offerKey))
        }
            .forEach {
                val titleKey = it.titleKey
                val offerId = it.offerId
                val offerKey = it.offerKey
                val skus = it.skus
                // The filter has already checked that both dates were non-null, so these
                // assertions only see offers that passed that test.
                val startDate = it.startDate!!
                val endDate = it.endDate!!
                val offerLayout = getResourceId(context, it.layout, "layout")
                val offerBackgroundStartColor = parseColorOrDefault(Color.WHITE, it.backgroundStartColor)
                // Offers reuse the screen's fallbacks: white for the start and end background
                // colors and 0 for the middle.
                val offerBackgroundMiddleColor = parseColorOrDefault(0, it.backgroundMiddleColor)
                val offerBackgroundEndColor = parseColorOrDefault(Color.WHITE, it.backgroundColor)
                val offerBulletPointsTitleColor = parseColor(it.offerDetailsTitleColor)
                val offerBulletPointsTextColor = parseColor(it.offerDetailsTextColor)
                val offerBulletPointsBackgroundColor = parseColor(it.offerDetailsBackgroundColor)
                var offerTitleTextColor = parseColor(it.titleTextColor)
                val offerTitleResource = getResourceId(context, it.titleTextResource, "string")
                // These two values are passed through as they are. The date filter above does not
                // use them.
                val daysForwardToStartDisplaying = it.daysForward
                val daysBackwardToStartDisplaying = it.daysBackward
                // The option row colors are read from the offer's title-text and period-text color
                // fields, not from option-named fields.
                val offerOptionTextColor = parseColor(it.offerTitleTextColor)
                val offerOptionFreeTrialTextColor = parseColor(it.offerPeriodTextColor)
                val noThanksTextColor = parseColor(it.noThanksTextColor)
                val linkColor = parseColor(it.linkColor)
                val btnBackgroundStartColor = parseColor(it.btnSubscribeBackgroundStartColor)
                val btnBackgroundEndColor = parseColor(it.btnSubscribeBackgroundColor)
                val btnTextColor = parseColor(it.btnSubscribeTextColor)
                val btnTextResource = getResourceId(context, it.btnSubscribeTextResource, "string")
                val btnBorderRadius = it.btnSubscribeCornerRadius
                val btnBorderColor = parseColor(it.btnSubscribeBorderColor)
                val btnBorderWidth = it.btnSubscribeBorderWidth
                val showOfferCircle = it.showOfferCircle
                val offerCircleBackgroundColor = parseColor(it.offerCircleBackgroundColor)
                val offerCircleTextColor = parseColor(it.offerCircleTextColor)
                val bulletPointsTextColor = parseColor(it.listItemTextColor)
                val bulletPointsBulletColor = parseColor(it.bulletColor)
                val checkListIconColor = parseColor(it.checkIconColor)
                // A bitmap is loaded for every offer that passes the filter, so the number of
                // loads grows with the number of active offers.
                val backgroundImage = loadBitmap(context, it.imageUrl)
                val offerCloseButtonColor = parseColor(it.btnCloseColor)
                val offerLegalTextColor = parseColor(it.legalTextColor)
                val offerCircleBorderColor = parseColor(it.offerCircleBorderColor)
                val offerCircleBorderWidth = it.offerCircleBorderWidth

                // The arguments are positional and must follow the OfferUiConfigs constructor's
                // parameter order. That order differs from the declarations above, with the close
                // button color in fourth place and the legal text color after the dates.
                // Reordering them silently swaps values of the same type.
                offersList.add(
                    OfferUiConfigs(
                        titleKey,
                        offerId,
                        offerKey,
                        offerCloseButtonColor,
                        skus,
                        startDate,
                        endDate,
                        offerLegalTextColor,
                        offerLayout,
                        offerBackgroundStartColor,
                        offerBackgroundMiddleColor,
                        offerBackgroundEndColor,
                        offerBulletPointsTitleColor,
                        offerBulletPointsTextColor,
                        offerBulletPointsBackgroundColor,
                        offerTitleTextColor,
                        offerTitleResource,
                        offerOptionTextColor,
                        offerOptionFreeTrialTextColor,
                        noThanksTextColor,
                        daysForwardToStartDisplaying,
                        daysBackwardToStartDisplaying,
                        btnBackgroundStartColor,
                        btnBackgroundEndColor,
                        btnBorderWidth,
                        btnBorderRadius,
                        btnBorderColor,
                        btnTextColor,
                        btnTextResource,
                        showOfferCircle,
                        offerCircleBackgroundColor,
                        offerCircleTextColor,
                        offerCircleBorderColor,
                        offerCircleBorderWidth,
                        bulletPointsTextColor,
                        bulletPointsBulletColor,
                        checkListIconColor,
                        linkColor,
                        backgroundImage
                    )
                )
            }


        // These arguments are also positional. The option colors, for instance, are passed as
        // border color, border width, background start, background, then free-trial text, which is
        // not the order they were read in. Any new field must be inserted at the matching
        // constructor position, and offersList stays last.
        val subscriptionUiConfigs = SubscriptionUiConfigs(layout, closeButtonColor,
        backgroundImage,showTitleOverHeader,titleColor,titleText,subTitleTextColor,
        featuresTextColor, bulletColor,checkIconColor, linkButtonColor,backgroundStartColor,
        backgroundMiddleColor,backgroundColor, legalTextColor,btnTextOption,
        buyButtonBackgroundColor,buyButtonBorderWidth,buyButtonCornerRadius,
        buyButtonBorderColor,buyButtonTextColor,buyButtonTextResource,
        optionTextColor,optionBorderColor,optionBorderWidth,
        optionBackgroundStartColor,optionBackgroundColor,optionFreeTrialTextColor,
        featuredOptionBorderWidth,featuredOptionTextColor,
        featuredOptionFreeTrialTextColor,featuredOptionBackgroundStartColor,
        featuredOptionBackgroundColor,featuredOptionBorderColor,
        optionShowNumberingTitles,optionPreselectSelectedMonth,savingsTextColor,savingsBackgroundColor,
        savingsBorderColor,savingsBorderWidth,showSavingsPercentage,showSavingsMonthCount,
        visiblePeriods,showCarouselIndicators,offersList)
        return  subscriptionUiConfigs
    } catch (ex: Exception) {
        // The trace is printed to standard error rather than through Timber. The same exception
        // object is then thrown again, so callers can still catch the original type.
        ex.printStackTrace()
        throw ex
    }
}

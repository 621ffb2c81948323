/*
 * Holds a Gson-mapped premium offer (text keys, SKUs, colours, sizes, image URL) and turns its
 * date fields into an active window. Both date getters call parseStartingDate, which computes a
 * late-November Friday for the "black-friday" id and otherwise reads offerDate as a month-day in
 * the current year. The window runs from daysBackward days before that date to daysForward days
 * after it. Nothing is cached, so each read recomputes the window from the current clock.
 */
package com.zalrotra.weatherinterface.purchases.domain

import com.zalrotra.common.addDays
import com.zalrotra.common.toCalendar
import com.zalrotra.common.toDate
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

data class PremiumOfferSerialization(
    @SerializedName("titleKey")
    val titleKey: String,
    @SerializedName("offerId")
    val offerId: String,
    @SerializedName("offerKey")
    val offerKey: String,
    @SerializedName("skus")
    val skus: List<String>,
    @SerializedName("offerDate")
    val offerDate: String?,
    @SerializedName("daysBackward")
    val daysBackward: Int,
    @SerializedName("daysForward")
    val daysForward: Int,
    @SerializedName("layout")
    val layout: String,
    @SerializedName("backgroundColor")
    val backgroundColor: String,
    @SerializedName("backgroundStartColor")
    val backgroundStartColor: String,
    @SerializedName("backgroundMiddleColor")
    val backgroundMiddleColor: String,
    @SerializedName("offerDetailsTextColor")
    val offerDetailsTextColor: String,
    @SerializedName("offerDetailsTitleColor")
    val offerDetailsTitleColor: String,
    @SerializedName("offerDetailsBackgroundColor")
    val offerDetailsBackgroundColor: String,
    @SerializedName("titleTextColor")
    val titleTextColor: String,
    @SerializedName("titleTextResource")
    val titleTextResource: String,
    @SerializedName("offerTitleTextColor")
    val offerTitleTextColor: String,
    @SerializedName("offerPeriodTextColor")
    val offerPeriodTextColor: String,
    @SerializedName("noThanksTextColor")
    val noThanksTextColor: String,
    @SerializedName("linkColor")
    val linkColor: String,
    @SerializedName("btnSubscribeBackgroundStartColor")
    val btnSubscribeBackgroundStartColor: String,
    @SerializedName("btnSubscribeBackgroundColor")
    val btnSubscribeBackgroundColor: String,
    @SerializedName("btnSubscribeTextColor")
    val btnSubscribeTextColor: String,
    @SerializedName("btnSubscribeTextResource")
    val btnSubscribeTextResource: String,
    @SerializedName("btnSubscribeCornerRadius")
    val btnSubscribeCornerRadius: Int,
    @SerializedName("btnSubscribeBorderColor")
    val btnSubscribeBorderColor: String,
    @SerializedName("btnSubscribeBorderWidth")
    val btnSubscribeBorderWidth: Int,
    @SerializedName("showOfferCircle")
    val showOfferCircle: Boolean,
    @SerializedName("offerCircleBackgroundColor")
    val offerCircleBackgroundColor: String,
    @SerializedName("offerCircleTextColor")
    val offerCircleTextColor: String,
    @SerializedName("offerCircleBorderColor")
    val offerCircleBorderColor: String,
    @SerializedName("offerCircleBorderWidth")
    val offerCircleBorderWidth: Int,
    @SerializedName("listItemTextColor")
    val listItemTextColor: String,
    @SerializedName("bulletColor")
    val bulletColor: String,
    @SerializedName("checkIconColor")
    val checkIconColor: String,
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("btnCloseColor")
    val btnCloseColor: String,
    @SerializedName("legalTextColor")
    val legalTextColor: String
) {
    // Never throws. Any exception in either branch, such as a parse failure, is caught by
    // runCatching and becomes null, which both getters pass on.
    private fun parseStartingDate(): Calendar? {
        return runCatching {
            // Only this exact id takes the computed path, and offerDate is ignored for it.
            if (offerId == "black-friday") {
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)

                // The calendar keeps the current time of day, because only year, month and day are
                // set.
                val instance = Calendar.getInstance().apply {
                    set(Calendar.YEAR, currentYear)
                    set(Calendar.MONTH, Calendar.NOVEMBER)
                    set(Calendar.DAY_OF_MONTH, 1)
                }

                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, with Thursday=5, so this yields a
                // day offset from November 1. For example, Nov 1 on a Sunday gives (12 - 1) % 7 =
                // 4, i.e. Nov 5. A zero result is replaced by 7.
                val firstThursdayDay =
                    ((12 - instance.get(Calendar.DAY_OF_WEEK)) % 7).let {
                        if (it == 0) 7 else it
                    }
                // Continuing the example, 21 + 4 + 1 = 26, and Nov 1 plus 26 days is Nov 27, the
                // Friday after the fourth Thursday.
                val daysToAdd =
                    21 + firstThursdayDay + 1 // add 21 days to the first Thursday + 1 day for the Friday after

                instance.add(Calendar.DAY_OF_MONTH, daysToAdd)
                instance
            } else {
                // offerDate is expected as month-day and is prefixed with the current year, so
                // "11-25" becomes "<current year>-11-25". A null offerDate is concatenated as the
                // text "null", which fails to parse and ends as null.
                val parsedDate = SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.ENGLISH
                ).parse(Calendar.getInstance().get(Calendar.YEAR).toString() + "-" + offerDate)
                parsedDate?.toCalendar()
            }
        }.getOrNull()
    }

    // Null when no starting date could be derived. Otherwise it is the starting date moved forward
    // by daysForward days via addDays.
    val endDate: Date?
        get() {
        val startingDate = parseStartingDate() ?: return null
        val endDate = startingDate.addDays(daysForward).toDate()
        return endDate
    }

    // Uses the same base date, shifted by the negated daysBackward, so a positive value gives a
    // date before the base date.
    val startDate: Date?
        get() {
        val startingDate = parseStartingDate() ?: return null
        val endDate = startingDate.addDays(-daysBackward).toDate()
        return endDate
    }
}

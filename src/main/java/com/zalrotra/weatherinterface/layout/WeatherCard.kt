/*
 * Builds, orders and stores the list of weather cards. A saved setup string of the form
 * "id,visible,expanded;" is parsed by buildCardList. Every known card missing from it is then
 * added with defaults, and the news card is dropped when the weather language or the news setting
 * rules it out. For non-premium users the list is also forced into a fixed order with all cards
 * visible. serialize writes a list back in the same format, so parsing its output restores ids and
 * flags while titles come from getCardTitle again; indexOfCard and containsCard are the id lookups
 * the ordering steps rely on.
 */
package com.zalrotra.weatherinterface.layout

import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.zalrotra.AppConfig
import com.zalrotra.transparentclockweather.R
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.forecast.current.WeatherCards
import timber.log.Timber
import java.util.Locale

/**
 * Holds one card's id, display title and the visible and expanded flags that serialize stores; all
 * four are mutable so buildCardList can fill a blank card while parsing and later change
 * visibility.
 */
class WeatherCard (
    var cardId: String,
    var title: String?,
    var visible: Boolean,
    var expanded: Boolean) {
    /**
     * Fixed at true for every card; it is neither a constructor parameter nor written by
     * serialize.
     */
    val enabled = true

    companion object {
        /**
         * Returns a new list each call, built in a fixed order: parse, add defaults, filter news,
         * then reorder; the reorder steps rely on current, hourly and daily being present, which
         * the default step guarantees.
         */
        fun buildCardList(
                context: FragmentActivity,
                appConfig: AppConfig,
                prefs: Prefs,
                cardLayoutData: String,
                rcHelper: RcHelper,
                gaHelper: GaHelper,
                iabUtils: IABUtils
        ): ArrayList<WeatherCard> {
            // parse the card layout data ("id,visible,expanded;...") and make cards
            val cardList = arrayListOf<WeatherCard>()
            // Any exception while parsing, such as an entry with fewer than three comma-separated
            // fields, ends the loop; cards already added are kept and the defaults below fill in
            // the rest.
            try {
                val cardArray = cardLayoutData.split(";")
                for (cardData in cardArray) {
                    // Skips the empty piece a trailing semicolon leaves, e.g. "a,1,0;" splits into
                    // "a,1,0" and "".
                    if (cardData != "") {
                        val cardEntryArray = cardData.split(",")
                        val card = WeatherCard("", "", false, false)
                        card.cardId = cardEntryArray[0].trim()
                        // Only the exact text "1" after trimming means true; "0", "true" or
                        // anything else means false.
                        card.visible = cardEntryArray[1].trim() == "1"
                        card.expanded = cardEntryArray[2].trim() == "1"
                        card.title = getCardTitle(context, card.cardId)
                        // Ids unknown to getCardTitle are dropped here; a repeated id is not
                        // checked and is added again.
                        if (card.title != "n/a") {
                            cardList.add(card)
                        }
                    }
                }
            } catch (e: Exception) {
            }
            // fill the remaining cards, if any
            if (!containsCard(WeatherCards.CT_CURRENT.id, cardList)) {
                // The current card goes to the front with expanded false; each default below is
                // appended at the end, visible and expanded, in the order these checks run.
                cardList.add(0, WeatherCard(
                        WeatherCards.CT_CURRENT.id,
                        getCardTitle(context, WeatherCards.CT_CURRENT.id), true, false))
            }
            if (!containsCard(WeatherCards.CT_DAILY.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_DAILY.id,
                        getCardTitle(context, WeatherCards.CT_DAILY.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_HOURLY.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_HOURLY.id,
                        getCardTitle(context, WeatherCards.CT_HOURLY.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_ACTIVITIES.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_ACTIVITIES.id,
                        getCardTitle(context, WeatherCards.CT_ACTIVITIES.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_CLOUD_COVER.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_CLOUD_COVER.id,
                        getCardTitle(context, WeatherCards.CT_CLOUD_COVER.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_MINUTE.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_MINUTE.id,
                        getCardTitle(context, WeatherCards.CT_MINUTE.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_PRECIPITATION.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_PRECIPITATION.id,
                        getCardTitle(context, WeatherCards.CT_PRECIPITATION.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_AIR_QUALITY.id, cardList)) {
                cardList.add(WeatherCard(
                    WeatherCards.CT_AIR_QUALITY.id,
                    getCardTitle(context, WeatherCards.CT_AIR_QUALITY.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_COMFORT.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_COMFORT.id,
                        getCardTitle(context, WeatherCards.CT_COMFORT.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_UV_INDEX.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_UV_INDEX.id,
                        getCardTitle(context, WeatherCards.CT_UV_INDEX.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_WIND.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_WIND.id,
                        getCardTitle(context, WeatherCards.CT_WIND.id), true, true))
            }
            // The API level check only gates this default; a photography entry parsed from the
            // saved string is kept on any API level.
            if (!containsCard(WeatherCards.CT_PHOTOGRAPHY.id, cardList)
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_PHOTOGRAPHY.id,
                        getCardTitle(context, WeatherCards.CT_PHOTOGRAPHY.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_SUN.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_SUN.id,
                        getCardTitle(context, WeatherCards.CT_SUN.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_MOON.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_MOON.id,
                        getCardTitle(context, WeatherCards.CT_MOON.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_POLLEN.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_POLLEN.id,
                        getCardTitle(context, WeatherCards.CT_POLLEN.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_MARINE.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_MARINE.id,
                        getCardTitle(context, WeatherCards.CT_MARINE.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_HURRICANE_TRACKER.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_HURRICANE_TRACKER.id,
                        getCardTitle(context, WeatherCards.CT_HURRICANE_TRACKER.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_RADAR.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_RADAR.id,
                        getCardTitle(context, WeatherCards.CT_RADAR.id), true, true))
            }
            if (!containsCard(WeatherCards.CT_NEWS.id, cardList)) {
                cardList.add(WeatherCard(
                        WeatherCards.CT_NEWS.id,
                        getCardTitle(context, WeatherCards.CT_NEWS.id), true, true))
            }

            // remove the news card if the weather language has no news or news are turned off
            try {
                // Uppercased with the root locale so the result does not depend on the device
                // locale; remote entries are compared as they are, so only uppercase entries can
                // match.
                val weatherLanguage = WeatherUtilities.getWeatherLanguage(prefs)
                        .uppercase(Locale.ROOT)
                // A blank language only logs an analytics event and leaves the news card in place.
                if (weatherLanguage.isEmpty() || weatherLanguage.isBlank()) {
                    gaHelper.logEvent("news", "action", "Empty locale")
                } else {
                    val newsLocale = arrayListOf<String>()
                    val localesArray = rcHelper.newsLocales
                    for(locale in localesArray) {
                            // Null, empty and blank entries from the remote list are skipped.
                            if (locale.isNullOrEmpty() || locale.isNullOrBlank()) continue
                            newsLocale.add(locale)
                    }
                    // The card is removed when the language is not listed or when "key_show_news"
                    // is off; that preference defaults to false, so news stays hidden unless
                    // turned on.
                    if (!newsLocale.contains(weatherLanguage)
                            || !prefs.getBoolean("key_show_news", false)) {
                        // The default step always adds the news card, so indexOfCard does not
                        // return -1 here; removeAt drops its first occurrence.
                        cardList.removeAt(indexOfCard(WeatherCards.CT_NEWS.id, cardList))
                    }
                }
            } catch (e:Exception) {
                // A failure here only logs, and the list is kept as it stands.
                Timber.tag("News").d(e)
            }

            try {
                // bypass layout changes for premium users
                if (appConfig.isPremiumUser()) {
                    // Premium users keep their saved order and their saved visible flags.
                    return cardList
                }

                // force current to be the first element
                val current = indexOfCard(WeatherCards.CT_CURRENT.id, cardList)
                // The default step guarantees current is present, so it is never -1; 0 means it is
                // already first.
                if (current > 0) {
                    cardList.add(0, cardList.removeAt(current))
                }

                // force hourly/daily to be the second/third
                val hourly = indexOfCard(WeatherCards.CT_HOURLY.id, cardList)
                val daily = indexOfCard(WeatherCards.CT_DAILY.id, cardList)
                // Whichever of hourly and daily comes earlier is moved first, because moving it to
                // index 1 leaves the later one's index unchanged, while moving the later one first
                // would shift the other right by one and make its stored index stale. Relative
                // order is kept: [current, X, daily, hourly] has daily=2, hourly=3, so the else
                // branch gives [current, daily, X, hourly], then [current, daily, hourly, X].
                if (hourly < daily) {
                    cardList.add(1, cardList.removeAt(hourly))
                    cardList.add(2, cardList.removeAt(daily))
                } else {
                    cardList.add(1, cardList.removeAt(daily))
                    cardList.add(2, cardList.removeAt(hourly))
                }

                // place the configured cards right after them, in the configured order
                var newIndex = 3
                // Each configured id is looked up again because the previous move shifted indices;
                // an id not in the list gives -1, removeAt throws, and the outer catch returns the
                // list as far as it was reordered, skipping the news move and the visibility
                // reset.
                appConfig.getCardOrder().forEach {
                    cardList.add(newIndex, cardList.removeAt(
                            indexOfCard(it, cardList)
                    ))
                    newIndex++
                }

                // move the news card to its configured position
                val newsCardIndex = try {
                    (rcHelper.remoteConfig.getLong("news_card_index") ?: 10L).toInt()
                } catch (e: Exception) {
                    // Any failure reading the remote value falls back to index 10.
                    10
                }

                // -1 when the news card was removed above, in which case nothing moves.
                val newsIndex = indexOfCard(WeatherCards.CT_NEWS.id, cardList)
                if (newsIndex >= 0) cardList.add(
                        if (newsCardIndex >= cardList.size) {
                            // cardList.size is read before removeAt runs, so an index past the end
                            // becomes an append: with 18 cards and index 25 the target is 17, and
                            // add(17) on the 17 remaining items puts news last.
                            cardList.size - 1
                        } else {
                            newsCardIndex
                        },
                        cardList.removeAt(
                                newsIndex
                        )
                )

                // Non-premium users see every card, whatever visible flag was saved or defaulted.
                for(item in cardList) {
                    item.visible = true
                }


            } catch (e: Exception) {}

            // Also reached when a reorder step threw, with the list in whatever state it had then.
            return cardList
        }

        /**
         * Writes each card as its id and its visible and expanded flags ("1" or "0"), followed by
         * ";", the format buildCardList parses; titles are not stored. Two cards give e.g.
         * "a,1,1;b,0,1;", and a null or empty list gives "".
         */
        fun serialize(cardList: ArrayList<WeatherCard>?): String {
            var data = ""
            val list = cardList ?: arrayListOf()
            list.forEach {
                data = data + it.cardId + "," +
                        (if (it.visible) "1" else "0") + "," +
                        (if (it.expanded) "1" else "0") + ";"
            }
            return data
        }

        /**
         * Linear scan returning the first index whose id matches exactly, or -1 when none does;
         * several callers pass the result straight to removeAt, where -1 throws.
         */
        fun indexOfCard(id: String, cardList: ArrayList<WeatherCard>): Int {
            for (index in cardList.indices) {
                if (cardList[index].cardId == id) return index
            }
            return -1
        }

        /**
         * Same exact-id scan as indexOfCard, reporting only whether a match exists; the default
         * step uses it so each default card is added at most once.
         */
        fun containsCard(id: String, cardList: ArrayList<WeatherCard>): Boolean {
            cardList.forEach {
                if (it.cardId == id) return true
            }
            return false
        }

        /**
         * Maps a card id to its localized title; any other id yields "n/a", which buildCardList
         * uses to drop unknown ids from the saved setup.
         */
        fun getCardTitle(activity: FragmentActivity, id: String): String {
            return when (id) {
                WeatherCards.CT_CURRENT.id -> activity.getString(R.string.forecast_currentForecast)
                WeatherCards.CT_DAILY.id -> activity.getString(R.string.forecast_dailyForecast)
                WeatherCards.CT_HOURLY.id -> activity.getString(R.string.forecast_hourlyForecast)
                WeatherCards.CT_MINUTE.id -> activity.getString(R.string.x_minute_weather)
                WeatherCards.CT_AIR_QUALITY.id -> activity.getString(R.string.air_quality_information)
                WeatherCards.CT_COMFORT.id -> activity.getString(R.string.comfort_dewpoint_level)
                WeatherCards.CT_WIND.id -> activity.getString(R.string.forecast_windForecast)
                WeatherCards.CT_PHOTOGRAPHY.id -> activity.getString(R.string.photography_title)
                WeatherCards.CT_SUN.id -> activity.getString(R.string.fc_sun)
                WeatherCards.CT_MOON.id -> activity.getString(R.string.fc_moon)
                WeatherCards.CT_UV_INDEX.id -> activity.getString(R.string.fc_uv_index)
                WeatherCards.CT_HURRICANE_TRACKER.id -> activity.getString(R.string.hurricane_tracker)
                WeatherCards.CT_RADAR.id -> activity.getString(R.string.weather_radar)
                WeatherCards.CT_PRECIPITATION.id -> activity.getString(R.string.fc_precipitation)
                WeatherCards.CT_NEWS.id -> activity.getString(R.string.news)
                WeatherCards.CT_ACTIVITIES.id -> activity.getString(R.string.activity_forecast)
                WeatherCards.CT_CLOUD_COVER.id -> activity.getString(R.string.cloud_cover_forecast)
                WeatherCards.CT_POLLEN.id -> activity.getString(R.string.pollen_card_title)
                WeatherCards.CT_MARINE.id -> activity.getString(R.string.marine_card_title)
                else -> "n/a"
            }
        }

        /**
         * Returns the saved "weather_card_setup" string. When it is empty, builds a two-card
         * default whose hourly/daily order follows whether "weather_layout_order" contains
         * "WL_DAILY", and buildCardList then adds the remaining cards.
         */
        fun getCardSetup(prefs: Prefs): String {
            var weatherCardSetup = prefs.getString("weather_card_setup", "")
            if (weatherCardSetup == "") {
                weatherCardSetup = if (prefs.getString("weather_layout_order", "")
                                .contains("WL_DAILY")) {
                    "${WeatherCards.CT_DAILY.id},1,1;${WeatherCards.CT_HOURLY.id},1,1"
                } else {
                    "${WeatherCards.CT_HOURLY.id},1,1;${WeatherCards.CT_DAILY.id},1,1"
                }
            }
            return weatherCardSetup
        }
    }
}

/*
 * Checks one saved location's hourly forecast against the user's alert settings and posts at most
 * one notification each for a change in weather condition, a temperature outside the set range,
 * and strong wind. It runs as an extension of WeatherAlertUpdateWorker and uses its prefs,
 * context, appSettings, myLocation and use cases. The three weather checks run in that order, and
 * only when the weatherAlerts preference is on. Each check sits in its own try block and labeled
 * run block, so a failure or early exit in one still lets the next one run. Each check reads from
 * prefs what it last alerted, to avoid repeats, and writes the new state back after notifying.
 * Enabled indices notifications are checked afterwards, whether or not weather alerts are on.
 */
package com.zalrotra.services

import androidx.appcompat.content.res.AppCompatResources
import com.zalrotra.alerts.WeatherAlertUtilities
import com.zalrotra.alerts.WeatherConditionAlerts
import com.zalrotra.alerts.WeatherTemperatureAlerts
import com.zalrotra.alerts.WeatherWindAlerts
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.parseDate
import com.zalrotra.common.startOfDay
import com.zalrotra.common.toCalendar
import com.zalrotra.domain.base.unwrap
import com.zalrotra.indices.domain.CheckForIndicesNotificationUseCaseParams
import com.zalrotra.indices.model.IndicesNotification
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.weather.WeatherConditions
import com.zalrotra.weather.data.WeatherHourlyCondition
import java.text.DateFormat
import java.text.ParseException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt
import timber.log.Timber

/**
 * locationIndex picks the Locations entry whose weather data every check reads; it is also handed
 * to each notification and to the indices use case.
 */
internal suspend fun WeatherAlertUpdateWorker.runWeatherAlertChecks(locationIndex: Int) {
    // weather alerts
    if (prefs.getBoolean("weatherAlerts", false)) {

        Timber.i("[nwa] [alerts] Weather alerts enabled, checking conditions")

        try {
            // The labeled run block lets each early exit below leave only the condition check,
            // with return@conditionAlerts, so control moves on to the temperature check.
            run conditionAlerts@{
                // hourly weather conditions
                if (prefs.getBoolean("weatherAlerts", true)) {
                    Utilities.log(
                        context,
                        "[wpd] [wal] checking for condition alerts"
                    )
                    // A missing Locations instance, entry or weatherData ends this check without
                    // an alert.
                    val newLocation = Locations.getInstance(context)?.get(locationIndex)?.weatherData
                    newLocation ?: return@conditionAlerts

                    val weatherDetails = newLocation.getDetailedCondition(0)

                    val now = Calendar.getInstance().time
                    val currentTimePeriod = WeatherConditionAlerts.getCurrentDayPeriod()
                    // These values record the day period of the previous run and the condition
                    // group last alerted; comparing that period with the current one decides
                    // whether an alert may fire at all.
                    val lastTimePeriod = prefs.getString("last_wa_period", "")
                    var lastCondition = prefs.getInt(0, "last_wa_condition_group")
                    var alertedCondition: WeatherHourlyCondition? = null

                    val cPeriodName = currentTimePeriod.name
                    val hStart = currentTimePeriod.startHour
                    val hEnd = currentTimePeriod.endHour

                    Utilities.log(context, "[wpd] [wal] checking for period $hStart - $hEnd")

                    // forecasts within the current day period
                    val hourly12 = ArrayList<WeatherHourlyCondition>()
                    // Keeps only hours that fall strictly inside the current day period and are
                    // still in the future; for example, with a period of 12 to 18 and now at
                    // 14:20, the 15:00, 16:00 and 17:00 entries pass, while 14:00 fails the
                    // now.before test.
                    for (hw in weatherDetails.hourlyConditions) {

                        val hStr = hw.localTime
                        val dateStr = hw.localDate
                        // Each hour's Date is built from its yyMMdd date, with the hour field set
                        // to localTime and the minutes zeroed.
                        val d = parseDate(dateStr, "yyMMdd")
                        val hDate = if (d != null) {
                            val hDateCal = d.toCalendar()
                            hDateCal.set(Calendar.MINUTE, 0)
                            hDateCal.set(Calendar.HOUR_OF_DAY, hStr)
                            hDateCal.time
                        } else {
                            null
                        }

                        // let gives a non-null result whenever hDate exists, so the elvis return
                        // fires only when a date failed to parse; one unparsable entry therefore
                        // abandons the whole condition check instead of skipping that hour.
                        hDate?.let { w ->
                            if (w.after(currentTimePeriod.start) && w.before(currentTimePeriod.end)) {
                                if (now.before(w)) {
                                    hourly12.add(hw)
                                }
                            }
                        } ?: return@conditionAlerts
                    }

                    Utilities.log(
                        context, "[wpd] [wal] checking " + hourly12.size +
                                " conditions, last condition is $lastCondition"
                    )
                    // Entering a new day period resets the remembered group to 0, so the group
                    // comparison below starts afresh for that period.
                    if (lastTimePeriod != cPeriodName) {
                        // alert for all conditions
                        lastCondition = 0
                    }

                    // The period is saved before the loop, whatever the loop finds. A later run in
                    // the same period sees lastTimePeriod equal to cPeriodName, the inner test
                    // below fails, and no condition alert is raised until the next period begins,
                    // which gives at most one per period.
                    prefs.putString("last_wa_period", cPeriodName)
                    // Picks the first upcoming hour, in forecast order, whose condition has its
                    // own alert toggle on and whose condition group differs from lastCondition;
                    // the break stops at that first match.
                    for (hw in hourly12) {
                        val w = WeatherConditions.getConditionGroup(hw.conditionId)
                        if (prefs.getBoolean(WeatherAlertUtilities.getConditionAlertKey(hw.conditionId), false)) {
                            if (lastCondition != w) {
                                // here is the change in the weather we're looking for
                                if (lastTimePeriod != cPeriodName) {
                                    // we have a different time period, so alert
                                    alertedCondition = hw
                                    break
                                }
                            }
                        }
                    }

                    if (alertedCondition == null) {
                        Utilities.log(context, "[wpd] [wal] no condition found, exit")
                        return@conditionAlerts
                    }

                    // The notification is posted only when the condition resolves to a non-blank
                    // display name; otherwise no alert is shown and the stored group is left
                    // unchanged.
                    val cName = WeatherConditions.getWeatherCondition(
                        context, alertedCondition.conditionId, false
                    )
                    if (cName.trim() != "") {
                        WeatherConditionAlerts.showNotification(
                            context,
                            appConfig,
                            appSettings!!,
                            myLocation!!,
                            prefs,
                            locationIndex,
                            newLocation,
                            alertedCondition
                        )

                        Utilities.log(context, "[wpd] [wal] save last alert info")
                        // Records the alerted hour's condition group under
                        // last_wa_condition_group, which is the value read into lastCondition on
                        // the next run.
                        prefs.putInt(
                            WeatherConditions.getConditionGroup(alertedCondition.conditionId),
                            "last_wa_condition_group"
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception in the condition check is logged at debug level, and the temperature
            // check still runs.
            Timber.d(e)
        }
        Timber.i("[nwa] [alerts] Checked for weather condition alerts")

        // temperature alerts
        var lastTempWarningLocationId: String
        var lastTempWarningDate: Date
        // Read once and passed to both temperature notification calls below.
        val metric = appSettings!!.metric
        val dateFormat: DateFormat = WeatherTemperatureAlerts.dateTimeFormat

        try {
            run temperatureAlerts@{
                if (ApplicationUtilities.isTemperatureAlertEnabled(context, prefs)) {
                    Utilities.log(context, "[alr] [tmp] checking for temperature alerts")

                    val locations = Locations.getInstance(context)
                    val newLocations = locations?.get(locationIndex)?.weatherData
                    newLocations ?: return@temperatureAlerts

                    val weatherDetails = newLocations.getDetailedCondition(0)

                    // now, more than last warning date?
                    val now = Calendar.getInstance().time

                    // The stored location name and forecast time of the last temperature alert
                    // decide below whether a new alert would be a repeat.
                    lastTempWarningLocationId =
                        prefs.getString("last_temp_warning_location", "")
                    var str =
                        prefs.getString("last_temp_warning_date", "")
                    val defaultDate = Calendar.getInstance().time

                    // An empty or unparsable stored date falls back to the current time, so the
                    // repeat tests below compare against now.
                    lastTempWarningDate = try {
                        if (str.isEmpty()) defaultDate else dateFormat.parse(str)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        defaultDate
                    }
                    Utilities.log(
                        context,
                        "[alr] [tmp] last warning location: $lastTempWarningLocationId"
                    )
                    Utilities.log(context, "[alr] [tmp] last warning date: $lastTempWarningDate")

                    // Both thresholds come from prefs, with defaults from integer resources, and
                    // are compared with whole Celsius degrees below.
                    val lowTempWarning = prefs.getInt(
                        context.resources.getInteger(
                            R.integer.DEFAULT_TEMPERATURE_WARNING_LOW_THRESHOLD
                        ),
                        "lowTemperatureWarning"
                    )
                    val highTempWarning = prefs.getInt(
                        context.resources.getInteger(
                            R.integer.DEFAULT_TEMPERATURE_WARNING_HIGH_THRESHOLD
                        ),
                        "highTemperatureWarning"
                    )
                    Utilities.log(
                        context, "[alr] [tmp] low/high is " + lowTempWarning
                                + ", " + highTempWarning
                    )
                    val currentLocationId = locations.get(locationIndex).locationName
                    // For the same location, an alert stays in force until the forecast hour it
                    // was raised for has passed, and until then the check ends here; for a
                    // different location this test is skipped.
                    if (lastTempWarningLocationId == currentLocationId) {
                        // is now before the last alert
                        if (now.before(lastTempWarningDate)) {
                            Utilities.log(
                                context,
                                "[alr] [tmp] last alert is still active, exiting..."
                            )
                            return@temperatureAlerts
                        }
                    }

                    // get forecast until the end of today
                    val now2 = Calendar.getInstance()
                    val todayCal = startOfDay(now2)
                    todayCal.add(Calendar.DAY_OF_YEAR, 1)
                    val tomorrow = todayCal.time
                    val hourly = ArrayList<WeatherHourlyCondition>()
                    for (hw in weatherDetails.hourlyConditions) {
                        val date = WeatherTemperatureAlerts.parseLocalDate(hw.localDate)
                        val dateTime = WeatherTemperatureAlerts.getDateTime(
                            hw.localTime,
                            date
                        )
                        if (now.before(dateTime) && dateTime.before(tomorrow)) {
                            hourly.add(hw)
                        }
                    }

                    var notificationItem: WeatherHourlyCondition? =
                        null

                    for (w in hourly) {
                        // Any hour without a numeric tempCelsius ends the temperature check
                        // entirely instead of skipping to the next hour.
                        val tempValueCelsius = w.tempCelsius?.toFloatOrNull()
                            ?: return@temperatureAlerts
                        val tempCelsius = tempValueCelsius.roundToInt()

                        val date = WeatherTemperatureAlerts.parseLocalDate(w.localDate)
                        val dateTime = WeatherTemperatureAlerts.getDateTime(
                            w.localTime,
                            date
                        )
                        // Rounding comes before comparing, and both comparisons are strict: with a
                        // range of 0 to 30, 30.4 rounds to 30 and passes, while 30.6 rounds to 31
                        // and triggers.
                        if (tempCelsius < lowTempWarning || tempCelsius > highTempWarning) {
                            // alert if the last alert was for another location
                            if (lastTempWarningLocationId != currentLocationId) {
                                notificationItem = w
                                break
                            }

                            // is the date different now than the date of the last alert?
                            // Converting the Date to String: albeit same date, time is different
                            val calLast =
                                WeatherTemperatureAlerts.dayFormat.format(dateTime)
                            val calNow = WeatherTemperatureAlerts.dayFormat.format(
                                lastTempWarningDate
                            )
                            if (calLast != calNow) {
                                notificationItem = w
                                break
                            }
                        }
                    }

                    // Reached when no hour leaves the range, or when every hour that does falls on
                    // the day already alerted for this location.
                    if (notificationItem == null) {
                        Utilities.log(
                            context,
                            "[alr] [tmp] found warning on same day. skipping..."
                        )
                        return@temperatureAlerts
                    }

                    val tempValueCelsius = notificationItem.tempCelsius?.toFloatOrNull()
                        ?: return@temperatureAlerts
                    val tempCelsius = tempValueCelsius.roundToInt()

                    val date = WeatherTemperatureAlerts.parseLocalDate(
                        notificationItem.localDate
                    )
                    val dateTime = WeatherTemperatureAlerts.getDateTime(
                        notificationItem.localTime, date
                    )

                    // Below the low threshold gives the low alert with that threshold. Since
                    // notificationItem was chosen only outside the range, the else branch covers
                    // readings above the high threshold.
                    if (tempCelsius < lowTempWarning) {
                        Utilities.log(context, "[alr] [tmp] low warning")
                        WeatherTemperatureAlerts.showNotification(
                            context,
                            myLocation!!,
                            appSettings!!,
                            metric,
                            lowTempWarning,
                            locationIndex,
                            notificationItem.localDate,
                            notificationItem.localTime,
                            context.resources.getString(R.string.temp_alert_low),
                            AppCompatResources.getDrawable(
                                context,
                                R.drawable.ic_alert_temperature_low
                            )
                        )
                    } else {
                        Utilities.log(context, "[alr] [tmp] high warning")
                        WeatherTemperatureAlerts.showNotification(
                            context,
                            myLocation!!,
                            appSettings!!,
                            metric,
                            highTempWarning,
                            locationIndex,
                            notificationItem.localDate,
                            notificationItem.localTime,
                            context.resources.getString(R.string.temp_alert_high),
                            AppCompatResources.getDrawable(
                                context,
                                R.drawable.ic_alert_temperature_high
                            )
                        )
                    }

                    // Saving the forecast hour, not the current time, is what lets the
                    // still-active test above hold back alerts for this location until that hour
                    // has passed.
                    lastTempWarningDate = dateTime
                    lastTempWarningLocationId = currentLocationId
                    str = dateFormat.format(lastTempWarningDate)

                    prefs.putString("last_temp_warning_date", str)
                    prefs.putString(
                        "last_temp_warning_location",
                        lastTempWarningLocationId
                    )
                }
            }
        } catch (e: java.lang.Exception) {
            // Failures in the temperature check are printed, and the wind check still runs.
            e.printStackTrace()
        }
        Timber.i("[nwa] [alerts] Checked for temperature alerts")

        // wind warning
        var lastWindWarningLocation: String
        val simpleDateFormat: DateFormat = WeatherWindAlerts.dateTimeFormat
        try {
            run windAlerts@{
                if (ApplicationUtilities.isWindAlertEnabled(context, prefs)) {
                    Utilities.log(context, "[alr] [wnd] checking for wind alerts")

                    val locations = Locations.getInstance(context)
                    val newLocations = locations?.get(locationIndex)?.weatherData
                    newLocations ?: return@windAlerts

                    val weatherDetails = newLocations.getDetailedCondition(0)

                    // The wind check uses the same bookkeeping as the temperature check but under
                    // its own keys, so each kind of alert holds back only its own repeats.
                    lastWindWarningLocation = prefs.getString("last_wind_warning_location", "")
                    var str = prefs.getString("last_wind_warning_date", "")
                    // Starts as the current time and keeps it when nothing is stored or parsing
                    // fails.
                    var lastWindWarningDate = Calendar.getInstance().time
                    try {
                        if (str.isNotEmpty()) {
                            lastWindWarningDate = simpleDateFormat.parse(str)
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    Utilities.log(context, "[alr] [wnd] last warning location: $lastWindWarningLocation")
                    Utilities.log(context, "[alr] [wnd] last warning date: $lastWindWarningDate")

                    // The threshold comes from prefs, with a default from an integer resource, and
                    // is compared with the rounded km/h speed.
                    val windWarning = prefs.getInt(
                        context.resources.getInteger(R.integer.DEFAULT_STRONG_WIND_WARNING_THRESHOLD),
                        "strongWindWarning"
                    )
                    Utilities.log(context, "[alr] [wnd] wind warning is $windWarning")

                    val currentLocationId = locations.get(locationIndex).locationName

                    // now, more than last warning date?
                    val now = Calendar.getInstance().time

                    // Same still-active rule as for temperature: for the last alerted location,
                    // nothing fires until the stored forecast hour has passed.
                    if (lastWindWarningLocation == currentLocationId) {
                        // is now before the last alert
                        if (now.before(lastWindWarningDate)) {
                            Utilities.log(context, "[alr] [wnd] last alert is still active, exiting...")
                            return@windAlerts
                        }
                    }

                    // get forecast until the end of today
                    val now2 = Calendar.getInstance()
                    val todayCal = startOfDay(now2)
                    todayCal.add(Calendar.DAY_OF_YEAR, 1)
                    val tomorrow = todayCal.time
                    val hourly = ArrayList<WeatherHourlyCondition>()
                    for (hw in weatherDetails.hourlyConditions) {

                        val date = WeatherWindAlerts.parseLocalDate(hw.localDate)
                        val dateTime = WeatherWindAlerts.getDateTime(
                            hw.localTime,
                            date
                        )
                        if (now.before(dateTime) && dateTime.before(tomorrow)) {
                            hourly.add(hw)
                        }
                    }

                    var notificationItem: WeatherHourlyCondition? =
                        null

                    for (w in hourly) {

                        // Any hour whose windSpeedKmph is not numeric ends the wind check without
                        // an alert.
                        val windSpeed: Float =
                            w.windSpeedKmph.toFloatOrNull() ?: return@windAlerts

                        val date = WeatherWindAlerts.parseLocalDate(w.localDate)
                        val dateTime = WeatherWindAlerts.getDateTime(
                            w.localTime,
                            date
                        )
                        // The comparison is strictly greater after rounding: with a threshold of
                        // 50, 50.4 km/h rounds to 50 and passes, while 50.6 rounds to 51 and
                        // alerts.
                        if (windSpeed.roundToInt() > windWarning) {
                            // alert if the last alert was for another location
                            if (lastWindWarningLocation != currentLocationId) {
                                notificationItem = w
                                break
                            }

                            // is the date different now than the date of the last alert?
                            // Converting the Date to String: albeit same date, time is different
                            val calLast = WeatherWindAlerts.dayFormat.format(dateTime)
                            val calNow = WeatherWindAlerts.dayFormat.format(
                                lastWindWarningDate
                            )
                            if (calLast != calNow) {
                                notificationItem = w
                                break
                            }
                        }
                    }

                    if (notificationItem == null) {
                        Utilities.log(context, "[alr] [tmp] found warning on same day. skipping...")
                        return@windAlerts
                    }

                    val date = WeatherWindAlerts.parseLocalDate(
                        notificationItem.localDate
                    )
                    val dateTime = WeatherWindAlerts.getDateTime(
                        notificationItem.localTime,
                        date
                    )
                    Utilities.log(context, "[alr] [wnd] wind warning")
                    // The threshold and the user's speed unit go to the notification, which
                    // identifies the hour by its localDate and localTime.
                    WeatherWindAlerts.showNotification(
                        context,
                        myLocation!!,
                        appSettings!!,
                        appSettings!!.windSpeedUnit,
                        windWarning,
                        locationIndex,
                        notificationItem.localDate,
                        notificationItem.localTime
                    )
                    // The forecast hour and location name of this alert become the state that the
                    // next run's repeat tests read.
                    lastWindWarningDate = dateTime
                    lastWindWarningLocation = currentLocationId
                    str = simpleDateFormat.format(lastWindWarningDate)
                    prefs.putString("last_wind_warning_date", str)
                    prefs.putString("last_wind_warning_location", lastWindWarningLocation)
                }
            }
        } catch (e: java.lang.Exception) {
            Timber.d(e)
        }
        Timber.i("[nwa] [alerts] Checked for wind alerts")
    }

    // Indices notifications
    val indicesNotifications =
        unwrap(loadIndicesNotificationDataUseCase(Unit)) as List<IndicesNotification>? ?: return

    // Disabled entries are never checked.
    val activeNotifications = indicesNotifications.filter { it.isEnabled }

    // Each enabled entry gets its own use case call, in list order, with the same location index
    // and prefs.
    activeNotifications.forEach { d ->
        Timber.i("[nwa] [indices] Checking indices notification for enabled notifications")

        val params = CheckForIndicesNotificationUseCaseParams(
            indicesNotification = d,
            locationIndex = locationIndex,
            prefs
        )
        checkForIndicesNotificationUseCase(params)
        Timber.i("[nwa] [indices] Indices notification check completed")
    }
}

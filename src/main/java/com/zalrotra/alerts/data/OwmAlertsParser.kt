/*
 * Fetches weather alerts for one coordinate from the OpenWeatherMap One Call endpoint and turns
 * them into AlertData. getAlertData first reads the whole response body into a string on the IO
 * dispatcher, then parses it as JSON and maps the first entry of the "alerts" array. The companion
 * helpers supply the field values: missing or "null" strings become empty, and epoch seconds
 * become local time stamps. The hour offset for those stamps comes from the caller's timezone
 * string.
 */
package com.zalrotra.alerts.data

import com.zalrotra.alerts.model.AlertData
import com.zalrotra.common.network.WebService
import com.zalrotra.common.weather.WeatherServers
import com.zalrotra.config.RcHelper
import com.zalrotra.logger.LogHelper
import com.zalrotra.utilities.Prefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

class OwmAlertsParser @Inject constructor(
    private val webService: WebService,
    helper: RcHelper,
    prefs: Prefs
) {
    private val apiKey = helper.getOwmApiKey()
    /**
     * Chunk size, in chars, for each read of the response; it limits how much is copied per pass,
     * not the total size of the body.
     */
    private val bufferSize = 36 * 1024
    private val updateInterval = helper.getUpdateInterval()
    /**
     * Lowercased with the English locale so the device locale's case rules cannot change the code
     * sent to the web service.
     */
    private val languageCode = WeatherServers.getServerName(2).lowercase(Locale.ENGLISH)

    /**
     * Returns an empty list when no response or body arrives. Otherwise it returns one entry for
     * the alert read, which is null if mapping it threw. The timezone is expected in a form like
     * "+05:30", and only its hour part is used.
     */
    suspend fun getAlertData(lat: Double, lon: Double, timezone: String): List<AlertData?> {
        Timber.tag("OWM_ALERTS")
        Timber.d("fetch owm alerts")
        val weatherUrl =
            "https://api.openweathermap.org/data/2.5/onecall?lat=$lat&lon=$lon&exclude=hourly,daily,minutely,current&appid=$apiKey"
        Timber.tag("OWM_ALERTS")
        // the api key is left out of the log
        Timber.d(weatherUrl.substringBefore("&appid="))
        // A null from this block means either that fetch returned nothing or that the response had
        // no body; both lead to the empty result below.
        val builder: StringBuilder? = withContext(Dispatchers.IO) {
            webService.fetch(
                weatherUrl,
                updateInterval,
                "network_alerts",
                languageCode,
                false
            )?.let {
                val sBuilder = StringBuilder()
                // Leaves the whole withContext block with null, so no StringBuilder is returned
                // for a bodiless response.
                val inputStream = (it.body() as ResponseBody?)?.byteStream() ?: return@withContext null

                val greader = InputStreamReader(inputStream)
                val buff = CharArray(bufferSize)
                var n: Int
                // Each pass appends exactly the n chars just read, and the loop stops when read
                // signals end of stream with -1.
                while (greader.read(buff).also { n = it } != -1) {
                    sBuilder.append(buff, 0, n)
                }
                inputStream.close()
                greader.close()

                sBuilder
            }
        }

        val alertList = mutableListOf<AlertData?>()

        if (builder == null) {
            return emptyList()
        }

        val data = builder.toString()
        val weatherContainer = JSONObject(data)

        // Without an "alerts" key, alertList stays empty and an empty list is returned.
        if (weatherContainer.has("alerts")) {
            val alertsArray = weatherContainer.getJSONArray("alerts")
            // only the first alert is used
            for (i in 0 until 1) {
                val alert = alertsArray.getJSONObject(i)
                // Any exception while filling the alert is logged, and the entry becomes null
                // instead of failing the whole call. For example, a missing "start" gives
                // "".toLong(), which throws NumberFormatException.
                val weatherAlert: AlertData? = try {
                    AlertData().apply {
                        description = getStringOrEmpty("description", alert)
                        sender = getStringOrEmpty("sender_name", alert)
                        // Both sender fields are filled from the same "sender_name" value.
                        senderName = getStringOrEmpty("sender_name", alert)
                        headline = getStringOrEmpty("event", alert)
                        sent = formatAlertTime(getStringOrEmpty("start", alert).toLong(), timezone)
                        category = ""
                        severity = ""
                        effective = ""
                        // The end time gives the expiry, so the use case keeps the alert while it lasts.
                        expires = getStringOrEmpty("end", alert).toLongOrNull()
                            ?.let { formatAlertTime(it, timezone) } ?: ""
                    }
                } catch (e: Exception) {
                    LogHelper.logException(e)
                    null
                }
                alertList.add(weatherAlert)
            }
        }

        return alertList.toList()
    }

    companion object {
        private fun getStringOrEmpty(key: String?, event: JSONObject?): String {
            var value = ""
            try {
                // Yields "" both for an absent key and for a JSON null, which getString returns as
                // the text "null". On Android's org.json, a numeric value such as "start" comes
                // back as its decimal text, and the toLong calls depend on that.
                value = if (event!!.has(key) && event.getString(key) != "null") event.getString(key) else ""
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return value
        }

        /**
         * Example: 0 seconds with timezone "+05:30" gives hour offset 5 and
         * "1970-01-01T05:00+05:00". With "-03:00" the offset is -3, which gives
         * "1969-12-31T21:00-03:00".
         */
        private fun formatAlertTime(timeInSeconds: Long, timezone: String): String {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                // Seconds become milliseconds in Long arithmetic, so current epoch values do not
                // overflow.
                timeInMillis = timeInSeconds * 1000
            }
            // Only the text before the first ":" is parsed, so the 30 minutes of "+05:30" are
            // dropped. A non-numeric hour part throws NumberFormatException, which the try in
            // getAlertData turns into a null entry.
            val hoursOffset = timezone.split(":").toTypedArray()[0].toInt()
            // The calendar stays in UTC, so adding the offset shifts the fields read back to
            // wall-clock time. It also rolls the day, month and year over when needed.
            calendar.add(Calendar.HOUR_OF_DAY, hoursOffset)

            val year = calendar[Calendar.YEAR]
            // Calendar.MONTH is zero-based, so January is 0 until 1 is added.
            val month = (calendar[Calendar.MONTH] + 1).toString().padStart(2, '0')
            val day = calendar[Calendar.DAY_OF_MONTH].toString().padStart(2, '0')
            val hourOfDay = calendar[Calendar.HOUR_OF_DAY].toString().padStart(2, '0')
            val minute = calendar[Calendar.MINUTE].toString().padStart(2, '0')
            // A minute-precision local stamp with the applied offset, e.g. "2024-03-05T14:07+05:00".
            return "$year-$month-${day}T${hourOfDay}:$minute" + String.format(Locale.US, "%+03d:00", hoursOffset)
        }
    }
}

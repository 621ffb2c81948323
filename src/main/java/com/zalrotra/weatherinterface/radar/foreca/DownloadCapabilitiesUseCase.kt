/*
 * Requests the capabilities JSON with the caller's authorization header and turns the entry whose
 * id matches params.imageId into a Capabilities holding its current index, its array position and
 * its available times. It then shortens that list. For image 14 at array position 8 or later, it
 * keeps up to eight times before the current one. Otherwise it drops the times before the current
 * one and thins the leading entries toward 3-hour or 30-minute spacing, as the
 * "key_future_radar_forecast_hours" preference chooses. Parsing runs on Dispatchers.Default; only
 * the network read moves to IO.
 */
package com.zalrotra.weatherinterface.radar.foreca

import android.content.Context
import com.zalrotra.common.Utilities
import com.zalrotra.common.network.WebService
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.UseCase
import com.zalrotra.logger.LogHelper
import com.zalrotra.weatherinterface.radar.utils.Capabilities
import com.zalrotra.weatherinterface.radar.utils.UtcTimeUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

class DownloadCapabilitiesUseCase @Inject constructor(
    private val context: Context,
    private val webService: WebService,
    private val rcHelper: RcHelper
) : UseCase<DownloadCapabilitiesUseCaseParams, Capabilities>(
    dispatcher = Dispatchers.Default
) {

    private val hexDigits = "0123456789ABCDEF".toCharArray()

    /**
     * Each byte becomes two uppercase hex digits, high nibble first; masking with 0xFF before the
     * shift keeps negative bytes in range, so byte -1 gives "FF" and 0x0A gives "0A".
     */
    fun ByteArray.toHex(): String {
        val result = CharArray(this.size * 2)
        for (i in this.indices) {
            val octet: Int = this[i].toInt()
            result[i * 2] = hexDigits[(octet and 0xFF) ushr 4]
            result[i * 2 + 1] = hexDigits[octet and 0x0F]
        }
        return String(result)
    }

    /**
     * A missing or unreadable response, or no entry matching imageId, ends in an exception thrown
     * from here, because the trimming below dereferences capabilities with !!.
     */
    override suspend fun execute(params: DownloadCapabilitiesUseCaseParams): Capabilities {

        val productId = params.productId

        val id = params.imageId

        val referenceTime = params.referenceTime
        val forecastForTime = params.forecastForTime

        // set the capabilities url, the last argument is the md5 of the current date and the api key
        val url = String.format(
            Locale.getDefault(),
            "${rcHelper.remoteConfig.getString("app_new_foreca_radar_base_url")}/api/v1/capabilities",
            productId,
            referenceTime,
            forecastForTime,
            (SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
                + rcHelper.remoteConfig.getString("app_foreca_radar_api_key"))
                .let {
                    // Hashes today's yyyyMMdd date, formatted in the default locale and joined
                    // with the remote-config value, into 32 lowercase hex digits.
                    try {
                        MessageDigest.getInstance("MD5")
                            .digest(it.toByteArray(Charset.forName("UTF-8")))
                            .toHex().lowercase(Locale.getDefault())
                    } catch (e: NoSuchAlgorithmException) {
                        e.printStackTrace()
                        ""
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        ""
                    }
                }
        )

        // write connecting
        val sb = "[rad] getting json object $url"
        Utilities.log(context, sb)

        // get the response now
        val hashMap: HashMap<String, String?> = HashMap()
        hashMap["Authorization"] = params.authorization
        val t: JSONObject?

        t = withContext(Dispatchers.IO) {
            val response = webService.getResponse(
                url,
                10,
                "radar",
                "foreca_radar_capabilities",
                false,
                hashMap
            )
            // A missing response or body leaves inp null, so reading it fails inside the try below
            // and the block yields null.
            val inp = response?.body()?.byteStream()

            try {
                val `in` = BufferedReader(InputStreamReader(inp))
                val sb = StringBuilder()
                var line: String?
                while (`in`.readLine().also { line = it } != null) {
                    sb.append(line)
                    sb.append("\n")
                }
                val jsonString = sb.toString()
                return@withContext JSONObject(JSONTokener(jsonString))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            null
        }

        // A separate JSONObject is parsed from t's text, or null when nothing was read.
        val r = if (t != null) {
            JSONObject(t.toString())
        } else {
            null
        }

        var capabilities: Capabilities? = null
        try {

            // find out the data entry for the specific image id
            val parsed = Capabilities()
            val images = r!!.getJSONArray("images")
            var index = -1
            try {
                // Linear search for the first entry whose id equals params.imageId; its array
                // position is later kept as imageIndex.
                for (i in 0 until images.length()) {
                    if ((images[i] as JSONObject).getInt("id") == id) {
                        index = i
                        break
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            (images[index] as JSONObject).getInt("id")
            val product = images[index] as JSONObject

            // find current index
            val currentIndex = product.getJSONObject("times").getInt("current")

            // set default
            var availableTimes: JSONArray? = null
            if (product.has("times")) {
                availableTimes = product.getJSONObject("times").getJSONArray("available")
            }

            // set the available times
            val capsList: MutableList<String> = ArrayList()
            if (availableTimes != null) {
                for (i in 0 until availableTimes.length()) {
                    capsList.add(availableTimes.getString(i))
                }
            }

            // save the current index, the available times and the product index
            parsed.currentIndex = currentIndex
            parsed.availableTimes = capsList
            parsed.imageIndex = index
            capabilities = parsed
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // filter times
        val hours = params.appPreferences.getString("key_future_radar_forecast_hours", "24") == "24"
        var times = capabilities!!.availableTimes
        val currentIndex = capabilities.currentIndex
        // For image 14 at array position 8 or later, keep the 8 times before the current one and
        // everything after it, untrimmed; a current index below 8 starts from the first time.
        if (capabilities.imageIndex >= 8 && params.imageId == 14) {
            times = ArrayList()
            try {
                // With currentIndex 12 this copies from position 4 to the end; with currentIndex 5
                // it starts at 0.
                for (i in maxOf(0, currentIndex - 8) until capabilities.availableTimes.size) {
                    times.add(capabilities.availableTimes[i])
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // default
            times = capabilities.availableTimes.subList(currentIndex, capabilities.availableTimes.size)

            // times is a subList view over availableTimes starting at the current time, so
            // position 0 is the current time, and removals below also remove from the backing
            // list.
            if (hours) {
                // trim radar data (will be showing at 3 hourly intervals)
                val simpleDateFormat = UtcTimeUtils.getUtcDateFormat()

                // 1. remove non whole hours (10:30, 11:30 etc) until positions 1 and 2 hold whole hours
                try {
                    val calendar = Calendar.getInstance()
                    var advanced = false

                    // Position 0 is never checked; the loop stops at the first two consecutive
                    // whole-hour entries reached without a removal between them. Given 10:00,
                    // 10:30, 11:00, 12:00, it removes 10:30 and stops at position 2.
                    var i = 1
                    while (i < times.size) {
                        calendar.time = simpleDateFormat.parse(times[i])
                        if (calendar.get(Calendar.MINUTE) != 0) {
                            times.removeAt(i)
                            advanced = false
                            continue
                        }
                        if (advanced) {
                            break
                        }
                        i++
                        advanced = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // 2. get the first >= 3 hours difference
                var index = 0
                try {
                    val dateFormat = UtcTimeUtils.getUtcDateFormat()
                    var d1: Long
                    var d2: Long
                    val calendar = Calendar.getInstance()
                    // index is the position before the first gap of at least 3 hours (10800000
                    // ms); it stays 0 when no such gap exists.
                    for (i in 0 until times.size) {
                        if (i + 1 < times.size) {
                            d1 = dateFormat.parse(times[i]).time
                            d2 = dateFormat.parse(times[i + 1]).time
                            if (d2 - d1 >= 10800000L) {
                                index = i
                                break
                            }
                        } else {
                            break
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                // 3. start from index, remove until there are 3 hours difference
                try {
                    var i1: Long
                    var i2: Long
                    // Walks back from index towards 0, dropping each earlier time less than 3
                    // hours before the last kept one, and never removes position 0. Given 12:00,
                    // 13:00, 14:00, 15:00, 18:00, index is 3; 14:00 and 13:00 go, leaving 12:00,
                    // 15:00, 18:00.
                    i1 = simpleDateFormat.parse(times[index]).time
                    while (index >= 0) {
                        if (index - 1 >= 0) {
                            i2 = simpleDateFormat.parse(times[index - 1]).time
                        } else {
                            break
                        }
                        if (i1 - i2 < 10800000L) {
                            if (index - 1 > 0) {
                                times.remove(times[index - 1]) //0 is now
                            }
                        } else {
                            i1 = i2
                        }
                        index--
                    }
                } catch (e: Exception) {
                    LogHelper.logException(e)
                }
            } else {
                // trim radar data (will be showing at 30 minute intervals)
                val simpleDateFormat = UtcTimeUtils.getUtcDateFormat()
                // i keeps the position where the first pass stops, which is where the backward
                // pass starts.
                var i = 1

                // 1. remove times that are neither whole nor half hours (10:10, 11:15 etc)
                // until positions 1 and 2 hold such times
                try {
                    val calendar = Calendar.getInstance()
                    var advanced = false
                    i = 1
                    // Same stopping rule as the 3-hour branch, with both :00 and :30 kept.
                    while (i < times.size) {
                        calendar.time = simpleDateFormat.parse(times[i])
                        if (calendar.get(Calendar.MINUTE) != 0 && calendar.get(Calendar.MINUTE) != 30) {
                            times.removeAt(i)
                            advanced = false
                            continue
                        }
                        if (advanced) {
                            break
                        }
                        i++
                        advanced = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // 2. start from the last checked position, remove until there are 30 minutes difference
                try {
                    var d1: Long
                    var d2: Long
                    // Walks back from i, dropping each earlier time less than 30 minutes (1800000
                    // ms) before the last kept one; position 0 is never removed, so 10:10, 10:30,
                    // 11:00 stays as it is despite its 20-minute first gap.
                    d1 = simpleDateFormat.parse(times[i]).time
                    while (i >= 0) {
                        if (i - 1 >= 0) {
                            d2 = simpleDateFormat.parse(times[i - 1]).time
                        } else {
                            break
                        }
                        if (d1 - d2 < 1800000L) {
                            if (i - 1 > 0) {
                                times.remove(times[i - 1]) //0 is now
                            }
                        } else {
                            d1 = d2
                        }
                        i--
                    }
                } catch (e: Exception) {
                    LogHelper.logException(e)
                }
            }
        }

        // Stores the default branch's subList view or the image-14 branch's new list.
        capabilities.availableTimes = times

        return capabilities
    }
}

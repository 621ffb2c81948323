/*
 * Builds the user's location marker for the radar map when the "key_radar_display_weather_icon"
 * preference is on (default true). It reads the current condition for the view model's location,
 * picks a day or night weather icon and draws it with the temperature under it into one bitmap.
 * The bitmap is then set on the map on the main thread. With no current condition the map is not
 * touched; if any drawing step throws, a null bitmap is set instead.
 */
package com.zalrotra.weatherinterface.radar.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.zalrotra.common.location.MyLocation
import com.zalrotra.utilities.WeatherImages
import com.zalrotra.utilities.WeatherUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DrawLocationMarkerLaunchBlock(private val radarActivity: AnimatedRadarActivity) {

        suspend fun run() {
            // With the preference off it returns before reading the forecast or calling the map.
            if (!radarActivity.prefs.getBoolean("key_radar_display_weather_icon", true)) return
            val todayForecast = WeatherUtilities.getCurrentCondition(
                radarActivity,
                radarActivity.viewModel.locationIndex,
                radarActivity.appSettings.currentFromHourly,
                radarActivity.appSettings.currentInterpolated
            )
            todayForecast?.let {
                val condition = it
                val iTemp = WeatherUtilities.toFahrenheitIntIfNeeded(
                    condition.tempCelsius, radarActivity.appSettings.temperatureUnit
                )
                val isNight: Boolean = MyLocation.isNightAt(radarActivity.viewModel.locationIndex, radarActivity)
                val appConfig = radarActivity.appConfig
                val iconId = WeatherImages.getIconResource(
                    appConfig, appConfig.weatherIconsTheme() - 1,
                    condition.conditionId, isNight
                )
                // For example "21°" followed by the unit symbol, built from the whole-number
                // temperature.
                val temp = "" + iTemp + "\u00b0" + radarActivity.appSettings.temperatureUnitSymbol()
                var bitmap: Bitmap? = null
                try {
                    // The icon side is 120 × density / 3. At density 2.0 that is 80 px, and the
                    // text size is 28 px, so the canvas is 92 wide (80 + 12) and 120 high (80 + 12
                    // + 28).
                    val bitmapSize = 120
                    val scale: Float = radarActivity.resources.displayMetrics.density
                    val markerDrawable = BitmapFactory.decodeResource(radarActivity.resources, iconId)
                    val iconSize = (bitmapSize * scale / 3f).toInt()
                    val decodedBitmap =
                        Bitmap.createScaledBitmap(
                            markerDrawable,
                            iconSize,
                            iconSize,
                            false
                        )
                    // A mutable copy of the scaled icon is drawn onto the larger canvas and then
                    // recycled.
                    var bmpWithBorder: Bitmap? = decodedBitmap.copy(decodedBitmap.config, true)
                    val textSize = 14 * scale
                    val cs = Canvas(
                        Bitmap.createBitmap(
                            bmpWithBorder!!.width + (bitmapSize / 10),
                            bmpWithBorder.height + (bitmapSize / 10) + textSize.toInt(),
                            bmpWithBorder.config
                        ).also { bitmap = it }
                    )
                    val tPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                    cs.drawBitmap(bmpWithBorder, 0f, 0f, null)
                    // Both the copy and the decoded resource are recycled once drawn, since only
                    // the new canvas bitmap is used afterwards.
                    bmpWithBorder.recycle()
                    bmpWithBorder = null
                    markerDrawable.recycle()
                    tPaint.color = Color.BLACK
                    tPaint.textSize = textSize
                    tPaint.strokeWidth = 0f
                    tPaint.isAntiAlias = true
                    tPaint.style = Paint.Style.FILL
                    // A white shadow of radius 5 gives the black text a light halo.
                    tPaint.setShadowLayer(5f, 0f, 0f, Color.WHITE)
                    val rect = Rect()
                    tPaint.getTextBounds(temp, 0, temp.length, rect)
                    // The text is centred over the icon width, with its baseline one text size
                    // below the icon. An 80 px icon with 40 px text starts at x 20, and text wider
                    // than the icon starts at a negative x.
                    cs.drawText(
                        temp,
                        ((iconSize - rect.width()) / 2).toFloat(),
                        iconSize + textSize,
                        tPaint
                    )
                } catch (e: java.lang.Exception) {
                    // Any failure, such as decodeResource returning null for a non-bitmap
                    // resource, leaves the marker bitmap null instead of half drawn.
                    bitmap = null
                }
                // Only the map update runs on the main thread; the forecast lookup and drawing
                // stay on the caller's dispatcher.
                withContext(Dispatchers.Main) {
                    radarActivity.map
                        .setLocationMarkerBitmap(bitmap)
                }
            }
        }
    }

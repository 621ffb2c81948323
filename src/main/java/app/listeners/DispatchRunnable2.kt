package app.listeners

import android.widget.TextView
import com.zalrotra.common.weather.forecast.current.CardCurrentConditions
import com.zalrotra.services.LiveWallpaperService
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.WeatherConditions
import java.util.Calendar

/**
 * Runs one of several deferred actions, selected by [caseIndex], on [target] and [argument].
 */
class DispatchRunnable2(
    val caseIndex: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {
    /**
     * Each case casts target and argument to fixed types, so a wrong pairing for a caseIndex
     * throws ClassCastException here rather than at construction.
     */
    override fun run() {
        // Any caseIndex outside 0..28 falls through to the else branch, which treats the pair as
        // an AccessTokenAppIdPair and SessionEventsState.
        when (caseIndex) {
            0 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase0).
            1 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase1).
            2 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase2).
            3 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase3).
            4 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase4).
            5 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase5).
            6 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase6).
            7 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase7).
            8 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase8).
            9 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase9).
            10 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase10).
            11 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase11).
            12 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase12).
            13 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase13).
            14 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase14).
            15 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase15).
            16 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase16).
            17 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase17).
            18 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase18).
            19 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase19).
            20 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase20).
            21 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase21).
            22 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase22).
            23 -> {
                val card = target as CardCurrentConditions
                val textView = argument as TextView
                val rd = card.renderData
                val weatherData = rd.weatherData
                // With no weather data the text view is left unchanged.
                if (weatherData != null) {
                    val context = rd.context
                    val lastUpdateTime =
                        weatherData.lastUpdate.timeInMillis
                    val now = Calendar.getInstance().timeInMillis
                    var delta: Long
                    var deltaString: String
                    try {
                        // Whole hours since the last update, e.g. 9,000,000 ms gives 2 hours.
                        delta = (now - lastUpdateTime) / (1000 * 60 * 60)
                        // Minutes left over after whole hours, e.g. 9,000,000 ms minus 7,200,000
                        // leaves 1,800,000, which is 30 minutes.
                        val minutes = (now - lastUpdateTime -
                                (delta * (1000 * 60 * 60))) / (1000 * 60)
                        // Under one hour the text shows minutes only, using the eighth entry of
                        // the string array as the format.
                        if (delta == 0L) {
                            deltaString =
                                "" + WeatherUtilities.formatFloatNoDecimals(minutes.toFloat())
                            val label = context.resources
                                .getStringArray(2130903055)[7]
                            deltaString = String.format(label, deltaString)
                        } else {
                            deltaString = WeatherConditions.getWeatherForecastText(
                                context,
                                6,
                                "" + delta,
                                "" + WeatherUtilities.formatFloatNoDecimals(minutes.toFloat())
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        deltaString = ""
                    }
                    textView.text = deltaString
                }
            }

            24 -> {
                val engine = target as LiveWallpaperService
                val view = argument as LiveWallpaperService.LiveWallpaperEngine
                val flags = LiveWallpaperService.LiveWallpaperEngine.DEFAULT_FLAGS
                val condition =
                    WeatherUtilities.getCurrentCondition(
                        engine,
                        0,
                        engine.appSettings().conditionSource,
                        engine.appSettings().conditionMode
                    )
                // Night state is set even when no current condition is available.
                view.isNight = engine.myLocation.isNightAt(0, engine)
                if (condition != null) {
                    view.conditionId = condition.conditionId
                    // A non-numeric wind value keeps the previous wind speed and direction, but
                    // the condition id is already updated.
                    try {
                        view.windSpeed = condition.windSpeedKmph.toFloat().toInt()
                        view.windDirection = condition.windDir.toInt()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                // The scene is redrawn only while the engine is running; otherwise only the fields
                // are updated.
                if (engine.isRunning) {
                    view.updateScene()
                    view.drawFrame()
                }
            }

            25 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase25).
            26 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase26).

            27 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase27).

            28 -> Unit // SDK lambda moved to DispatchRunnable2SdkBranches.kt (sdkCase28).

            // Facebook AppEventQueue persist lambda moved to DispatchRunnable2SdkBranches.kt (sdkCaseElse).
            else -> Unit
        }
    }
}

/*
 * Refreshes home-screen widgets in the background as a Hilt-injected coroutine worker. doWork
 * reads the widget type and widget ids from its input data, then hands them to WidgetUpdater on
 * the IO dispatcher, together with the worker itself and the AppWidgetManager. The injected use
 * cases and settings are internal fields. getWidgetData returns air quality forecasts for one
 * widget through the companion helper.
 */
package com.zalrotra.transparentclockweather.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zalrotra.AppConfig
import com.zalrotra.airquality.domain.GetAirQualityUseCase
import com.zalrotra.airquality.model.DailyAirQualityForecast
import com.zalrotra.domain.base.getOrNull
import com.zalrotra.moon.domain.LoadMoonDataUseCase
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.widgets.SaveWidgetSkinUseCase
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

@HiltWorker
class WidgetUpdateWorker @AssistedInject constructor(
    @Assisted internal val appContext: Context,
    @Assisted workerParams: WorkerParameters,
    internal val widgetUpdater: WidgetUpdater,
    internal val prefs: Prefs,
    internal val getAirQualityUseCase: GetAirQualityUseCase,
    internal val loadMoonDataUseCase: LoadMoonDataUseCase,
    internal val saveWidgetSkinUseCase: SaveWidgetSkinUseCase,
    internal val appConfig: AppConfig,
    internal val appSettings: AppSettings,
) : CoroutineWorker(appContext, workerParams) {

    companion object {

        /**
         * Returns null unless all three checks pass: the widget type is one of the three listed,
         * appConfig.j() is true, and the widget's "ewDisplayAirQualityIndex" preference is on
         * (true when unset).
         */
        suspend fun getAirQualityData(
            worker: WidgetUpdateWorker,
            context: Context,
            appWidgetId: Int,
            widgetType: Int
        ): List<*>? {
            // only these widget types show the air quality index
            if (widgetType == 432 ||
                widgetType == 433 ||
                widgetType == 421
            ) {
                if (worker.appConfig.j()) {
                    if (worker.prefs.getWidgetBoolean(
                            appWidgetId,
                            "ewDisplayAirQualityIndex",
                            true
                        )
                    ) {
                        // The location index is resolved per widget id, so each widget queries air
                        // quality for its own location index.
                        val position = WidgetConstants.getValidLocationIndex(context, worker.prefs, appWidgetId)
                        val result = worker.getAirQualityUseCase(position)
                        // A failed result becomes an empty list rather than null, so callers can
                        // tell "index not shown" (null) from "no data" (empty).
                        return result.getOrNull() ?: emptyList<Any>()
                    }
                }
            }
            return null
        }

    }

    /**
     * The daily air quality forecasts the widget shows; null when its type or settings show no
     * air quality index, empty when the fetch failed.
     */
    internal suspend fun getWidgetData(
        context: Context,
        appWidgetId: Int,
        widgetType: Int
    ): List<DailyAirQualityForecast>? =
        getAirQualityData(this, context, appWidgetId, widgetType)?.filterIsInstance<DailyAirQualityForecast>()

    override suspend fun doWork(): Result {
        Timber.d("[wuw] Job started with ID: $id")

        // A missing widgetType defaults to 0 and reaches the updater unchanged.
        val widgetType = inputData.getInt("widgetType", 0)
        // With no id array there is nothing to update, so the job ends as a failure, which
        // WorkManager does not retry.
        val widgetIds = inputData.getIntArray("widgetIds") ?: return Result.failure()

        val appWidgetManager = AppWidgetManager.getInstance(appContext)

        // doWork suspends until updateWidgets finishes, and any exception it throws propagates out
        // of doWork.
        withContext(Dispatchers.IO) {
            widgetUpdater.updateWidgets(
                widgetIds, this@WidgetUpdateWorker, widgetType, appWidgetManager
            )
        }

        Timber.d("[wuw] Job completed successfully with ID: $id")
        // Success is reported whenever updateWidgets returns normally.
        return Result.success()
    }


}

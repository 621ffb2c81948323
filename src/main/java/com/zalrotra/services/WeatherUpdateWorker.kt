/*
 * Runs as a background WorkManager job that refreshes weather data through the injected use case.
 * Only when the refresh yields data does it broadcast an "update_weather" intent and redraw every
 * widget. Hilt supplies the use case, while the context and worker parameters are assisted.
 */
package com.zalrotra.services

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zalrotra.common.Utilities
import com.zalrotra.common.weather.UpdateWeatherDataUseCase
import com.zalrotra.common.weather.UpdateWeatherDataUseCaseParams
import com.zalrotra.domain.base.dataOrNull
import com.zalrotra.transparentclockweather.widget.WidgetUtils
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

@HiltWorker
class WeatherUpdateWorker @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted workerParams: WorkerParameters,
    private val updateWeatherDataUseCase: UpdateWeatherDataUseCase
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // Shadows the injected context with applicationContext, so the log, the broadcast and the
        // widget update all use the application context.
        val context = applicationContext
        Utilities.log(context, "[wpd] [wuw] doWork, request data")

        val weatherResultFlow =
            updateWeatherDataUseCase(
                UpdateWeatherDataUseCaseParams(-1, false)
            )
        // Notify listeners only when the update returned data
        weatherResultFlow.dataOrNull()?.let {
            Utilities.log(context, "[wpd] [wuw] [wrs] ok")
            val intent = Intent("update_weather")
            context.sendBroadcast(intent)
            WidgetUtils.updateAllWidgets(context, AppWidgetManager.ACTION_APPWIDGET_UPDATE, "")
        }
        // Success is returned even when no data came back, so WorkManager treats the run as
        // finished and does not retry it.
        return Result.success()
    }
}

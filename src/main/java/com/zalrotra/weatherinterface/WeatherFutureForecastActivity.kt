/*
 * Reads the location index once from the intent and uses it twice: as a fragment argument,
 * together with the forecast day, and to pick the background picture. The fragment is added only
 * on a fresh start, while the background is built again on every onCreate. showBackground decodes
 * the current condition's picture, scaled against the screen's pixel size, wraps it in a
 * BitmapDrawable held in a Ref.ObjectRef, and passes it with 1 and this activity to
 * MultiTaskRunnable2. It then calls run() directly, so that work happens on the main thread inside
 * onCreate.
 */
package com.zalrotra.weatherinterface

import android.graphics.ColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.listeners.MultiTaskRunnable2
import com.zalrotra.common.location.Locations
import com.zalrotra.common.weather.forecast.FragmentFutureForecastDay
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.WeatherImages
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.internal.Ref

/**
 * Shows the forecast of one day of one location ([FragmentFutureForecastDay]), chosen by the
 * "location_index" and "forecast_day" extras, over the dimmed picture of the location's current
 * weather.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class WeatherFutureForecastActivity : Hilt_WeatherFutureForecastActivity() {

    /** Dims the background picture; created on first use. */
    var bgColorFilter: ColorFilter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather_future_forecast)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra gives index 0, and both the fragment and the background use this same
        // index.
        val locationIndex = intent.getIntExtra("location_index", 0)
        // After a recreation the fragment manager restores the fragment with its arguments, so
        // building one here would replace it with a fresh instance.
        if (savedInstanceState == null) {
            val fragment = FragmentFutureForecastDay()
            fragment.arguments = Bundle().apply {
                putInt("location_index", locationIndex)
                // A missing forecast_day extra also defaults to 0.
                putInt("forecast_day", intent.getIntExtra("forecast_day", 0))
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.future_forecast_container, fragment)
                .commit()
        }
        // Called on every onCreate, not only on a fresh start.
        showBackground(locationIndex)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up simply closes this screen and returns to the activity below it in the task.
        finish()
        return true
    }

    /** Puts the picture of the location's current condition behind the forecast. */
    private fun showBackground(locationIndex: Int) {
        // With no location at this index, no weather data or no current condition, the screen
        // keeps no background.
        val condition = Locations.getInstance(this).get(locationIndex)
            ?.weatherData?.currentCondition ?: return
        val metrics = resources.displayMetrics
        // A null result from decoding also leaves the screen without a background.
        val bitmap = GraphicsUtils.decodeScaledBitmap(
            resources,
            WeatherImages.getConditionIconRes(condition.conditionId),
            metrics.widthPixels,
            metrics.heightPixels
        ) ?: return
        val background = Ref.ObjectRef<Drawable>()
        background.element = BitmapDrawable(resources, bitmap)
        MultiTaskRunnable2(1, background, this).run()
    }
}

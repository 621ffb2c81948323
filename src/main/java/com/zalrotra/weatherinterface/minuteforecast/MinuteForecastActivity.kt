/*
 * Shows the minute forecast of one location and plays its steps as an animation driven by the view
 * model's timer. onCreate sets up the list and the two buttons, observes the timer state and the
 * forecast result, and collects the condition id flow only while the screen is started. The first
 * non-empty successful result starts the timer once. onStop pauses a running timer and remembers
 * that it was running, so onStart can restart it. The download runs only on a fresh start, because
 * the view model keeps its data across recreation.
 */
package com.zalrotra.weatherinterface.minuteforecast

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.listeners.MinuteForecastClickListener2
import com.zalrotra.AppConfig
import com.zalrotra.domain.base.Result
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.databinding.MinuteForecastActivityBinding
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherIconUtilities
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Minute forecast of one location (extra "locationIndex"; "conditionId" is the current condition
 * shown until the data is in): plays the steps one after the other, with a list to pick one.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MinuteForecastActivity : Hilt_MinuteForecastActivity() {

    @Inject lateinit var appConfig: AppConfig
    @Inject lateinit var appSettings: AppSettings
    @Inject lateinit var prefs: Prefs

    val viewModel: MinuteForecastViewModel by viewModels()

    /** True while the animation timer runs. */
    var isRunning = false
        private set

    private lateinit var binding: MinuteForecastActivityBinding
    private lateinit var adapter: MinuteForecastAdapter

    /** The animation starts once the data is in; it is paused while the screen is stopped. */
    private var started = false
    private var resumeOnStart = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MinuteForecastActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The screen has its own title row and close button.
        supportActionBar?.hide()

        adapter = MinuteForecastAdapter(viewModel, appConfig, appSettings, prefs)
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = adapter
        binding.btnClose.setOnClickListener(MinuteForecastClickListener2(this, 0))
        binding.btnPlay.setOnClickListener(MinuteForecastClickListener2(this, 1))

        // A null value counts as stopped; the play button shows pause while the timer runs and
        // play otherwise.
        viewModel.isTimerRunning.observe(this) { running ->
            isRunning = running == true
            binding.btnPlay.setText(
                if (isRunning) R.string.minute_forecast_pause else R.string.minute_forecast_play
            )
        }
        // Loading shows the spinner, an error shows the message, and only a success enables play;
        // any result other than success submits an empty list.
        viewModel.getForecastLiveData().observe(this) { result ->
            binding.progress.visibility = if (result is Result.Loading) View.VISIBLE else View.GONE
            binding.tvMessage.visibility = if (result is Result.Error) View.VISIBLE else View.GONE
            binding.btnPlay.isEnabled = result is Result.Success
            val records = (result as? Result.Success)?.data.orEmpty()
            adapter.submitList(records)
            // The record flagged isAnimating is the current frame, and the header text and list
            // scroll follow it.
            records.firstOrNull { it.isAnimating }?.let { showFrame(it) }
            // Because of started, the timer starts by itself only for the first data, not again
            // for later updates or after the user pauses.
            if (records.isNotEmpty() && !started) {
                started = true
                viewModel.startTimer()
            }
        }

        // repeatOnLifecycle cancels this collection on stop and restarts it on start, so the icon
        // is only updated while the screen is visible.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The record is found by using the current animation frame as an index into the
                // loaded data. With no data or an index past the end it is null, and then the day
                // icon is used.
                viewModel.conditionIdFlow.collect { conditionId ->
                    val record = viewModel.forecastState.value.let { (it as? Result.Success)?.data }
                        ?.getOrNull(viewModel.animationFrame.value)
                    binding.ivCondition.setImageDrawable(
                        WeatherIconUtilities.getWeatherIcon(
                            this@MinuteForecastActivity, appConfig, appSettings.weatherIconTheme,
                            prefs, conditionId, record?.isDay == false
                        )
                    )
                }
            }
        }

        // After recreation the view model still holds its data, so the download is not started
        // again.
        if (savedInstanceState == null) {
            viewModel.downloadData(intent.getIntExtra("locationIndex", 0))
        }
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared afterwards, so an animation the user paused stays paused.
        if (resumeOnStart) viewModel.startTimer()
        resumeOnStart = false
    }

    override fun onStop() {
        // The running state is saved before pausing; otherwise onStart could not tell a
        // screen-stop pause from a user pause.
        resumeOnStart = isRunning
        if (isRunning) viewModel.pause()
        super.onStop()
    }

    private fun showFrame(record: MinuteForecastRecord) {
        // A new formatter is built on each call, so a changed time format setting applies on the
        // next frame.
        binding.tvFrameTime.text =
            SimpleDateFormat(appSettings.timeFormat, Locale.getDefault()).format(Date(record.time))
        binding.tvFramePrecipitation.text = MinuteForecastAdapter.precipitationText(this, record)
        binding.list.scrollToPosition(record.index)
    }
}

/*
 * Animates a minute-by-minute forecast. downloadData loads records into forecastState, and a timer
 * coroutine advances animationIndex every frameDelay milliseconds and publishes it to
 * animationFrame. The collector started in init reacts to each new frame by rebuilding the list so
 * that only the record whose index equals the frame has isAnimating set, then stores it back as
 * Success. conditionIdFlow combines the frame with the state to choose which condition to show.
 * pause cancels the timer and steps the index back one, so resuming replays the frame that was
 * showing.
 */
package com.zalrotra.weatherinterface.minuteforecast

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.zalrotra.AppConfig
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.Result
import com.zalrotra.domain.base.dataOrNull
import com.zalrotra.nowcast.domain.GetForecaNowCastLongUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Calendar
import javax.inject.Inject

@HiltViewModel
class MinuteForecastViewModel @Inject constructor(
    private val forecastUseCase: GetForecaNowCastLongUseCase,
    rcHelper: RcHelper,
    private val savedStateHandle: SavedStateHandle,
    private val appConfig: AppConfig
) : ViewModel(), LifecycleObserver {

    private var baseTime: Long = Calendar.getInstance().timeInMillis
    /**
     * Milliseconds between animation frames.
     */
    private val frameDelay = 1800L

    val animationFrame = MutableStateFlow(0)

    var chartWidth: Int = 480
    var chartHeight = 640

    var timerJob: Job? = null
    val isTimerRunning = MutableLiveData<Boolean>()

    private var animationIndex: Int = 0

    /**
     * Starts as Loading. downloadData replaces it with the use case result, and the init collector
     * replaces it with rebuilt Success lists.
     */
    val forecastState = MutableStateFlow<Result<List<MinuteForecastRecord>>>(Result.Loading)

    // Condition of the current animation frame, or the saved one while no data is loaded
    val conditionIdFlow = combine(animationFrame, forecastState) { index, result ->
        if (result.dataOrNull() != null) {
            // A frame index past the end of the list falls back to condition 0.
            result.dataOrNull()?.getOrNull(index)?.conditionId ?: 0
        } else {
            savedStateHandle.get<Int>("conditionId") ?: 0
        }
    }

    init {
        viewModelScope.launch {
            // This collector watches only animationFrame, so its own writes to forecastState do
            // not retrigger it, though they do update conditionIdFlow.
            animationFrame.collectLatest { index ->
                forecastState.value.dataOrNull()?.map {
                    MinuteForecastRecord(
                        index = it.index,
                        isAnimating = index == it.index,
                        time = it.time,
                        conditionId = it.conditionId,
                        isDay = it.isDay,
                        precipitationRain = it.precipitationRain,
                        precipitationSnow = it.precipitationSnow,
                    )
                }?.let {
                    forecastState.value = Result.Success(it)
                }
            }
        }
    }

    /** Index of the step the user picked in the list, or -1 when none is picked. */
    val selectedIndex = MutableStateFlow(-1)

    /** The animation position; setting it shows that step as the current frame. */
    var currentIndex: Int
        get() = animationIndex
        set(value) {
            animationIndex = value
            animationFrame.value = value
        }

    /** Stops the animation and clears the picked step. */
    fun resetSelection() {
        if (isTimerRunning.value == true) pause()
        selectedIndex.value = -1
    }

    fun getForecastLiveData() = forecastState.asLiveData()

    fun downloadData(locationIndex: Int) {
        viewModelScope.launch {
            // Setting the index to 0 also emits frame 0, which the init collector applies to
            // whatever data is still loaded.
            currentIndex = 0
            Timber.d("[mfc] [vm] init - loading data")
            forecastState.value = Result.Loading
            Timber.d("[mfc] [vm] calling usecase")
            forecastState.value = forecastUseCase(locationIndex)
            forecastState.value.dataOrNull()?.let {
                // The first record's time becomes the base time.
                baseTime = it[0].time
            }
        }
    }

    fun pause() {
        Timber.d("[mfc] [vm] [anim] pause")
        Timber.d("[mfc] [timer] cancel timer")

        timerJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        isTimerRunning.value = false

        val forecast = forecastState.value.dataOrNull()
        // Example: with 10 records, pausing at 0 sets the index to 9, and the next tick increments
        // it back to 0.
        if (animationIndex == 0) {
            animationIndex = forecast?.size?.minus(1) ?: 0
        } else {
            animationIndex--
        }
    }

    fun startTimer() {
        // This guard keeps a second timer job from running alongside the first.
        if (isTimerRunning.value == true) return

        isTimerRunning.value = true

        Timber.d("[mfc] [timer] start timer")
        timerJob = viewModelScope.launch {
            animationTimerTick().collectLatest {
                // The collector reads animationIndex directly rather than the emitted value.
                animationFrame.value = animationIndex
            }
        }
    }

    private fun animationTimerTick(): Flow<Int> {
        return flow {
            while (true) {
                val forecast = forecastState.value.dataOrNull()
                forecast?.let {
                    // Example: with 10 records, index 9 wraps to 0. With no data loaded, the index
                    // keeps growing.
                    if (animationIndex >= forecast.size - 1) {
                        animationIndex = 0
                    } else {
                        animationIndex++
                    }
                } ?: animationIndex++

                delay(frameDelay)
                emit(animationIndex)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        Timber.d("[mfc] [vm] onCleared")
    }
}

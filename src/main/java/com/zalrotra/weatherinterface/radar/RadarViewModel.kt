package com.zalrotra.weatherinterface.radar

import android.net.Uri
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalrotra.domain.base.Event
import com.zalrotra.domain.base.UseCase
import com.zalrotra.domain.base.dataOrNull
import com.zalrotra.hurricanes.model.TropicalCycloneInfo
import com.zalrotra.map.MapView
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@HiltViewModel
class RadarViewModel @Inject constructor(
    private val getHurricanesUseCase: UseCase<Unit, List<TropicalCycloneInfo>>
) : ViewModel() {

    val screenshotLiveData = MutableLiveData<Event<Uri>>()

    suspend fun takeScreenshot(mapView: MapView, view: View, screenshotType: Int) {
        val screenshotUri = mapView.takeScreenshot(screenshotType, view)
        screenshotLiveData.postValue(Event(screenshotUri))
    }

    /**
     * Cold flow: each collector waits one full period before the first emission, then gets one
     * Unit per period until its collection is cancelled.
     */
    fun tickerFlow(period: Duration) = flow {
        delay(period)
        emit(Unit)
        while (true) {
            delay(period)
            emit(Unit)
        }
    }

    /**
     * A failed or empty result from the use case reaches the collector as an empty list whenever
     * dataOrNull gives null.
     */
    fun tropicalCyclones(): Flow<List<TropicalCycloneInfo>> = flow {
        val tc = getHurricanesUseCase.invoke(Unit)
        emit(tc.dataOrNull() ?: emptyList())
    }
}

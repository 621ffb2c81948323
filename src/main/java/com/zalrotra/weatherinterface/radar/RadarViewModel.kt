/*
 * Holds the radar map screen's state as flows seeded from saved state and preferences: map
 * position from the chosen saved location, zoom, radar layer, overlay opacity, animation speed and
 * the selected frame. Collecting mapStyleFlow in init downloads capabilities for each layer into
 * capabilitiesFlow, which together with timeIndexFlow yields the displayTimeFlow label.
 * useWomRadar picks between the owm use cases and the token-based ones. In the token branch,
 * downloadCapabilities fetches and caches authToken, which downloadTiles then requires, so tiles
 * can be requested only after a capabilities download has succeeded. Two screenshot paths post
 * their results through LiveData.
 */
package com.zalrotra.weatherinterface.radar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.net.Uri
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.Event
import com.zalrotra.domain.base.dataOrNull
import com.zalrotra.domain.base.getOrNull
import com.zalrotra.domain.base.launchInScope
import com.zalrotra.hurricanes.domain.GetHurricanesUseCase
import com.zalrotra.hurricanes.domain.GetHurricanesUseCaseParams
import com.zalrotra.hurricanes.model.TropicalCycloneInfo
import com.zalrotra.map.MapView
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.CalendarUtilities
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.parsers.foreca.GetForecaRequestTokenUseCase
import com.zalrotra.weatherinterface.R
import com.zalrotra.weatherinterface.radar.foreca.DownloadCapabilitiesUseCase
import com.zalrotra.weatherinterface.radar.foreca.DownloadCapabilitiesUseCaseParams
import com.zalrotra.weatherinterface.radar.foreca.ForecaDownloadTilesUseCase
import com.zalrotra.weatherinterface.radar.foreca.ForecaDownloadTilesUseCaseParams
import com.zalrotra.weatherinterface.radar.owm.GetOwmCapabilitiesUseCase
import com.zalrotra.weatherinterface.radar.owm.GetOwmCapabilitiesUseCaseParams
import com.zalrotra.weatherinterface.radar.owm.OwmDownloadTilesUseCase
import com.zalrotra.weatherinterface.radar.owm.OwmDownloadTilesUseCaseParams
import com.zalrotra.weatherinterface.radar.utils.Capabilities
import com.zalrotra.weatherinterface.radar.utils.RadarConstants
import com.zalrotra.weatherinterface.radar.utils.UtcTimeUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.TimeZone
import javax.inject.Inject
import kotlin.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import timber.log.Timber

@HiltViewModel
class RadarViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    @ApplicationContext context: Context,
    appSettings: AppSettings,
    val forecaTokenUseCase: GetForecaRequestTokenUseCase,
    val downloadCapabilitiesUseCase: DownloadCapabilitiesUseCase,
    val forecaDownloadTilesUseCase: ForecaDownloadTilesUseCase,
    val getHurricanesUseCase: GetHurricanesUseCase,
    val owmCapabilitiesUseCase: GetOwmCapabilitiesUseCase,
    val owmDownloadTilesUseCase: OwmDownloadTilesUseCase,
    val prefs: Prefs,
    rcHelper: RcHelper,
) : ViewModel() {

    /**
     * Request token for the non-owm branch; downloadCapabilities fills it on first need and keeps
     * it, and downloadTiles asserts it is set.
     */
    var authToken: String? = null
    val forecaUserName = context.getString(R.string.forecaRadarUserName)

    /**
     * Index from the "location" argument, 0 when absent; location, latitudeFlow and longitudeFlow
     * all derive from it.
     */
    val locationIndex = savedStateHandle.get<Int>("location") ?: 0
    val location: MyManualLocation = Locations.getInstance(context).get(locationIndex)

    /**
     * A "useWOMRadar" argument in saved state wins; remote config "use_owm_radar" is read only
     * when that argument is absent, and the choice is fixed for this ViewModel's life.
     */
    val useWomRadar = savedStateHandle.get<Boolean>("useWOMRadar")
        ?: rcHelper.remoteConfig.getBoolean("use_owm_radar")

    val zoomFlow = MutableStateFlow(
        prefs.getFloat(6f, "radar_user_zoom_float")
    )
    val latitudeFlow = MutableStateFlow(location.latitude)
    val longitudeFlow = MutableStateFlow(location.longitude)
    val mapStyleFlow = MutableStateFlow(RadarConstants.getRadarLayer(prefs))

    /**
     * The stored preference is inverted into a 0..1 fraction: a stored 100 gives 0f, a stored 30
     * gives (100 - 30) / 100 = 0.7f.
     */
    val opacityFlow =
        MutableStateFlow((100 - prefs.getInt(100, "key_radar_opacity")) / 100f)
    val animationSpeedFlow =
        MutableStateFlow(prefs.getInt(50, "radar_animation_speed"))

    val timeFormat = SimpleDateFormat(
        if (appSettings.use24HourFormat) "HH:mm" else "h:mm a"
    )
    val utcFormat = UtcTimeUtils.getUtcDateFormat()

    /**
     * Null until the first download finishes; a failed download writes null again, and
     * displayTimeFlow skips nulls so the last label stays.
     */
    val capabilitiesFlow = MutableStateFlow<Capabilities?>(null)
    val timeIndexFlow = MutableStateFlow(0)
    val tileUrlsFlow = MutableStateFlow<List<MapTileOverlay>>(emptyList())

    /**
     * Recomputed whenever capabilities or the frame index change; an index outside utcTimes, such
     * as 5 with three times, gives an empty label, which is also the value before any capabilities
     * arrive.
     */
    val displayTimeFlow = combine(
        capabilitiesFlow.filterNotNull(),
        timeIndexFlow
    ) { capabilities, idx ->
        val utcTime = capabilities.utcTimes.getOrNull(idx)
        if (utcTime.isNullOrEmpty()) "" else formatDisplayTime(utcTime)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), "")

    /**
     * Property initializers below this block run after it, so work started here must only touch
     * members declared above.
     */
    init {
        Timber.d("RADAR_MAP useWOMRadar: $useWomRadar")

        launchInScope(viewModelScope, dispatcher = Dispatchers.IO) {
            // Only the presence of the "cycloneName" key matters: when it is present, true is
            // stored under "hurricane_tracker"; otherwise nothing is written.
            val cycloneName = savedStateHandle.contains("cycloneName")
            if (cycloneName) {
                prefs.putBoolean(
                    "hurricane_tracker",
                    cycloneName
                )
            }
        }

        launchInScope(viewModelScope) {
            // collectLatest cancels a download still running when a new layer arrives, so only the
            // newest layer's result lands in capabilitiesFlow. The coordinates are read at that
            // moment; changing latitudeFlow or longitudeFlow alone does not reload.
            mapStyleFlow.collectLatest { mapStyle ->
                Timber.d("RADAR_MAP collect capabilities")
                capabilitiesFlow.value =
                    downloadCapabilities(latitudeFlow.value, longitudeFlow.value, mapStyle)
            }
        }
    }

    /**
     * Fetches once per start of collection; WhileSubscribed(5000) keeps it running 5 seconds after
     * the last collector leaves, and a later collector restarts it and fetches again. A failed
     * fetch emits an empty list.
     */
    val tropicalCyclonesFlow = flow {
        emit(
            getHurricanesUseCase.execute(GetHurricanesUseCaseParams())
                .getOrNull() ?: emptyList()
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val screenshotLiveData = MutableLiveData<Event<Uri>>()

    suspend fun downloadCapabilities(
        lat: Double,
        lon: Double,
        mapStyle: Int
    ): Capabilities? {
        var capabilities: Capabilities? = null
        if (useWomRadar) {
            capabilities = owmCapabilitiesUseCase(
                GetOwmCapabilitiesUseCaseParams(mapStyle, prefs)
            ).getOrNull()
        } else {
            if (authToken.isNullOrEmpty()) {
                Timber.d("RADAR_MAP get capabilities auth Token")
                // A failed token fetch returns null and leaves authToken unset, so the next call
                // asks again.
                authToken = forecaTokenUseCase(Unit).getOrNull() ?: return null
            }

            Timber.d("RADAR_MAP download capabilities")
            capabilities = downloadCapabilitiesUseCase(
                DownloadCapabilitiesUseCaseParams(
                    prefs,
                    forecaUserName,
                    lat,
                    lon,
                    mapStyle,
                    authToken!!
                )
            ).getOrNull()
        }
        return capabilities
    }

    suspend fun downloadTiles(
        xIndex: Int,
        yIndex: Int,
        index: Int,
        mapStyle: Int,
        baseUrl: String
    ): ByteArray? {
        // Uses the same branch choice as downloadCapabilities; in the token branch the !! throws
        // unless that method has already set authToken.
        return if (useWomRadar) {
            owmDownloadTilesUseCase(
                OwmDownloadTilesUseCaseParams(baseUrl, mapStyle, xIndex, yIndex, index)
            ).getOrNull()
        } else {
            forecaDownloadTilesUseCase(
                ForecaDownloadTilesUseCaseParams(
                    authToken!!,
                    mapStyle,
                    baseUrl,
                    xIndex,
                    yIndex,
                    index
                )
            ).getOrNull()
        }
    }

    /**
     * Falls back to 1 both for a missing value and for text that is not a number, such as "abc".
     */
    fun getMapStyle(): Int {
        return try {
            prefs.getString("key_radar_map_style", "1")?.toInt() ?: 1
        } catch (_: NumberFormatException) {
            1
        }
    }

    /**
     * The string is parsed as UTC, moved to the device's default zone, and formatted after
     * timeFormat is given that zone, so a UTC noon time shows as 14:00 or 2:00 PM on a UTC+2
     * device.
     */
    fun formatDisplayTime(utcTime: String): String {
        val date = utcFormat.parse(utcTime)
        val calendar = CalendarUtilities.toCalendar(date, TimeZone.getDefault())
        timeFormat.timeZone = calendar.timeZone
        return timeFormat.format(calendar.time)
    }

    fun takeScreenshot(
        mapView: MapView,
        container: View,
        mode: Int
    ) {
        // The result reaches screenshotLiveData through postValue, which may be called from any
        // thread; mode 0 passes false to drawScreenshot and any other value passes true.
        launchInScope(viewModelScope, dispatcher = Dispatchers.IO) {
            Timber.d("RADAR_MAP takeScreenshot: $mode")
            try {
                mapView.takeSnapshot(true) { bitmap ->
                    val screenshotUri = RadarInterfaceUtils.drawScreenshot(
                        container, bitmap,
                        mode != 0
                    )
                    screenshotLiveData.postValue(Event(screenshotUri))
                }
            } catch (exc: Exception) {
                Timber.e(exc)
            }
        }
    }

    /**
     * Waits one period before the first tick, then ticks every period without end; only cancelling
     * the collector stops it, unlike the companion version, which ticks at once.
     */
    fun tickerFlow(period: Duration) = flow {
        delay(period)
        emit(Unit)
        while (true) {
            delay(period)
            emit(Unit)
        }
    }

    fun tropicalCyclones(): Flow<List<TropicalCycloneInfo>> = flow {
        val tc = getHurricanesUseCase.invoke(Unit)
        emit(tc.dataOrNull() ?: emptyList())
    }

    companion object {
        /**
         * Ticks immediately, then every period milliseconds, until the collecting coroutine is
         * cancelled.
         */
        fun tickerFlow(period: Long): Flow<Unit> = flow {
            while (currentCoroutineContext().isActive) {
                emit(Unit)
                delay(period)
            }
        }
    }

    /** Whether the frame animation runs; the controls pause it while the user drags the timeline. */
    var isRadarAnimationPlaying = false

    /**
     * Drives displayTimeFlow and currentRadarFrameLegend; setting the index already held emits
     * nothing, because StateFlow drops equal values.
     */
    fun setRadarFrameIndex(index: Int) {
        timeIndexFlow.value = index
    }

    /** The frames' tile overlays; each emission means the set of frames changed. */
    val radarData: StateFlow<List<MapTileOverlay>> get() = tileUrlsFlow

    /** Emits the radar type whose legend belongs to the frame shown, on each frame or type change. */
    val currentRadarFrameLegend: Flow<Int> =
        combine(mapStyleFlow, timeIndexFlow) { radarType, _ -> radarType }

    /** Snapshots of the map, keyed by location name, posted by [captureScreenshot]. */
    val takeScreenshot = MutableLiveData<MutableMap<String, Bitmap>?>()

    /**
     * Captures the map together with [container] (the map's own controls included), leaving out the
     * [toolbarHeight] pixels at the top, and posts the result to [takeScreenshot].
     */
    fun captureScreenshot(mapView: MapView, container: View, toolbarHeight: Int) {
        // The snapshot callback runs on the main thread, where the container may be drawn.
        mapView.takeSnapshot(true) { snapshot ->
            try {
                // Clamps top to the container: a toolbarHeight of 150 with a 100-pixel container
                // gives 99, and a 0-height container gives 0, so the bitmap is at least 1 pixel
                // tall.
                val top = toolbarHeight.coerceIn(0, (container.height - 1).coerceAtLeast(0))
                val bitmap = Bitmap.createBitmap(
                    container.width.coerceAtLeast(1),
                    (container.height - top).coerceAtLeast(1),
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // Shifting up by top puts container row top at bitmap row 0; with height 2000 and
                // top 200, the bitmap is 1800 tall and holds rows 200 to 1999.
                canvas.translate(0f, -top.toFloat())
                container.draw(canvas)
                // The map sits at the bottom of the container, below the toolbar; it goes behind
                // the controls drawn above.
                val behind = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER) }
                // Bottom-aligns the snapshot in container coordinates: an 1800-pixel snapshot in a
                // 2000-pixel container starts at row 200, which after the shift is bitmap row 0.
                // DST_OVER keeps pixels already drawn and fills only where they are transparent or
                // translucent.
                canvas.drawBitmap(
                    snapshot, 0f, (container.height - snapshot.height).coerceAtLeast(0).toFloat(), behind
                )
                // Assigning value instead of posting it relies on this callback running on the
                // main thread.
                takeScreenshot.value = mutableMapOf(location.locationName.orEmpty() to bitmap)
            } catch (exc: Exception) {
                Timber.e(exc)
            }
        }
    }

}

/*
 * Holds one Google map and gives the screens simple calls for the camera, markers, cyclone tracks,
 * radar and weather tile layers, and screenshots. Plain calls check googleMap and do nothing
 * before the map exists, while suspend calls and the flows wait on the mapReady deferred instead.
 * Settings from configureMap and setMapOptions are kept in fields and read when markers and styles
 * are added later. A screenshot draws the given view, fills the map's area with a map snapshot and
 * saves one PNG through the app's file provider.
 */
package com.zalrotra.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.zalrotra.config.RcHelper
import com.zalrotra.hurricanes.model.TropicalCyclone
import com.zalrotra.weatherinterface.map.LatLng
import com.zalrotra.weatherinterface.radar.MapTileOverlay
import com.zalrotra.weatherinterface.radar.RadarViewModel
import app.listeners.MapCameraListener
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapColorScheme
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import com.google.android.gms.maps.model.UrlTileProvider
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import java.io.File
import java.net.URL
import kotlin.coroutines.resume
import kotlin.math.cos
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import com.google.android.gms.maps.model.LatLng as MapsLatLng

/**
 * Wraps the Google map of a SupportMapFragment: [onMapReady] runs on the main thread once the map
 * is available (never from inside the constructor), and until then [googleMap] is null and the
 * drawing calls do nothing.
 */
class MapView(private val fragment: Fragment, private val onMapReady: () -> Unit) {

    @JvmField
    var googleMap: GoogleMap? = null

    /**
     * The application context, used for styles, the Hilt entry point and files, so no activity is
     * held.
     */
    private val context: Context = fragment.requireContext().applicationContext
    /**
     * Completed with the map in the getMapAsync callback. When the fragment is not a
     * SupportMapFragment it never completes, and awaiting code waits until it is cancelled.
     */
    private val mapReady = CompletableDeferred<GoogleMap>()

    /** Set by [configureMap] and [setMapOptions]. */
    private var showCustomMarker = true
    private var showExtraMarkers = true
    private var multipleMarkers = true
    /**
     * Read by setMapStyle; it is stored even before the map exists.
     */
    private var useStyle = true

    /**
     * Used only to remove the previous marker when multipleMarkers is off.
     */
    private var lastMarker: Marker? = null
    private var locationMarker: Marker? = null
    private var location: MapsLatLng? = null
    /**
     * Keyed by storm name, so a new position for the same storm replaces its marker.
     */
    private val cycloneMarkers = HashMap<String, Marker>()
    /**
     * Actions waiting for the next map-loaded callback; whenMapLoaded runs them all at once.
     */
    private val mapLoadedActions = ArrayList<() -> Unit>()

    /** Every line and marker drawn, so that they can be cleared while the tile overlays stay. */
    val polylines = ArrayList<Polyline>()
    val markers = ArrayList<Marker>()

    init {
        (fragment as? SupportMapFragment)?.getMapAsync { map ->
            googleMap = map
            // Completed before onMapReady is posted, so code in onMapReady finds googleMap set and
            // mapReady done.
            mapReady.complete(map)
            Handler(Looper.getMainLooper()).post { onMapReady() }
        }
    }

    /** After the map has loaded: the camera target on every camera move. */
    val mapLoadedFlow: Flow<LatLng?> = callbackFlow {
        // Collection suspends here until the map exists, and the listener is attached only after
        // the map has loaded.
        val map = mapReady.await()
        val listener = MapCameraListener(this, this@MapView)
        whenMapLoaded(map) { map.setOnCameraMoveListener(listener) }
        // The map keeps a single camera-move listener, so ending the collection clears whatever
        // listener is set.
        awaitClose { map.setOnCameraMoveListener(null) }
    }

    /** The camera target each time the camera comes to rest. */
    val cameraIdleFlow: Flow<LatLng?> = callbackFlow {
        val map = mapReady.await()
        // Unlike mapLoadedFlow, this listener is set as soon as the map exists, without waiting
        // for the map to load.
        map.setOnCameraIdleListener(MapCameraListener(this, this@MapView))
        awaitClose { map.setOnCameraIdleListener(null) }
    }

    /** [zoomControls] and [compass] are the map's buttons; [mapToolbar] the directions toolbar. */
    fun setUiOptions(zoomControls: Boolean, gestures: Boolean, compass: Boolean, mapToolbar: Boolean) {
        // Nothing happens before the map exists, and these settings are not stored for later.
        googleMap?.uiSettings?.apply {
            isZoomControlsEnabled = zoomControls
            setAllGesturesEnabled(gestures)
            isCompassEnabled = compass
            isMapToolbarEnabled = mapToolbar
        }
    }

    /** Same as [setUiOptions]; all false gives a still picture of the map. */
    fun setControlsEnabled(zoomControls: Boolean, gestures: Boolean, compass: Boolean, mapToolbar: Boolean) {
        setUiOptions(zoomControls, gestures, compass, mapToolbar)
    }

    /**
     * [useGestures]: pan, tilt and rotate; [useZooming]: zoom gestures and buttons; [useTheme]: the
     * map follows the system's light or dark mode; [useStyle]: styles from [setMapStyle] apply.
     */
    fun setMapOptions(useGestures: Boolean, useZooming: Boolean, useTheme: Boolean, useStyle: Boolean) {
        this.useStyle = useStyle
        // useStyle is stored first, so a later setMapStyle obeys it even if the map was not ready
        // here.
        val map = googleMap ?: return
        map.uiSettings.apply {
            isScrollGesturesEnabled = useGestures
            isTiltGesturesEnabled = useGestures
            isRotateGesturesEnabled = useGestures
            isZoomGesturesEnabled = useZooming
            isZoomControlsEnabled = useZooming
        }
        // LIGHT keeps the light map whatever the system mode.
        map.mapColorScheme = if (useTheme) MapColorScheme.FOLLOW_SYSTEM else MapColorScheme.LIGHT
        // Turning styles off also removes the style that is currently applied.
        if (!useStyle) map.setMapStyle(null)
    }

    /**
     * [showCustomMarker]: markers use the bitmaps passed to them, else the default pin;
     * [showExtraMarkers]: cyclone markers are drawn; [multipleMarkers]: [addMarker] keeps earlier
     * markers instead of replacing the last one.
     */
    fun configureMap(
        showControls: Boolean,
        showCustomMarker: Boolean,
        showExtraMarkers: Boolean,
        multipleMarkers: Boolean
    ) {
        this.showCustomMarker = showCustomMarker
        this.showExtraMarkers = showExtraMarkers
        this.multipleMarkers = multipleMarkers
        // Gestures are always on and the toolbar always off; showControls drives both the zoom
        // buttons and the compass.
        setUiOptions(showControls, true, showControls, false)
    }

    fun setMapType(mapType: Int) {
        googleMap?.mapType = mapType
    }

    /**
     * Applies the JSON style in raw resource [styleRes], or the default look for null; a missing
     * resource throws Resources.NotFoundException.
     */
    fun setMapStyle(styleRes: Int?) {
        if (!useStyle) return
        val map = googleMap ?: return
        // setMapStyle(null) removes any style and gives the default look.
        map.setMapStyle(styleRes?.let { MapStyleOptions.loadRawResourceStyle(context, it) })
    }

    fun moveCamera(latitude: Double, longitude: Double, zoom: Float, animate: Boolean) {
        applyCamera(CameraUpdateFactory.newLatLngZoom(MapsLatLng(latitude, longitude), zoom), animate)
    }

    fun moveCamera(latitude: Double, longitude: Double, zoom: Int, animate: Boolean) {
        // Int zoom levels are widened to Float.
        moveCamera(latitude, longitude, zoom.toFloat(), animate)
    }

    /** Makes this point the map's location (where [setLocationMarkerBitmap] draws) and moves there. */
    fun setCenter(latitude: Double, longitude: Double, zoom: Float, animate: Boolean) {
        // Stored even without a map, so a later setLocationMarkerBitmap still uses this point.
        location = MapsLatLng(latitude, longitude)
        moveCamera(latitude, longitude, zoom, animate)
    }

    /** Fits the camera to a circle of [radiusMeters] around the point; needs the map laid out. */
    fun centerOn(latitude: Double, longitude: Double, radiusMeters: Float, animate: Boolean) {
        // One degree of latitude is about 111,320 m, so a radius of 11,132 m gives dLat 0.1.
        val dLat = radiusMeters / METERS_PER_DEGREE
        // Degrees of longitude shrink with cos(latitude): the same radius gives dLon 0.1 at the
        // equator and 0.2 at 60°. The 0.01 floor keeps the division finite at the poles.
        val dLon = radiusMeters / (METERS_PER_DEGREE * cos(Math.toRadians(latitude)).coerceAtLeast(0.01))
        // A negative radius puts south above north, and LatLngBounds then throws
        // IllegalArgumentException.
        val bounds = LatLngBounds(
            MapsLatLng(latitude - dLat, longitude - dLon),
            MapsLatLng(latitude + dLat, longitude + dLon)
        )
        // Padding 0 fits the circle's bounding box edge to edge.
        applyCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), animate)
    }

    private fun applyCamera(update: CameraUpdate, animate: Boolean) {
        val map = googleMap ?: return
        // animateCamera moves smoothly; moveCamera jumps straight there.
        if (animate) map.animateCamera(update) else map.moveCamera(update)
    }

    /** Adds a marker; without a bitmap (or with custom markers off) the default pin is used. */
    fun addMarker(
        latitude: Double,
        longitude: Double,
        title: String?,
        snippet: String?,
        icon: Bitmap?
    ): Marker? {
        val map = googleMap ?: return null
        // With multiple markers off, the previous marker leaves the map before the new one is
        // added.
        if (!multipleMarkers) lastMarker?.remove()
        val options = MarkerOptions().position(MapsLatLng(latitude, longitude)).title(title).snippet(snippet)
        if (icon != null && showCustomMarker) options.icon(BitmapDescriptorFactory.fromBitmap(icon))
        // Only markers the map actually created are stored and returned.
        lastMarker = map.addMarker(options)?.also { markers += it }
        return lastMarker
    }

    /** Redraws the marker at the point given to [setCenter]; null gives the default pin. */
    fun setLocationMarkerBitmap(bitmap: Bitmap?) {
        val map = googleMap ?: return
        // Without a setCenter call, the current camera target is used.
        val position = location ?: map.cameraPosition.target
        // Only one location marker exists at a time.
        locationMarker?.remove()
        val options = MarkerOptions().position(position)
        if (bitmap != null && showCustomMarker) options.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        locationMarker = map.addMarker(options)?.also { markers += it }
    }

    /** One marker per storm name, replaced on each call: the name as title, [distance] below it. */
    fun setTropicalCyclone(cyclone: TropicalCyclone, distance: String, bitmap: Bitmap?, stormName: String) {
        if (!showExtraMarkers) return
        val map = googleMap ?: return
        // The old marker for this name leaves both the map and cycloneMarkers before the new one
        // is added.
        cycloneMarkers.remove(stormName)?.remove()
        val options = MarkerOptions()
            .position(MapsLatLng(cyclone.locationLat, cyclone.locationLon))
            .title(stormName)
            .snippet(distance)
            .anchor(0.5f, 0.5f)
        // The anchor centres the icon on the position. Cyclone markers use any given bitmap even
        // when custom markers are off.
        if (bitmap != null) options.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        map.addMarker(options)?.let { cycloneMarkers[stormName] = it; markers += it }
    }

    /** A line through the positions in order, over a dark outline [outlineWidth] wider each side. */
    fun drawCycloneTracks(cycloneList: List<TropicalCyclone>, lineWidth: Float, outlineWidth: Float) {
        val map = googleMap ?: return
        if (cycloneList.isEmpty()) return
        val points = cycloneList.map { MapsLatLng(it.locationLat, it.locationLon) }
        // The outline is drawn first and below the line. For example, lineWidth 4 and outlineWidth
        // 2 give an 8 px black line with 2 px showing on each side.
        if (outlineWidth > 0f) {
            polylines += map.addPolyline(
                PolylineOptions().addAll(points).width(lineWidth + 2 * outlineWidth)
                    .color(Color.BLACK).zIndex(TRACK_Z)
            )
        }
        // TRACK_Z keeps tracks above radar frames whose index is below 50, since tile overlays and
        // polylines share one z order.
        polylines += map.addPolyline(PolylineOptions().addAll(points).width(lineWidth).color(Color.WHITE).zIndex(TRACK_Z + 1))
    }

    /**
     * Adds radar frame [timeFrame] of product [mapStyle], its tiles downloaded through the view
     * model; frames stack by [index].
     */
    fun createOverlay(mapStyle: Int, timeFrame: String, index: Int, viewModel: RadarViewModel): MapTileOverlay? {
        val map = googleMap ?: return null
        // The map asks for tiles on its own background threads, and runBlocking holds such a
        // thread until the download returns.
        val provider = TileProvider { x, y, zoom ->
            val bytes = runBlocking { viewModel.downloadTiles(x, y, zoom, mapStyle, timeFrame) }
            // A null or empty download becomes NO_TILE, which leaves that square empty.
            if (bytes == null || bytes.isEmpty()) TileProvider.NO_TILE else Tile(TILE_SIZE, TILE_SIZE, bytes)
        }
        // With fadeIn off, switching frames shows no fade; zIndex stacks the frames by index.
        val overlay = map.addTileOverlay(
            TileOverlayOptions().tileProvider(provider).zIndex(index.toFloat()).fadeIn(false)
        ) ?: return null
        return MapTileOverlay(overlay)
    }

    /** Same as [createOverlay]. */
    fun addTileOverlay(mapStyle: Int, timeFrame: String, index: Int, viewModel: RadarViewModel): MapTileOverlay? =
        createOverlay(mapStyle, timeFrame, index, viewModel)

    /** For a still map: adds the frame, showing only frame 0 of the sequence. */
    fun addRadarOverlay(mapStyle: Int, timeFrame: String, index: Int, viewModel: RadarViewModel): MapTileOverlay? =
        createOverlay(mapStyle, timeFrame, index, viewModel)?.also { it.isVisible = index == 0 }

    /**
     * Adds the OpenWeatherMap weather layer [layerType] (1 temperature, 2 pressure, 3 wind, 4 dew
     * point, 5 clouds); drawn more solidly over satellite and hybrid maps.
     */
    fun addTileOverlay(mapType: Int, layerType: Int): MapTileOverlay? {
        val map = googleMap ?: return null
        // Layer types outside 1 to 5 give null and no overlay.
        val op = OWM_LAYERS[layerType] ?: return null
        // The key comes from RcHelper through the Hilt entry point, since this class has no
        // injected constructor.
        val apiKey = EntryPointAccessors.fromApplication(context, MapEntryPoint::class.java)
            .rcHelper().getOwmApiKey()
        val provider = object : UrlTileProvider(TILE_SIZE, TILE_SIZE) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL =
                URL("https://maps.openweathermap.org/maps/2.0/weather/$op/$zoom/$x/$y?appid=$apiKey")
        }
        // A transparency of 0.2 leaves the layer 80% opaque over satellite and hybrid maps,
        // against 60% on the other map types.
        val satellite = mapType == GoogleMap.MAP_TYPE_SATELLITE || mapType == GoogleMap.MAP_TYPE_HYBRID
        val overlay = map.addTileOverlay(
            TileOverlayOptions().tileProvider(provider).transparency(if (satellite) 0.2f else 0.4f)
        ) ?: return null
        return MapTileOverlay(overlay)
    }

    /** Hands over the map picture on the main thread, after the map has loaded if [waitForLoad]. */
    fun takeSnapshot(waitForLoad: Boolean, onSnapshot: (Bitmap) -> Unit) {
        // Posted to the main thread, where map calls must run. Before the map exists the request
        // is dropped, and a null snapshot never reaches onSnapshot.
        Handler(Looper.getMainLooper()).post {
            val map = googleMap ?: return@post
            val snap = { map.snapshot { bitmap -> bitmap?.let(onSnapshot) } }
            if (waitForLoad) whenMapLoaded(map) { snap() } else snap()
        }
    }

    /** Runs [action] at the next map-loaded callback, together with any other waiting actions. */
    private fun whenMapLoaded(map: GoogleMap, action: () -> Unit) {
        // The map holds one loaded callback, so each call replaces it while the queue keeps every
        // pending action. The list is copied and cleared before the actions run, so an action that
        // queues another waits for the next load.
        mapLoadedActions += action
        map.setOnMapLoadedCallback {
            val actions = mapLoadedActions.toList()
            mapLoadedActions.clear()
            actions.forEach { it() }
        }
    }

    /** [view] as on screen with the map in it, less [cropTop] pixels at the top, as a shareable file. */
    suspend fun takeSnapshot(cropTop: Int, view: View): Uri {
        val full = composite(view)
        // Clamped so that at least one row remains: with a 1000 px image, a cropTop of 1200 keeps
        // only the bottom row, and a negative cropTop keeps everything.
        val top = cropTop.coerceIn(0, full.height - 1)
        return saveToUri(Bitmap.createBitmap(full, 0, top, full.width, full.height - top))
    }

    /** Type 0: the map alone; any other type: [view] with the map in it. */
    suspend fun takeScreenshot(screenshotType: Int, view: View): Uri {
        // Type 0 falls back to the full composite when no map snapshot is available.
        val bitmap = if (screenshotType == 0) snapshot() ?: composite(view) else composite(view)
        return saveToUri(bitmap)
    }

    /** The map area of [view] and the [panelHeight] pixels below it (such as an info panel). */
    suspend fun captureScreenshot(panelHeight: Int, view: View): Uri {
        val full = composite(view)
        val mapView = fragment.view
        // The crop starts at the map's top inside view.
        val offset = offsetIn(view)
        val top = offset[1].coerceIn(0, full.height - 1)
        // For example, a 1000 px capture with the map 200 px down, 600 px tall and a 300 px panel
        // asks for 900 rows and is clamped to the 800 that remain.
        val height = ((mapView?.height ?: full.height) + panelHeight).coerceIn(1, full.height - top)
        return saveToUri(Bitmap.createBitmap(full, 0, top, full.width, height))
    }

    private suspend fun snapshot(): Bitmap? = withContext(Dispatchers.Main) {
        val map = mapReady.await()
        // Runs on the main thread, as map calls require; the result may be null when the map gives
        // no bitmap.
        suspendCancellableCoroutine { cont -> map.snapshot { cont.resume(it) } }
    }

    /**
     * Draws [view]; the map's surface draws as a hole, which is then filled with the map snapshot
     * (DST_OVER keeps whatever lies on top of the map).
     */
    private suspend fun composite(view: View): Bitmap {
        // The map snapshot is taken before the view is drawn.
        val snap = snapshot()
        return withContext(Dispatchers.Main) {
            // Sizes are kept at least 1 because createBitmap throws for a zero width or height.
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            if (snap != null) {
                val offset = offsetIn(view)
                val paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER) }
                canvas.drawBitmap(snap, offset[0].toFloat(), offset[1].toFloat(), paint)
            }
            // A final white fill under everything turns any remaining transparent areas white.
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER)
            bitmap
        }
    }

    /** Position of the map inside [view], in pixels. */
    private fun offsetIn(view: View): IntArray {
        val mapView = fragment.view ?: return intArrayOf(0, 0)
        // Both positions are in window coordinates, so their difference is the map's offset inside
        // view.
        val mapPos = IntArray(2).also { mapView.getLocationInWindow(it) }
        val viewPos = IntArray(2).also { view.getLocationInWindow(it) }
        return intArrayOf(mapPos[0] - viewPos[0], mapPos[1] - viewPos[1])
    }

    /** Saved beside the app's log files, whose folder the app's file provider shares. */
    private suspend fun saveToUri(bitmap: Bitmap): Uri = withContext(Dispatchers.IO) {
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files folder is used instead.
        val dir = context.getExternalFilesDir("") ?: context.filesDir
        // The name is fixed, so each screenshot overwrites the last one.
        val file = File(dir, SCREENSHOT_FILE)
        // PNG is lossless, so the quality value 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority must match the provider declared for the app, and getUriForFile throws
        // IllegalArgumentException for a file outside the provider's shared paths.
        FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    }

    /**
     * Lets this class, which has no injected constructor, get the singleton RcHelper.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface MapEntryPoint {
        fun rcHelper(): RcHelper
    }

    companion object {
        private const val TILE_SIZE = 256
        private const val TRACK_Z = 50f
        private const val METERS_PER_DEGREE = 111_320.0
        private const val SCREENSHOT_FILE = "map_screenshot.png"

        /** OpenWeatherMap weather maps 2.0 layer codes by layer type. */
        private val OWM_LAYERS = mapOf(1 to "TA2", 2 to "APM", 3 to "WND", 4 to "TD2", 5 to "CL")
    }
}

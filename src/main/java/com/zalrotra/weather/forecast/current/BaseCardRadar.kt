/*
 * Shows the radar card on the main screen, but only when the remote-config boolean
 * ab_show_radar_on_main is true. render puts a fresh SupportMapFragment into the card's map
 * container and wraps it in MapView. Inside the callback given to MapView it sets up the camera,
 * style, marker and click handlers. That callback then calls renderRadarOverlay, which gets the
 * fragment-scoped RadarViewModel and collects its capabilities flow in the fragment's lifecycle
 * scope, adding one overlay per time frame. render, the callback and the overlay code all share
 * mapView; release clears the map and drops that reference.
 */
package com.zalrotra.weather.forecast.current

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.safeLaunch
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.map.MapView
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weatherinterface.radar.RadarViewModel
import com.google.android.gms.maps.SupportMapFragment
import app.listeners.HurricaneTryLayoutClickListener
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull

open class BaseCardRadar(
    data: RenderData,
    view: View?,
    prefs: Prefs,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig,
) : BaseCard(data, view, prefs, rcHelper, gaHelper, iabUtils, appConfig) {
    /**
     * Set in render and set back to null by release. The overlay collection reads it with a safe
     * call, so frames that arrive after release add nothing.
     */
    var mapView: MapView? = null
    /**
     * Assigned by renderRadarOverlay through the fragment's ViewModelProvider, so repeated renders
     * for the same fragment reuse one instance.
     */
    var radarViewModel: RadarViewModel? = null

    final override fun render() {
        val activity = data.activity
        if (activity.isFinishing) return
        val view = view ?: return
        // Unless the remote-config flag is true, the card is never shown and no map is created.
        if (!this.rcHelper.remoteConfig.getBoolean("ab_show_radar_on_main")) return
        showCard(R.id.tile_radar)
        val tvTitle = view.findViewById<TextView>(R.id.weatherCardRadarTitle)
        tvTitle.typeface = data.typeface
        val lytRadar = view.findViewById<View>(R.id.lyt_radar)

        // set the theme
        val theme = data.theme
        theme?.let {
            tvTitle.setTextColor(it.titleColor)
        }

        try {
            if (!data.fragment.isAdded) return
            // The map lives in a child fragment of the host fragment. Each render replaces
            // whatever sits in weatherCardMapView with a new map fragment tagged map_fragment.
            data.fragment.childFragmentManager.apply {
                val fragment = SupportMapFragment.newInstance()
                this.beginTransaction()
                    .replace(R.id.weatherCardMapView, fragment, "map_fragment")
                    .commitAllowingStateLoss()

                // Runs the commit at once, so the map fragment is attached before MapView is built
                // around it.
                this.executePendingTransactions()

                mapView = MapView(fragment) {
                    // If turning off the map controls throws, the rest of the map setup in this
                    // callback is skipped.
                    try {
                        Utilities.log(activity, "[scl] [dbg] got map")
                        mapView!!.setControlsEnabled(false, false, false, false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return@MapView
                    }
                    val myLocation = data.location
                    val locationId = data.locationIndex
                    try {
                        // center the map on the selected location
                        val locations = Locations.getInstance(activity)
                        // The camera centres at zoom 6 on the stored location at locationIndex,
                        // while the marker below is placed at data.location.
                        mapView!!.moveCamera(
                            locations[locationId].latitude.toDouble(),
                            locations[locationId].longitude.toDouble(),
                            6f,
                            false
                        )
                        // Keeps the view model's zoom in step with the camera. Because of the safe
                        // call, nothing happens while radarViewModel is still unset.
                        radarViewModel?.zoomFlow?.value = 6f

                        // add events
                        val clickListener = HurricaneTryLayoutClickListener(this@BaseCardRadar, 0)
                        lytRadar?.setOnClickListener(clickListener)

                        mapView!!.setMapStyle(R.raw.cloudy_style)
                        mapView!!.setMapType(4)
                        val bitmap = GraphicsUtils.getMarkerBitmap(activity)
                        // With no marker bitmap, the map is shown without a marker.
                        if (bitmap != null) mapView!!.addMarker(
                            myLocation.latitude.toDouble(),
                            myLocation.longitude.toDouble(),
                            "", null, bitmap
                        )

                        // OnClick callback
                        view.findViewById<View>(R.id.card_radar_menu)
                            ?.setOnClickListener(clickListener)

                        // Overlay setup runs last, after the camera, style and marker are in
                        // place.
                        renderRadarOverlay(this@BaseCardRadar)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    final override fun release() {
        // Removes every marker and overlay from the map; radarViewModel is kept.
        mapView?.googleMap?.clear()
        mapView = null
    }

    companion object {

        /**
         * Takes a nullable card and returns at once on null. Any exception while getting the view
         * model or launching is printed and ignored.
         */
        private fun renderRadarOverlay(radarCard: BaseCardRadar?) {
            radarCard ?: return

            val data = radarCard.data
            try {
                radarCard.radarViewModel = ViewModelProvider(data.fragment)[RadarViewModel::class.java]
                // Collection starts only when a map exists and the fragment is still added. It
                // runs in the fragment's lifecycle scope, so it ends when that lifecycle is
                // destroyed.
                if (radarCard.mapView != null && data.fragment.isAdded)  {
                    safeLaunch(data.fragment.lifecycleScope, null,
                        action = {
                            collectRadarFrames(radarCard)
                        }
                    )
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }


        }

        private suspend fun collectRadarFrames(radarCard: BaseCardRadar?) {
            radarCard?.radarViewModel?.let { vm ->
                vm.capabilitiesFlow?.filterNotNull()?.collect { capabilities ->
                    capabilities.utcTimes.drop(1).forEachIndexed { index, timeFrame ->
                        radarCard.mapView?.addRadarOverlay(22, timeFrame, index, radarCard.radarViewModel!!)
                    }
                }
            }

        }
    }
}

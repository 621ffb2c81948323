package com.zalrotra.weatherinterface.radar

import com.google.android.gms.maps.model.TileOverlay

/**
 * One radar frame on the map.
 */
class MapTileOverlay(val tileOverlay: TileOverlay) {

    /**
     * Gives the setter its own JVM name, as setVisible below has the same signature.
     */
    @set:JvmName("setOverlayVisible")
    var isVisible: Boolean
        get() = tileOverlay.isVisible
        set(value) {
            tileOverlay.isVisible = value
        }

    fun setVisible(visible: Boolean) {
        isVisible = visible
    }

    /**
     * Takes the value the radar view model keeps in its opacity flow, which is the overlay's
     * transparency: 0 draws the frame fully, 1 hides it.
     */
    fun setOpacity(transparency: Float) {
        // Values outside 0..1 are clamped, so 1.4 hides the frame.
        tileOverlay.transparency = transparency.coerceIn(0f, 1f)
    }

    fun remove() {
        tileOverlay.remove()
    }
}

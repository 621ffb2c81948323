/*
 * Turns map camera callbacks into a stream of positions. Registered as both idle and move
 * listener, it reads the map's current camera target on each event, converts it to the app's
 * LatLng type and sends it into the ProducerScope's channel. Both callbacks run the same steps, so
 * the collector receives a value on every move and again when the camera stops.
 */
package app.listeners;

import com.zalrotra.map.MapView;
import com.zalrotra.weatherinterface.map.LatLng;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import kotlinx.coroutines.channels.ProducerScope;

// Sends the camera target (or null) to the producer scope when the camera moves or stops.
public final class MapCameraListener implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveListener {
    public final ProducerScope producerScope;
    public final MapView mapView;

    public MapCameraListener(ProducerScope producerScope, MapView mapView) {
        this.producerScope = producerScope;
        this.mapView = mapView;
    }

    @Override
    public final void onCameraIdle() {
        // The map is read from the MapView on every event rather than captured, so a map attached
        // after construction is picked up. While the map is null, the channel gets a null value.
        GoogleMap googleMap = this.mapView.googleMap;
        LatLng latLng = null;
        CameraPosition cameraPosition = googleMap != null ? googleMap.getCameraPosition() : null;
        if (cameraPosition != null) {
            com.google.android.gms.maps.model.LatLng latLng2 = cameraPosition.target;
            if (latLng2 != null) {
                double latitude = latLng2.latitude;
                double longitude = latLng2.longitude;
                latLng = new LatLng(latitude, longitude);
            }
        }
        // trySendBlocking waits for room if the channel is full, which holds up the thread
        // delivering the callback. Its result is not checked, so a value sent to a closed channel
        // is simply dropped.
        kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(this.producerScope, latLng);
    }

    @Override
    public final void onCameraMove() {
        GoogleMap googleMap = this.mapView.googleMap;
        LatLng latLng = null;
        CameraPosition cameraPosition = googleMap != null ? googleMap.getCameraPosition() : null;
        if (cameraPosition != null) {
            com.google.android.gms.maps.model.LatLng latLng2 = cameraPosition.target;
            if (latLng2 != null) {
                double latitude = latLng2.latitude;
                double longitude = latLng2.longitude;
                latLng = new LatLng(latitude, longitude);
            }
        }
        // Sends the same kind of value as onCameraIdle, with null when the map or its target is
        // missing.
        kotlinx.coroutines.channels.ChannelsKt.trySendBlocking(this.producerScope, latLng);
    }
}

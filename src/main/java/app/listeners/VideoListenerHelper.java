/*
 * attachListener has an empty body; neither the listener nor the view is touched.
 */
package app.listeners;

import android.view.View;

import com.amazon.device.ads.DTBAdVideoListener;

public abstract class VideoListenerHelper {
    public static void attachListener(DTBAdVideoListener listener, View view) {
    }
}

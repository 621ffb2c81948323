/*
 * Static hook that takes an ad listener and a view and returns without using either.
 */
package app.listeners;

import android.view.View;

import com.amazon.device.ads.DTBAdListener;

public abstract class AdListenerHelper {

    public static void onAdViewIgnored(DTBAdListener listener, View adView) { }
}

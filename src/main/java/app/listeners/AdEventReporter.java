/*
 * Static hooks keyed to a w72 response, one per request stage such as start, progress, received
 * ranges, retries, completion, cancellation and failure. Every hook body is empty, so a call
 * returns at once, keeps no state and needs no particular call order.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.aw;
import com.yandex.mobile.ads.impl.d82;
import com.yandex.mobile.ads.impl.ew;
import com.yandex.mobile.ads.impl.k80;
import com.yandex.mobile.ads.impl.w72;

/**
 * Abstract and holding only static members, so callers use it without creating instances.
 */
public abstract class AdEventReporter {
    
    public static void onCompleted(w72 response, aw result) {
    }
    
	public static void onCancelled(w72 response, aw result) {
    }
    
	public static void onFailure(w72 response, Exception ex) {
    }
    
	public static void onLoadStarted(w72 response, int statusCode, long requestedAt) {
    }
    
	public static void onMetaLoaded(w72 response, d82 task) {
    }
    
	public static void onProgress(w72 response, Object message, long timeElapsed) {
	}
  
	public static void onRangeLoaded(w72 response, String done, long total, long loaded) {
    }
    
	public static void onResponseReceived(w72 response, k80 request, ew title) {
    }
    
	public static void onRetry(w72 response, int retry, long delay) {
    }
    
	public static void onWarning(w72 response, String title) {
    }
}

/*
 * Static handle hook for a zf and an lc1 whose body does nothing.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.lc1;
import com.yandex.mobile.ads.impl.zf;

public abstract class BidResponseHandler {
    public static void handle(zf adResponseData, lc1 responseData) {
    }
}

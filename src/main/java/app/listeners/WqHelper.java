/*
 * attachEvent takes a wq and an e9 and returns without acting on either.
 */
package app.listeners;

import com.applovin.impl.wq;

public abstract class WqHelper {
    public static void attachEvent(wq wq, com.applovin.impl.e9 event) {
    }
}

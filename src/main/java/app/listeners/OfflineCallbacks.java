/*
 * Single static hook for offline task updates; its body is empty, so a call has no effect.
 */
package app.listeners;

public abstract class OfflineCallbacks {
    public static void onOfflineTaskUpdate(com.monetization.ads.exo.offline.c.c_2 offlineTaskListener,
            com.monetization.ads.exo.offline.c offlineTask, com.monetization.ads.exo.offline.b downloadManager) {
    }
}

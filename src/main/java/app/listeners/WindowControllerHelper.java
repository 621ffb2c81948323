/*
 * Static wrappers for window and system-bar platform calls; every argument other than the receiver
 * is fixed, so each method does one specific thing with no choice left to the caller.
 */
package app.listeners;

import android.content.Context;
import android.os.IBinder;
import android.os.ext.SdkExtensions;
import android.view.WindowInsetsController;

public abstract class WindowControllerHelper {
    public static Context createAppWindowContext(Context context) {
        // Type 1001 and null options are fixed, and the context returned is the new window
        // context, not the one passed in.
        return context.createWindowContext(1001, null);
    }

    public static void queryIpcLimit() {
        // The returned size is discarded; only the call itself happens.
        IBinder.getSuggestedMaxIpcSizeBytes();
    }

    public static int getExtensionVersion31() {
        return SdkExtensions.getExtensionVersion(31);
    }

    public static void resetSystemBarsAppearance(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 0);
    }

    public static void setLightNavigationBars(WindowInsetsController windowInsetsController) {
        // Passing the same value as both appearance and mask sets exactly those bits and leaves
        // the other appearance bits as they were.
        windowInsetsController.setSystemBarsAppearance(16, 16);
    }

    public static void setTransientBarsBySwipe(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsBehavior(2);
    }
}

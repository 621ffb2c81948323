/*
 * Builds empty package-manager flag objects and reads a typed Messenger extra from an intent.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;

public abstract class PackageFlagsHelper {
    public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
        // The value 0 sets no flags, so queries using it get default behavior.
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static PackageManager.ResolveInfoFlags getResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static Object getClientCallbackMessenger(Intent intent) {
        // The result is returned as Object, so callers must cast it to Messenger.
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }
}

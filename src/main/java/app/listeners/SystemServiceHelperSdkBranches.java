package app.listeners;

// Method moved out of SystemServiceHelper. It registers a third-party SDK receiver (Digital Turbine
// Ignite) by its obfuscated class; no app code calls it. This file is left out of the build.

import android.content.Context;
import android.content.IntentFilter;

final class SystemServiceHelperSdkBranches {
    public static void registerAuthReceiver(Context context,
        com.digitalturbine.ignite.authenticator.receiver.a_2 receiver,
        IntentFilter authBroadcastFilter) {
        // The three-argument overload needs API 26. RECEIVER_NOT_EXPORTED keeps broadcasts sent by
        // other apps from reaching this receiver.
        context.registerReceiver(receiver, authBroadcastFilter, Context.RECEIVER_NOT_EXPORTED);
    }
}

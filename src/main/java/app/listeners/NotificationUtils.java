/*
 * Small static wrappers around platform calls. They build or look up the offline notification
 * channel by a fixed id, register broadcast receivers with explicit flags, and return fixed time
 * values.
 */
package app.listeners;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.time.Duration;
import java.time.Instant;

// Helpers for notification channels, receiver registration and time values.
public abstract class NotificationUtils {
    /**
     * Returns the instant one millisecond before the Unix epoch, not the epoch itself.
     */
    public static Instant epochStart() {
        return Instant.ofEpochMilli(-1L);
    }
    public static NotificationChannel createOfflineChannel(int importanceDefault) {
        // The id here matches the one getOfflineChannel looks up, so a channel created here and
        // registered with NotificationManager is what that lookup finds.
        return new NotificationChannel("offline_notification_channel",
                "AdMob Offline Notifications", importanceDefault);
    }
    public static NotificationChannel getOfflineChannel(NotificationManager notificationManager) {
        // Returns null when no channel with that id has been created.
        return notificationManager.getNotificationChannel(
                "offline_notification_channel");
    }
    public static Duration thirtyMinutes() {
        return Duration.ofMinutes(30);
    }
    public static void registerReceiver(Context context, BroadcastReceiver receiver, 
        IntentFilter intentFilter, int recieverFlags) {
        context.registerReceiver(receiver, intentFilter, recieverFlags);
    }
    public static Intent queryStickyIntent(Context context, IntentFilter intentFilter) {
        // With a null receiver nothing is registered. The call only returns the current sticky
        // broadcast matching the filter, or null if there is none.
        return context.registerReceiver(null, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }
    public static void registerBillingReceiver(Context context, BroadcastReceiver receiver, 
    IntentFilter intentFilter, int receiverFlags) {
        // Only senders holding the given permission can deliver to this receiver, and the null
        // handler means onReceive runs on the main thread.
        context.registerReceiver(receiver, intentFilter,
                "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST",
                null, receiverFlags);
    }
}

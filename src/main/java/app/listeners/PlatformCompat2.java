/*
 * Static wrappers over Android calls that exist only from API level 26, so callers on older
 * releases must check the SDK version first. The two channel methods share one fixed channel id.
 */
package app.listeners;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

public abstract class PlatformCompat2 {
    /**
     * Component indices follow the color's color space. In RGB spaces, 0 to 2 are red, green and
     * blue, and 3 is alpha.
     */
    public static float red(Color color) {
        return color.getComponent(0);
    }

    public static float green(Color color) {
        return color.getComponent(1);
    }

    public static float blue(Color color) {
        return color.getComponent(2);
    }

    public static float alpha(Color color) {
        return color.getComponent(3);
    }

    public static NotificationChannel getFallbackChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel createFallbackChannel(String name) {
        // Importance 3 equals NotificationManager.IMPORTANCE_DEFAULT.
        return new NotificationChannel("fcm_fallback_notification_channel", name, 3);
    }

    public static void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // Flag 2 equals Context.RECEIVER_EXPORTED.
        context.registerReceiver(broadcastReceiver, intentFilter, 2);
    }

    public static void clipOutRect(Canvas canvas, RectF rectF) {
        canvas.clipOutRect(rectF);
    }
}

/*
 * Thin static wrappers over Android platform calls: notification channel lookup, creation and
 * deletion, a vibration effect, focus-highlight and badge switches, job constraints, and
 * MediaPlayer seeks with fixed modes.
 */
package app.listeners;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.media.MediaPlayer;
import android.os.VibrationEffect;
import android.view.View;

public abstract class NotificationHelper {

    /**
     * Uses the same "nc_weather_alerts" id as createWeatherAlertsChannel. It returns null until a
     * channel with that id has been registered.
     */
    public static NotificationChannel getWeatherAlertsChannel(NotificationManager pManager) {
        return pManager.getNotificationChannel("nc_weather_alerts");
    }

    /**
     * The channel is only built here, not registered. IMPORTANCE_HIGH takes effect once it is
     * passed to NotificationManager.createNotificationChannel.
     */
    public static NotificationChannel createWeatherAlertsChannel(String title) {
        return new NotificationChannel("nc_weather_alerts", title, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * A single 250 ms pulse at amplitude 200 on the 1 to 255 scale.
     */
    public static VibrationEffect createShortVibration() {
        return VibrationEffect.createOneShot(250L, 200);
    }

    public static void doNothing() {
    }

    public static void disableDefaultFocusHighlight(View bar) {
        bar.setDefaultFocusHighlightEnabled(false);
    }

    public static void disableBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void deleteWaChannel(NotificationManager manager) {
        manager.deleteNotificationChannel("wa_channel");
    }

    public static void setStorageNotLowRequired(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }

    public static void setBatteryNotLowRequired(JobInfo.Builder builder, boolean required) {
        builder.setRequiresBatteryNotLow(required);
    }

    /**
     * seekTo reads the position in milliseconds. SEEK_PREVIOUS_SYNC lands on the sync frame at or
     * before it, and the next method's mode lands on the one at or after it.
     */
    public static void seekToPreviousSync(MediaPlayer mp, final long timeUs) {
        mp.seekTo(timeUs, android.media.MediaPlayer.SEEK_PREVIOUS_SYNC);
    }

    public static void seekToNextSync(MediaPlayer player, long timeUs) {
        player.seekTo(timeUs, android.media.MediaPlayer.SEEK_NEXT_SYNC);
    }

    public static void seekToClosestSync(MediaPlayer player, long timeUs) {
        player.seekTo(timeUs, android.media.MediaPlayer.SEEK_CLOSEST_SYNC);
    }

    /**
     * SEEK_CLOSEST may land on a non-sync frame, unlike the three modes above.
     */
    public static void seekToClosest(MediaPlayer player, long timeUs) {
        player.seekTo(timeUs, android.media.MediaPlayer.SEEK_CLOSEST);
    }
}

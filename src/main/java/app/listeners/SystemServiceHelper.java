/*
 * Thin static wrappers over Android system services, each making one platform call. They delete or
 * create notification channels by fixed ids, create notification and audio-focus builders, request
 * a widget pin and register a receiver.
 */
package app.listeners;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;

// Helpers for notification channels, audio focus, widget pinning and receiver registration.
public abstract class SystemServiceHelper {
    public static void deleteTnChannel(NotificationManager nm) {
        // Removes the app's notification channel with this fixed id.
        nm.deleteNotificationChannel("tn_channel_100");
    }
    public static Notification.Builder newNotificationBuilder(Context context) {
        // Uses the same channel id that createPlayCoreChannel creates, so notifications built here
        // appear in that channel once it has been registered with NotificationManager.
        return new Notification.Builder(context, 
                "playcore-assetpacks-service-notification-channel");
    }
    public static NotificationChannel createPlayCoreChannel(String name) {
        // IMPORTANCE_LOW lets notifications in this channel appear without making a sound.
        return new NotificationChannel(
                "playcore-assetpacks-service-notification-channel", 
                name, 
                NotificationManager.IMPORTANCE_LOW);
    }
    public static AudioFocusRequest.Builder newAudioFocusBuilder(int audioFocusGain) {
        // The gain is one of the AudioManager focus constants, such as AUDIOFOCUS_GAIN.
        return new AudioFocusRequest.Builder(audioFocusGain);
    }
    public static AudioFocusRequest.Builder copyAudioFocusBuilder(AudioFocusRequest request) {
        // Starts from the settings of an existing request, so a variant can be built without
        // repeating them.
        return new AudioFocusRequest.Builder(request);
    }
    public static void noop() {}
    public static void deleteFbnChannel(NotificationManager nm) {
        nm.deleteNotificationChannel("fbn_channel_001");
    }
    public static void requestPinWidget(AppWidgetManager manager, ComponentName widget,
        Bundle extras, PendingIntent successCallback) {
        // The successCallback intent is sent only once the user actually pins the widget.
        manager.requestPinAppWidget(widget, extras, successCallback);
    }
    public static void registerPlainReceiver(Context context, BroadcastReceiver receiver,
        IntentFilter intentFilter) {
        // RECEIVER_NOT_EXPORTED stops broadcasts from other apps from reaching this receiver.
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }
    // SDK-only registerAuthReceiver moved to SystemServiceHelperSdkBranches.java.
    public static void abandonAudioFocus(AudioManager manager, AudioFocusRequest request) {
        // Releasing focus needs the same request object that was used to request it.
        manager.abandonAudioFocusRequest(request);
    }
}

/*
 * Collects one-line static wrappers over platform APIs for notification channels, JobScheduler
 * work items, broadcast registration and symbolic links, so call sites need not reference those
 * APIs directly.
 */
package app.listeners;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bytedance.sdk.openadsdk.oem.IPMiBroadcastReceiver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

public abstract class SystemApiHelper {
    /**
     * The first path is the link to create and the second is its target; an existing file at the
     * link path throws FileAlreadyExistsException.
     */
    public static void createSymlink(Path path, Path path2, FileAttribute<?>[] fileAttributeArr) throws IOException {
        Files.createSymbolicLink(path, path2, fileAttributeArr);
    }

    /**
     * Importance 2 is NotificationManager.IMPORTANCE_LOW, the same as the downloads channel; the
     * channel takes effect only once it is registered with the manager.
     */
    public static NotificationChannel createOngoingChannel(String str) {
        return new NotificationChannel("nc_ongoing", str, 2);
    }

    /**
     * Looks up the id used by createDownloadsChannel and returns null until that channel has been
     * registered.
     */
    public static NotificationChannel getDownloadsChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("nc_downloads");
    }

    public static NotificationChannel createDownloadsChannel(String str) {
        return new NotificationChannel("nc_downloads", str, 2);
    }

    /**
     * Importance 3 is IMPORTANCE_DEFAULT, one step above the two fixed-id channels.
     */
    public static NotificationChannel createChannel(String str, CharSequence charSequence) {
        return new NotificationChannel(str, charSequence, 3);
    }

    public static NotificationChannel createChannelWithImportance(String str, String str2, int i) {
        return new NotificationChannel(str, str2, i);
    }

    public static JobWorkItem createJobWorkItem(Intent intent) {
        return new JobWorkItem(intent);
    }

    public static void setNotificationChannelId(Notification.Builder builder, String str) {
        builder.setChannelId(str);
    }

    /**
     * Must run before the channel is registered, because the system does not apply vibration
     * changes made to a channel that already exists.
     */
    public static void disableVibration(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(false);
    }

    public static void enqueueJobWork(JobScheduler jobScheduler, JobInfo jobInfo, JobWorkItem jobWorkItem) {
        jobScheduler.enqueue(jobInfo, jobWorkItem);
    }

    public static void registerBroadcastReceiver(Context context, IPMiBroadcastReceiver iPMiBroadcastReceiver, IntentFilter intentFilter) {
        // Flag value 2 is Context.RECEIVER_EXPORTED, so the receiver accepts broadcasts sent by
        // other apps.
        context.registerReceiver(iPMiBroadcastReceiver, intentFilter, 2);
    }
}

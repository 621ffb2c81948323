/*
 * Static helpers wrapping single platform calls: bitmap option fields, a notification channel, an
 * in-memory dex class loader, a file-system exception and a StrictMode detector.
 */
package app.listeners;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.os.StrictMode;

import dalvik.system.InMemoryDexClassLoader;

import java.nio.ByteBuffer;
import java.nio.file.FileSystemException;

public abstract class PlatformHelpers {
    public static void noopOne() {
    }

    public static void clearOutColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;
    }

    public static void clearOutConfig(BitmapFactory.Options options) {
        options.outConfig = null;
    }

    /**
     * Returns null if the notification manager has no channel with this id.
     */
    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createAvailabilityChannel(String name) {
        // Uses the same channel id as the getter above, so a channel built here and then
        // registered is the one getAvailabilityChannel finds.
        return new NotificationChannel("com.google.android.gms.availability", name, 4);
    }

    public static InMemoryDexClassLoader createInMemoryDexClassLoader(ByteBuffer buffer, ClassLoader parent) {
        // Classes are defined from the dex bytes in the buffer, with parent as the parent class
        // loader.
        return new InMemoryDexClassLoader(buffer, parent);
    }

    public static FileSystemException createFileSystemException(String message) {
        return new FileSystemException(message);
    }

    public static void noopTwo() {
    }

    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    /**
     * Passing null has the same effect as clearPreferredColorSpace.
     */
    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }
}

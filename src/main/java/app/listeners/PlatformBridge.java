/*
 * Static wrappers around newer platform calls: shortcut builder setters, the notification
 * delegate, a WindowInsets builder factory, PropertyMapper registrations for search and switch
 * views, and typed MediaFormat reads. Each MediaFormat getter supplies its own default for an
 * absent key, and the defaults differ between keys, so a caller must compare against the right
 * one.
 */
package app.listeners;

import android.app.NotificationManager;
import android.app.Person;
import android.content.LocusId;
import android.content.pm.ShortcutInfo;
import android.media.MediaFormat;
import android.view.WindowInsets;
import android.view.inspector.PropertyMapper;

public abstract class PlatformBridge {
    public static void setPersons(ShortcutInfo.Builder builder, Person[] persons) {
        builder.setPersons(persons);
    }

    public static void setLongLived(ShortcutInfo.Builder builder, boolean longLived) {
        builder.setLongLived(longLived);
    }

    public static void setLocusId(ShortcutInfo.Builder builder, LocusId locusId) {
        builder.setLocusId(locusId);
    }

    public static void clearNotificationDelegate(NotificationManager notificationManager) {
        // Passes null as the delegate package; the next method passes a fixed package name
        // instead.
        notificationManager.setNotificationDelegate(null);
    }

    public static void setGmsNotificationDelegate(NotificationManager notificationManager) {
        notificationManager.setNotificationDelegate("com.google.android.gms");
    }

    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static int getMaxWidth(PropertyMapper propertyMapper) {
        // Like the other PropertyMapper helpers, this registers a name with an attribute id and
        // returns the mapper's id for that property. Only getQueryHint and getIconifiedByDefault
        // take the attribute id from the caller.
        return propertyMapper.mapInt("maxWidth", android.R.attr.maxWidth);
    }

    public static int getQueryHint(PropertyMapper propertyMapper, int attributeId) {
        return propertyMapper.mapObject("queryHint", attributeId);
    }

    public static int getImeOptions(PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("imeOptions", android.R.attr.imeOptions);
    }

    public static int getTextOff(PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("textOff", android.R.attr.textOff);
    }

    public static int getIconifiedByDefault(PropertyMapper propertyMapper, int attributeId) {
        return propertyMapper.mapBoolean("iconifiedByDefault", attributeId);
    }

    public static int getRotationDegrees(MediaFormat mediaFormat) {
        // Defaults to 0 when the key is absent, so an unrotated stream and a missing key give the
        // same result.
        return mediaFormat.getInteger("rotation-degrees", 0);
    }

    public static int getIntOrDefault(MediaFormat mediaFormat, String key) {
        // Works for any integer key the caller names; an absent key gives 0, not the -1 used by
        // getSampleRate.
        return mediaFormat.getInteger(key, 0);
    }

    public static int getSampleRate(MediaFormat mediaFormat) {
        // An absent sample-rate yields -1, unlike the encoder delay and padding below, which
        // default to 0.
        return mediaFormat.getInteger("sample-rate", -1);
    }

    public static int getEncoderDelay(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("encoder-delay", 0);
    }

    public static int getEncoderPadding(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("encoder-padding", 0);
    }

    public static int getCaptionServiceNumber(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("caption-service-number", -1);
    }

    public static long getSubsampleOffsetUs(MediaFormat mediaFormat) {
        // An absent key yields Long.MAX_VALUE rather than 0, so 0 stays usable as a real offset.
        return mediaFormat.getLong("subsample-offset-us-long", Long.MAX_VALUE);
    }

    public static float getPixelAspectRatio(MediaFormat mediaFormat) {
        // An absent ratio gives 1.0f, a width equal to height, so callers can use the result
        // without a presence check.
        return mediaFormat.getFloat("pixel-width-height-ratio-float", 1.0f);
    }
}

/*
 * Static one-line wrappers over the platform media metrics builders and the package checksum
 * request. The TrackChangeEvent and PlaybackMetrics builders and PackageManager.requestChecksums
 * exist only from Android API level 31 on, so a caller must check the SDK level before reaching
 * any of these methods. Each setter changes the builder passed in, so the caller still has to call
 * build itself.
 */
package app.listeners;

import android.content.pm.PackageManager;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;

import com.google.android.gms.internal.ads.zzatw;
import com.google.android.gms.internal.ads.zzaxv;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public abstract class MetricsHelper {
    public static void applyAudioSampleRate(TrackChangeEvent.Builder builder, int i) {
        builder.setAudioSampleRate(i);
    }

    public static void applyBitrate(TrackChangeEvent.Builder builder, int i) {
        builder.setBitrate(i);
    }

    public static void applyChannelCount(TrackChangeEvent.Builder builder, int i) {
        builder.setChannelCount(i);
    }

    public static void applyCodecName(TrackChangeEvent.Builder builder, String str) {
        builder.setCodecName(str);
    }

    public static void applyContainerMimeType(TrackChangeEvent.Builder builder, String str) {
        builder.setContainerMimeType(str);
    }

    public static void applyHeight(TrackChangeEvent.Builder builder, int i) {
        builder.setHeight(i);
    }

    public static void applyLanguage(TrackChangeEvent.Builder builder, String str) {
        builder.setLanguage(str);
    }

    public static void applyLanguageRegion(TrackChangeEvent.Builder builder, String str) {
        builder.setLanguageRegion(str);
    }

    /**
     * This method and applyPlayerVersion return the builder so calls can be chained, while the
     * other setters return void. The name written here is always the same fixed string.
     */
    public static PlaybackMetrics.Builder applyPlayerName(PlaybackMetrics.Builder builder) {
        return builder.setPlayerName("AndroidXMedia3");
    }

    public static PlaybackMetrics.Builder applyPlayerVersion(PlaybackMetrics.Builder builder) {
        return builder.setPlayerVersion("1.5.0-alpha01");
    }

    public static void applySampleMimeType(TrackChangeEvent.Builder builder, String str) {
        builder.setSampleMimeType(str);
    }

    public static void applyStreamSource(PlaybackMetrics.Builder builder, int i) {
        builder.setStreamSource(i);
    }

    public static void applyStreamType(PlaybackMetrics.Builder builder, int i) {
        builder.setStreamType(i);
    }

    public static void applyTrackChangeReason(TrackChangeEvent.Builder builder, int i) {
        builder.setTrackChangeReason(i);
    }

    /**
     * In TrackChangeEvent, track state 0 means off.
     */
    public static void applyTrackStateOff(TrackChangeEvent.Builder builder) {
        builder.setTrackState(0);
    }

    /**
     * In TrackChangeEvent, track state 1 means on.
     */
    public static void applyTrackStateOn(TrackChangeEvent.Builder builder) {
        builder.setTrackState(1);
    }

    public static void applyVideoFrameRate(TrackChangeEvent.Builder builder, float f) {
        builder.setVideoFrameRate(f);
    }

    public static void applyWidth(TrackChangeEvent.Builder builder, int i) {
        builder.setWidth(i);
    }

    /**
     * Passing false for includeSplits limits the request to the base package. The list goes in as
     * the trusted installers argument, and the results arrive later on the listener, not as a
     * return value.
     */
    public static void requestPackageChecksums(PackageManager packageManager, String str, ArrayList arrayList, zzatw listener) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        // The listener must implement the platform's checksum-ready callback, because the platform
        // method declares that type.
        packageManager.requestChecksums(str, false, 8, arrayList, listener);
    }

    /**
     * This makes the same request as the method above with a different listener type. A package
     * that is not found raises NameNotFoundException.
     */
    public static void requestPackageChecksumsAlt(PackageManager packageManager, String str, ArrayList arrayList, zzaxv listener) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        packageManager.requestChecksums(str, false, 8, arrayList, listener);
    }
}

/*
 * Static entry points into newer platform APIs. They build media capability sets, stamp playback
 * metrics with a player name and version, cast to OutcomeReceiver, read a display corner, mark a
 * job expedited and set a remote view's layout width. The builder helpers return what the builder
 * call returns, so calls chain: for example newMediaCapabilitiesBuilder, then addHdr10 and
 * addHevcMimeType, before building.
 */
package app.listeners;

import android.app.job.JobInfo;
import android.media.ApplicationMediaCapabilities;
import android.media.metrics.PlaybackMetrics;
import android.os.OutcomeReceiver;
import android.view.Display;
import android.view.RoundedCorner;
import android.widget.RemoteViews;

public abstract class MediaCapabilitiesHelper {
    public static ApplicationMediaCapabilities.Builder newMediaCapabilitiesBuilder() {
        return new ApplicationMediaCapabilities.Builder();
    }

    public static ApplicationMediaCapabilities.Builder addHdr10(ApplicationMediaCapabilities.Builder builder) {
        // Each HDR helper adds one fixed feature string; calling the same helper twice passes the
        // same string again.
        return builder.addSupportedHdrType("android.media.feature.hdr.hdr10");
    }

    public static ApplicationMediaCapabilities.Builder addHlg(ApplicationMediaCapabilities.Builder builder) {
        return builder.addSupportedHdrType("android.media.feature.hdr.hlg");
    }

    public static ApplicationMediaCapabilities.Builder addDolbyVision(ApplicationMediaCapabilities.Builder builder) {
        return builder.addSupportedHdrType("android.media.feature.hdr.dolby_vision");
    }

    public static ApplicationMediaCapabilities.Builder addHdr10Plus(ApplicationMediaCapabilities.Builder builder) {
        return builder.addSupportedHdrType("android.media.feature.hdr.hdr10_plus");
    }

    public static ApplicationMediaCapabilities.Builder addHevcMimeType(ApplicationMediaCapabilities.Builder builder) {
        return builder.addSupportedVideoMimeType("video/hevc");
    }

    public static PlaybackMetrics.Builder setPlayerName(PlaybackMetrics.Builder builder) {
        // Both metric values are fixed literals, so every builder that passes through these two
        // helpers reports the same player name and version.
        return builder.setPlayerName("ExoPlayerLib");
    }

    public static PlaybackMetrics.Builder setPlayerVersion(PlaybackMetrics.Builder builder) {
        return builder.setPlayerVersion("2.18.1");
    }

    public static OutcomeReceiver castOutcomeReceiver(Object receiver) {
        // Unchecked cast: an object that does not implement OutcomeReceiver throws
        // ClassCastException here instead of at its later use.
        return (OutcomeReceiver) receiver;
    }

    public static RoundedCorner getRoundedCorner(int position, Display display) {
        // The position comes first, before the display, and is passed unchanged to the platform
        // lookup.
        return display.getRoundedCorner(position);
    }

    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void setLayoutWidth(RemoteViews remoteViews, int viewId, float width) {
        // The unit argument is fixed at 0 for every call, so width must already be expressed in
        // that unit.
        remoteViews.setViewLayoutWidth(viewId, width, 0);
    }
}

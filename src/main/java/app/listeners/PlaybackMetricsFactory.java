/*
 * Static helpers that create builders for Android media metrics events and set single fields on a
 * PlaybackMetrics.Builder. A caller gets a builder from newPlaybackMetricsBuilder, applies the
 * fields it has, then builds the result itself. Each apply method changes the builder passed in
 * and drops the builder returned by the setter, so callers keep their own reference instead of
 * chaining.
 */
package app.listeners;

import android.media.metrics.LogSessionId;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

public abstract class PlaybackMetricsFactory {
    public static PlaybackErrorEvent.Builder newPlaybackErrorEventBuilder() { return new PlaybackErrorEvent.Builder(); }

    /**
     * The int goes straight to setDrmType, so it should be one of the framework's PlaybackMetrics
     * DRM type constants.
     */
    public static void applyDrmType(PlaybackMetrics.Builder builder, int drmType) {
        builder.setDrmType(drmType);
    }

    /**
     * Both duration setters take milliseconds as a long.
     */
    public static void applyMediaDurationMillis(PlaybackMetrics.Builder builder, long durationMs) {
        builder.setMediaDurationMillis(durationMs);
    }

    /**
     * Passed as is, so the caller supplies one of the framework's playback type constants.
     */
    public static void applyPlaybackType(PlaybackMetrics.Builder builder, int playbackType) {
        builder.setPlaybackType(playbackType);
    }

    public static void applyNetworkTransferDurationMillis(
            PlaybackMetrics.Builder builder, long durationMs) {
        builder.setNetworkTransferDurationMillis(durationMs);
    }

    public static void applyNetworkBytesRead(PlaybackMetrics.Builder builder, long networkBytesRead) {
        builder.setNetworkBytesRead(networkBytesRead);
    }

    public static void applyAudioUnderrunCount(PlaybackMetrics.Builder builder, int audioUnderrunCount) {
        builder.setAudioUnderrunCount(audioUnderrunCount);
    }

    public static void applyVideoFramesDropped(PlaybackMetrics.Builder builder, int videoFramesDropped) {
        builder.setVideoFramesDropped(videoFramesDropped);
    }

    public static PlaybackStateEvent.Builder newPlaybackStateEventBuilder() { return new PlaybackStateEvent.Builder(); }

    public static NetworkEvent.Builder newNetworkEventBuilder() { return new NetworkEvent.Builder(); }

    /**
     * Reads the LOG_SESSION_ID_NONE static field, which loads and initializes LogSessionId; the
     * value is not returned.
     */
    public static void touchLogSessionNone() {
        LogSessionId sessionId = LogSessionId.LOG_SESSION_ID_NONE;
    }

    public static void applyVideoFramesPlayed(PlaybackMetrics.Builder builder, int videoFramesPlayed) {
        builder.setVideoFramesPlayed(videoFramesPlayed);
    }

    /**
     * The type is passed straight to the TrackChangeEvent.Builder constructor, which expects one
     * of the framework's track type constants.
     */
    public static TrackChangeEvent.Builder newTrackChangeEventBuilder(int type) {
        return new TrackChangeEvent.Builder(type);
    }

    public static PlaybackMetrics.Builder newPlaybackMetricsBuilder() { return new PlaybackMetrics.Builder(); }

}

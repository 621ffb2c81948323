/*
 * Static sinks for player events such as timeline, position, cue, size, track, loading,
 * playback-state, volume, metadata and error changes, each taking a gc1.b event time first. Every
 * method has an empty body, so a call has no effect and reads none of its arguments. Null
 * references, out-of-range ints and NaN floats are all accepted.
 */
package app.listeners;

import com.monetization.ads.exo.metadata.Metadata;
import com.yandex.mobile.ads.impl.ac1;
import com.yandex.mobile.ads.impl.d82;
import com.yandex.mobile.ads.impl.gc1;
import com.yandex.mobile.ads.impl.py;
import com.yandex.mobile.ads.impl.rr0;
import com.yandex.mobile.ads.impl.sz1;
import com.yandex.mobile.ads.impl.t20;
import com.yandex.mobile.ads.impl.ur0;
import com.yandex.mobile.ads.impl.us;

import java.util.List;

public abstract class PlayerEventDispatch {

    public static void onTimelineChanged(gc1.b eventTime, rr0 timeline, int i) {
    }

    public static void onPositionDiscontinuity(gc1.b eventTime, gc1.c oldPosition, gc1.c newPosition, int i) {
    }

    public static void onCues(gc1.b eventTime, List cues) {
    }

    public static void onPlaybackParametersChanged(gc1.b eventTime, py parameters) {
    }

    public static void onVideoSizeChanged(gc1.b eventTime, d82 videoSize) {
    }

    public static void onRenderedFirstFrame(gc1.b eventTime) {
    }

    public static void onTrackSelectionChanged(gc1.b eventTime, sz1 trackSelection) {
    }

    public static void onIsLoadingChanged(gc1.b eventTime, boolean isLoading) {
    }

    /**
     * onLoadStarted and onLoadCompleted take different info types, us and ur0, so a call site
     * cannot pass one where the other is expected.
     */
    public static void onLoadStarted(gc1.b eventTime, us loadInfo) {
    }

    public static void onRepeatModeChanged(gc1.b eventTime, int i) {
    }

    public static void onShuffleModeChanged(gc1.b eventTime, int i) {
    }

    public static void onVolumeChanged(gc1.b eventTime, float f) {
    }

    /**
     * onPlayWhenReadyChanged and onPlaybackStateChanged share the same parameter list, so the
     * compiler cannot catch a call that uses the wrong one.
     */
    public static void onPlayWhenReadyChanged(gc1.b eventTime, boolean playWhenReady, int i) {
    }

    public static void onPlaybackStateChanged(gc1.b eventTime, boolean playWhenReady, int i) {
    }

    public static void onAudioAttributesChanged(gc1.b eventTime, ac1 attributes) {
    }

    public static void onPlayerEvents(gc1.b eventTime, gc1.a_2 events) {
    }

    public static void onSkipSilenceChanged(gc1.b eventTime, boolean enabled) {
    }

    public static void onMetadata(gc1.b eventTime, Metadata metadata) {
    }

    public static void onLoadingChanged(gc1.b eventTime, boolean isLoading) {
    }

    public static void onIsPlayingChanged(gc1.b eventTime, boolean isPlaying, int i) {
    }

    public static void onRepeatModeSet(gc1.b eventTime, int i) {
    }

    public static void onSurfaceSizeChanged(gc1.b eventTime, int i, int i2) {
    }

    /**
     * onPlayerError and onPlayerErrorChanged both take a t20 and behave identically.
     */
    public static void onPlayerError(gc1.b eventTime, t20 error) {
    }

    public static void onPlayerErrorChanged(gc1.b eventTime, t20 error) {
    }

    public static void onLoadCompleted(gc1.b eventTime, ur0 loadInfo) {
    }
}

/*
 * Static sinks for player events keyed by a qh.e listener: format, load, track, playlist,
 * playback, mute, size, media item, position, audio, error, timeline, cue, metadata, mode, volume
 * and device changes. No method has a body, so each call returns at once without touching the
 * listener or any argument. Null or out-of-range values cannot fail here.
 */
package app.listeners;

import com.applovin.impl.af;
import com.applovin.impl.fo;
import com.applovin.impl.nh;
import com.applovin.impl.ph;
import com.applovin.impl.po;
import com.applovin.impl.q6;
import com.applovin.impl.qh;
import com.applovin.impl.sd;
import com.applovin.impl.to;
import com.applovin.impl.ud;
import com.applovin.impl.xq;

import java.util.List;

public abstract class PlayerEventDispatchExt {

    public static void onSkipSilenceChanged(qh.e listener, boolean enabled) {
    }

    public static void onDownstreamFormatChanged(qh.e listener, fo format, int i) {
    }

    /**
     * onLoadCompleted and onTracksChangedEvent both take an nh, so the compiler will not flag one
     * used in place of the other.
     */
    public static void onLoadCompleted(qh.e listener, nh loadInfo) {
    }

    public static void onLoadStarted(qh.e listener, ph loadInfo) {
    }

    public static void onTracksChangedEvent(qh.e listener, nh tracks) {
    }

    public static void onPlaylistChanged(qh.e listener, List items) {
    }

    public static void onIsPlayingChanged(qh.e listener, boolean isPlaying) {
    }

    public static void onPlaybackSuppressionChanged(qh.e listener, int i, boolean suppressed) {
    }

    public static void onMuteChanged(qh.e listener, boolean muted) {
    }

    /**
     * Both ints are ignored; nothing here checks that either is positive.
     */
    public static void onVideoSizeChanged(qh.e listener, int i, int i2) {
    }

    public static void onMediaItemTransition(qh.e listener, sd mediaItem, int i) {
    }

    public static void onPlaybackStateChanged(qh.e listener, int i) {
    }

    public static void onLoadError(qh.e listener, po loadInfo, to loadData) {
    }

    public static void onPositionDiscontinuity(qh.e listener, qh.f oldPosition, qh.f newPosition, int i) {
    }

    public static void onAudioAttributesChanged(qh.e listener, af attributes) {
    }

    public static void onPlayerError(qh.e listener, ud error) {
    }

    /**
     * Receives a qh player along with a qh.d value; neither is read.
     */
    public static void onTimelineChanged(qh.e listener, qh player, qh.d events) {
    }

    public static void onCues(qh.e listener, xq cueGroup) {
    }

    public static void onIsLoadingChanged(qh.e listener, boolean isLoading) {
    }

    public static void onMetadata(qh.e listener, q6 metadata) {
    }

    public static void onPlayWhenReadyChanged(qh.e listener, boolean playWhenReady, int i) {
    }

    public static void onRepeatModeChanged(qh.e listener, int i) {
    }

    public static void onShuffleModeChanged(qh.e listener, int i) {
    }

    /**
     * The float is not clamped or checked for NaN.
     */
    public static void onVolumeChanged(qh.e listener, float f) {
    }

    public static void onDeviceInfoChanged(qh.e listener, qh.b commands) {
    }

    public static void onRenderedFirstFrame(qh.e listener) {
    }
}

/*
 * Static sinks for player events keyed by a qh.c listener, covering position, seek, frame, format,
 * load, media item, track, volume, mode, playback, error, timeline and silence changes. Each
 * method body is empty, so arguments are never read and calls have no effect.
 */
package app.listeners;

import com.applovin.impl.fo;
import com.applovin.impl.nh;
import com.applovin.impl.ph;
import com.applovin.impl.po;
import com.applovin.impl.qh;
import com.applovin.impl.sd;
import com.applovin.impl.to;
import com.applovin.impl.ud;

public abstract class PlayerListenerEvents {

    public static void onPositionDiscontinuity(qh.c listener, qh.f oldPosition, qh.f newPosition, int i) {
    }

    /**
     * Takes only the listener, so no seek details can reach it.
     */
    public static void onSeekProcessed(qh.c listener) {
    }

    public static void onRenderedFirstFrame(qh.c listener, int i) {
    }

    public static void onDownstreamFormatChanged(qh.c listener, fo format, int i) {
    }

    public static void onLoadCompleted(qh.c listener, nh loadInfo) {
    }

    public static void onLoadStarted(qh.c listener, ph loadInfo) {
    }

    public static void onLoadError(qh.c listener, po loadInfo, to loadData) {
    }

    public static void onMediaItemTransition(qh.c listener, sd mediaItem, int i) {
    }

    public static void onSeekStarted(qh.c listener, qh.b commands) {
    }

    public static void onTracksChanged(qh.c listener, nh tracks) {
    }

    /**
     * Volume arrives here as an int, unlike the float taken by the qh.e-keyed onVolumeChanged in
     * PlayerEventDispatchExt.
     */
    public static void onVolumeChanged(qh.c listener, int i) {
    }

    public static void onRepeatModeChanged(qh.c listener, int i) {
    }

    /**
     * Shuffle mode arrives here as a boolean, while the two other dispatch classes take an int.
     */
    public static void onShuffleModeChanged(qh.c listener, boolean enabled) {
    }

    public static void onPlayWhenReadyChanged(qh.c listener, boolean playWhenReady, int i) {
    }

    public static void onPlaybackStateChanged(qh.c listener, boolean playWhenReady, int i) {
    }

    public static void onPlayerError(qh.c listener, ud error) {
    }

    public static void onTimelineChanged(qh.c listener, qh player, qh.d events) {
    }

    public static void onSkipSilenceChanged(qh.c listener, boolean enabled) {
    }

    public static void onIsLoadingChanged(qh.c listener, boolean isLoading) {
    }

    public static void onIsPlayingChanged(qh.c listener, boolean isPlaying) {
    }
}

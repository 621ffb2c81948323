/*
 * Static one-call wrappers around platform setters and a constructor, so callers reach these APIs
 * through plain static methods.
 */
package app.listeners;

import android.media.AudioAttributes;
import android.media.MediaCodecInfo;
import android.widget.PopupMenu;

public abstract class AudioMenuHelper {
    public static void setCapturePolicy(AudioAttributes.Builder builder, int capturePolicy) {
        builder.setAllowedCapturePolicy(capturePolicy);
    }

    /**
     * Always builds a point for 1280 by 720 at 60 frames per second; MediaPropertyHelper has a
     * general factory that takes other sizes.
     */
    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint1280x720() {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
    }

    public static void forceShowIcon(PopupMenu popupMenu) {
        popupMenu.setForceShowIcon(true);
    }
}

/*
 * Static wrappers around platform calls: reading the music stream's minimum volume, configuring a
 * JobInfo.Builder, and working with display cutouts and window layout parameters.
 */
package app.listeners;

import android.app.job.JobInfo;
import android.media.AudioManager;
import android.net.NetworkRequest;
import android.view.DisplayCutout;
import android.view.WindowManager;

public abstract class SystemServiceUtils {

    public static int getMinVolume(AudioManager manager) {
        // The stream is fixed to music; getStreamMinVolume requires API level 28.
        return manager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }

    public static void markImportantWhileForeground(JobInfo.Builder builder) {
        // Both builder helpers change the builder in place and return nothing, so the caller keeps
        // using its own reference.
        builder.setImportantWhileForeground(true);
    }

    public static void setNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }

    public static void getBottomInset(DisplayCutout displayCutout) {
        displayCutout.getSafeInsetBottom();
    }

    public static void setCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        // The mode is stored as given with no range check; the platform defines the valid
        // constants.
        layoutParams.layoutInDisplayCutoutMode = mode;
    }

}

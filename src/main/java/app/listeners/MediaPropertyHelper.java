/*
 * Reads typed values out of a MediaFormat with sentinel defaults, registers layout properties with
 * a view-inspector PropertyMapper, and wraps a few single platform calls. The MediaFormat getters
 * return -1 when a key is absent, so callers test for -1 instead of catching an exception. Each
 * PropertyMapper helper registers a property name with an attribute id and returns the integer id
 * the mapper assigns, which is later used to write that property's value.
 */
package app.listeners;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Window;
import android.view.inspector.PropertyMapper;
import android.webkit.WebView;

import java.util.function.IntFunction;

public abstract class MediaPropertyHelper {
    public static int getChannelCount(MediaFormat mediaFormat) {
        // A missing key yields -1, so a stored -1 and an absent key look the same; for example, a
        // format without channel-count returns -1.
        return mediaFormat.getInteger("channel-count", -1);
    }

    public static float getFrameRate(MediaFormat mediaFormat) {
        // Float form of the same rule: an absent frame-rate returns -1.0f.
        return mediaFormat.getFloat("frame-rate", -1.0f);
    }

    public static int getHeight(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("height", -1);
    }

    public static int getWidth(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("width", -1);
    }

    public static int getMaxInputSize(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("max-input-size", -1);
    }

    public static int getExoPcmEncoding(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("exo-pcm-encoding", -1);
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(int width, int height, int frameRate) {
        // Unlike the fixed factory in AudioMenuHelper, width, height and frame rate come from the
        // caller and are passed in that order.
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
    }

    public static int getBitrate(MediaFormat mediaFormat) {
        return mediaFormat.getInteger("bitrate", -1);
    }

    public static int getBaselineAlignedChildIndex(PropertyMapper propertyMapper) {
        // Uses the platform attribute id. getDivider, getShowDividers, getDividerPadding,
        // getMeasureWithLargestChild and getIconPadding instead take the attribute id from the
        // caller.
        return propertyMapper.mapInt("baselineAlignedChildIndex", android.R.attr.baselineAlignedChildIndex);
    }

    public static int isBaselineAligned(PropertyMapper propertyMapper) {
        return propertyMapper.mapBoolean("baselineAligned", android.R.attr.baselineAligned);
    }

    public static int getWeightSum(PropertyMapper propertyMapper) {
        return propertyMapper.mapFloat("weightSum", android.R.attr.weightSum);
    }

    public static int getDivider(PropertyMapper propertyMapper, int attributeId) {
        return propertyMapper.mapObject("divider", attributeId);
    }

    public static int getShowDividers(PropertyMapper propertyMapper, int attributeId, IntFunction intFunction) {
        // The IntFunction turns the int value into its flag names for the inspector and is passed
        // through unchanged; getOrientation does the same for its enum name.
        return propertyMapper.mapIntFlag("showDividers", attributeId, intFunction);
    }

    public static int getDividerPadding(PropertyMapper propertyMapper, int attributeId) {
        return propertyMapper.mapInt("dividerPadding", attributeId);
    }

    public static int getOrientation(PropertyMapper propertyMapper, IntFunction intFunction) {
        return propertyMapper.mapIntEnum("orientation", android.R.attr.orientation, intFunction);
    }

    public static int getGravity(PropertyMapper propertyMapper) {
        return propertyMapper.mapGravity("gravity", android.R.attr.gravity);
    }

    public static int getMeasureWithLargestChild(PropertyMapper propertyMapper, int attributeId) {
        return propertyMapper.mapBoolean("measureWithLargestChild", attributeId);
    }

    public static int getIconPadding(PropertyMapper propertyMapper, int attributeId) {
        return propertyMapper.mapInt("iconPadding", attributeId);
    }

    /**
     * Has an empty body and returns at once.
     */
    public static void noOp() {
    }

    public static void disableStatusBarContrast(Window window) {
        // Passes false, which turns off the enforced contrast behind the status bar for this
        // window.
        window.setStatusBarContrastEnforced(false);
    }

    public static void clearWebViewRenderProcessClient(WebView webView) {
        // Passes null as the render-process client.
        webView.setWebViewRenderProcessClient(null);
    }
}

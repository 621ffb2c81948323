/*
 * Static helpers that set single fields or options on image decoders, typefaces, animated
 * drawables, window layout params and bottom app bars, each writing one fixed value.
 */
package app.listeners;

import android.graphics.ImageDecoder;
import android.graphics.Typeface;
import android.graphics.drawable.AnimatedImageDrawable;
import android.view.WindowManager;

import com.google.android.material.bottomappbar.BottomAppBar;

public abstract class DisplayHelpers {
    public static void useLowRamMemoryPolicy(ImageDecoder imageDecoder) {
        // This and the allocator and cutout helpers pass raw integers, so each value must match
        // the platform constant meant for that setter.
        imageDecoder.setMemorySizePolicy(0);
    }

    public static Typeface createTypeface(Typeface typeface, int weight) {
        // The third argument false requests a non-italic typeface at the given weight.
        return Typeface.create(typeface, weight, false);
    }

    public static void useHardwareAllocator(ImageDecoder imageDecoder) {
        imageDecoder.setAllocator(3);
    }

    public static void disableRepeat(AnimatedImageDrawable animatedImageDrawable) {
        animatedImageDrawable.setRepeatCount(0);
    }

    public static void setShortEdgesCutoutMode(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 1;
    }

    public static void clearAmbientShadowColor(BottomAppBar bottomAppBar) {
        bottomAppBar.setOutlineAmbientShadowColor(0);
    }

    public static void ignoreSource(Object value) {
        // Only casts; throws ClassCastException for a non-Source value and otherwise has no
        // effect.
        ImageDecoder.Source source = (ImageDecoder.Source) value;
    }

    public static void useSoftwareAllocator(ImageDecoder imageDecoder) {
        imageDecoder.setAllocator(1);
    }

    public static void setAlwaysCutoutMode(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 3;
    }

    public static void clearSpotShadowColor(BottomAppBar bottomAppBar) {
        bottomAppBar.setOutlineSpotShadowColor(0);
    }
}

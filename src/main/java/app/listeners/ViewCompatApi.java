/*
 * Static pass-throughs to newer Android APIs: property-mapper registration for view inspection,
 * styleable attribute saving on a CoordinatorLayout, executor-based service binding and blend-mode
 * color filters. Each call forwards its arguments to one platform method and returns that method's
 * result unchanged.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.util.AttributeSet;
import android.view.inspector.PropertyMapper;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.concurrent.Executor;
import java.util.function.IntFunction;

public abstract class ViewCompatApi {
    /**
     * mapInt returns the id the inspector assigns to the named property, and that id becomes this
     * method's result; attributeId links the name to its resource attribute.
     */
    public static int mapAutoSizeStepGranularity(PropertyMapper mapper, int attributeId) {
        return mapper.mapInt("autoSizeStepGranularity", attributeId);
    }
    
    public static int mapAutoSizeMinTextSize(PropertyMapper mapper, int attributeId) {
        return mapper.mapInt("autoSizeMinTextSize", attributeId);
    }
    
    public static int mapAutoSizeMaxTextSize(PropertyMapper mapper, int attributeId) {
        return mapper.mapInt("autoSizeMaxTextSize", attributeId);
    }
    
	/**
	 * The IntFunction turns each int value into its enum name for display.
	 */
	public static int mapAutoSizeTextType(PropertyMapper mapper, int attributeId, IntFunction intFunction) {
        return mapper.mapIntEnum("autoSizeTextType", attributeId, intFunction);
    }
    
    /**
     * mapObject is used for tints and tint modes because their values are objects rather than
     * primitives.
     */
    public static int mapTint(PropertyMapper mapper, int attributeId) {
        return mapper.mapObject("tint", attributeId);
    }
    
	public static int mapTintMode(PropertyMapper mapper, int attributeId) {
        return mapper.mapObject("tintMode", attributeId);
    }
    
	public static int mapButtonTint(PropertyMapper mapper, int attributeId) {
        return mapper.mapObject("buttonTint", attributeId);
    }
    
	public static int mapButtonTintMode(PropertyMapper mapper, int attributeId) {
        return mapper.mapObject("buttonTintMode", attributeId);
    }
    
	public static int mapCheckMarkTint(PropertyMapper mapper, int attributeId) {
        return mapper.mapObject("checkMarkTint", attributeId);
    }
    
	public static int mapCheckMarkTintMode(PropertyMapper mapper, int attributeId) {
        return mapper.mapObject("checkMarkTintMode", attributeId);
    }
    
    /**
     * Empty body; calling it does nothing.
     */
    public static void noOp() {
    }
    
    /**
     * defStyle is passed as the default style attribute, with 0 as the default style resource.
     */
    public static void saveStyleableAttributes(CoordinatorLayout layout, Context context, int[] attrs, AttributeSet attributeSet, TypedArray a, int defStyle) {
        layout.saveAttributeDataForStyleable(context, attrs, attributeSet, a, defStyle, 0);
    }
    
    /**
     * Unlike the method above, defStyle goes in as the default style resource and the style
     * attribute is 0.
     */
    public static void saveStyleableAttributesWithIndex(CoordinatorLayout layout, Context context, int[] attrs, AttributeSet attributeSet, TypedArray a, int defStyle) {
        layout.saveAttributeDataForStyleable(context, attrs, attributeSet, a, 0, defStyle);
    }
    
    /**
     * Reorders arguments for the platform overload that takes intent, flags, executor and
     * connection; i is the bind flags value, and the boolean is the platform's result.
     */
    public static boolean bindServiceWithExecutor(Context context, Intent intent, ServiceConnection serviceConnection, int i, Executor executor) {
        return context.bindService(intent, i, executor, serviceConnection);
    }
    
    public static BlendModeColorFilter createDefaultBlendModeColorFilter(BlendMode mode) {
        // Uses a fixed packed color constant with the given blend mode.
        return new BlendModeColorFilter(-3355444, mode);
    }
    
	public static BlendModeColorFilter createBlendModeColorFilter(int color, BlendMode mode) {
        return new BlendModeColorFilter(color, mode);
    }
}

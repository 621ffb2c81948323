/*
 * Static one-line wrappers over platform APIs: PropertyMapper registrations for title, subtitle
 * and title-margin properties, WindowInsets.Builder setters, and View.setTransitionVisibility.
 * Each returns what the wrapped call returns, or nothing for the setters.
 */
package app.listeners;

import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.inspector.PropertyMapper;

public abstract class ViewApiHelper {
    /**
     * mapObject registers the named property as object-typed under attribute id i and returns the
     * id used later to read it back.
     */
    public static int mapSubtitle(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("subtitle", i);
    }

    public static void setWindowInsetsBuilderMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    /**
     * Title margins are registered with mapInt as int-typed properties, while title and subtitle
     * use mapObject.
     */
    public static int mapTitleMarginEnd(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("titleMarginEnd", i);
    }

    public static void setWindowInsetsBuilderTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static int mapTitleMarginStart(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("titleMarginStart", i);
    }

    /**
     * Despite its name, this helper uses no WindowInsets.Builder; it sets the given view's
     * transition visibility to i.
     */
    public static void setWindowInsetsBuilderTransitionVisibility(int i, View view) {
        view.setTransitionVisibility(i);
    }

    public static int mapTitleMarginBottom(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("titleMarginBottom", i);
    }

    public static void setWindowInsetsBuilderSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setWindowInsetsBuilderDisplayCutout(WindowInsets.Builder builder, DisplayCutout displayCutout) {
        builder.setDisplayCutout(displayCutout);
    }

    public static void setWindowInsetsBuilderStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setWindowInsetsBuilderSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static int mapTitle(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("title", i);
    }

    /**
     * The new builder starts from every value of the given insets, so the setter helpers here
     * replace only the parts they are called for.
     */
    public static WindowInsets.Builder createWindowInsetsBuilder(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }
}

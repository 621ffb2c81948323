/*
 * Sets inset values and visibility on a WindowInsets builder per type mask, and sets or clears
 * single system-bar appearance bits on an insets controller.
 */
package app.listeners;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public abstract class WindowInsetsHelper {
    /**
     * The type mask may combine several inset types, and each of them receives the same insets
     * value.
     */
    public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

    public static void setIgnoringVisibilityInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsetsIgnoringVisibility(typeMask, insets);
    }

    public static void setInsetsVisible(WindowInsets.Builder builder, int typeMask, boolean visible) {
        builder.setVisible(typeMask, visible);
    }

    public static void clearLightNavigationBars(WindowInsetsController windowInsetsController) {
        // Mask 16 with value 0 clears only that bit and leaves the other appearance bits as they
        // are. setLightStatusBars instead passes 8 as both value and mask, which sets a different
        // bit.
        windowInsetsController.setSystemBarsAppearance(0, 16);
    }

    public static void setLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(8, 8);
    }

    public static void clearLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, 8);
    }
}

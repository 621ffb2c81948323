/*
 * Function from a DynamicScheme to a dynamic color. Selector 0 applies MaterialDynamicColors.O,
 * any other selector applies F1, and the result is returned as Object. Input that is not a
 * DynamicScheme throws ClassCastException.
 */
package app.listeners;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class SchemeColorFunction implements Function {
    public final int selector;

    public SchemeColorFunction(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object apply(Object input) {
        int selector = this.selector;
        DynamicScheme dynamicScheme = (DynamicScheme) input;
        return switch (selector) {
            case 0 -> MaterialDynamicColors.O(dynamicScheme);
            default -> MaterialDynamicColors.F1(dynamicScheme);
        };
    }
}

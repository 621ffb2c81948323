/*
 * Function that maps a DynamicScheme to one of the MaterialDynamicColors values, using an integer
 * selector fixed at construction so that one class can stand for many different color lookups.
 * Each call casts its input to DynamicScheme and returns whatever the selected static method
 * returns, with nothing cached between calls.
 */
package app.listeners;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class ColorSchemeFunction implements Function {
    /**
     * Values 0 through 28 each have their own branch; any other value, negative or above 28, falls
     * through to the default branch.
     */
    public final int selector;

    public ColorSchemeFunction(int selector) {
        this.selector = selector;
    }

    /**
     * The cast runs before the switch, so an input of the wrong type fails with ClassCastException
     * whatever the selector is.
     */
    @Override
    public final Object apply(Object input) {
        int selector = this.selector;
        DynamicScheme dynamicScheme = (DynamicScheme) input;
        switch (selector) {
            // Case numbers follow no order of the method names, so check this table itself when
            // adding or reusing a selector.
            case 0:
                return MaterialDynamicColors.d(dynamicScheme);
            case 1:
                return MaterialDynamicColors.o(dynamicScheme);
            case 2:
                return MaterialDynamicColors.f2(dynamicScheme);
            case 3:
                return MaterialDynamicColors.O0(dynamicScheme);
            case 4:
                return MaterialDynamicColors.K1(dynamicScheme);
            case 5:
                return MaterialDynamicColors.J(dynamicScheme);
            case 6:
                return MaterialDynamicColors.R0(dynamicScheme);
            case 7:
                return MaterialDynamicColors.y1(dynamicScheme);
            case 8:
                return MaterialDynamicColors.p(dynamicScheme);
            case 9:
                return MaterialDynamicColors.d0(dynamicScheme);
            case 10:
                return MaterialDynamicColors.k0(dynamicScheme);
            case 11:
                return MaterialDynamicColors.T0(dynamicScheme);
            case 12:
                return MaterialDynamicColors.H(dynamicScheme);
            case 13:
                return MaterialDynamicColors.L0(dynamicScheme);
            case 14:
                return MaterialDynamicColors.z1(dynamicScheme);
            case 15:
                return MaterialDynamicColors.s0(dynamicScheme);
            case 16:
                return MaterialDynamicColors.T1(dynamicScheme);
            case 17:
                return MaterialDynamicColors.g0(dynamicScheme);
            case 18:
                return MaterialDynamicColors.E(dynamicScheme);
            case 19:
                return MaterialDynamicColors.s1(dynamicScheme);
            case 20:
                return MaterialDynamicColors.A(dynamicScheme);
            case 21:
                return MaterialDynamicColors.I0(dynamicScheme);
            case 22:
                return MaterialDynamicColors.x1(dynamicScheme);
            case 23:
                return MaterialDynamicColors.K0(dynamicScheme);
            case 24:
                return MaterialDynamicColors.e2(dynamicScheme);
            case 25:
                return MaterialDynamicColors.R1(dynamicScheme);
            case 26:
                return MaterialDynamicColors.A1(dynamicScheme);
            case 27:
                return MaterialDynamicColors.u(dynamicScheme);
            case 28:
                return MaterialDynamicColors.n(dynamicScheme);
            // Selector 29 and every out-of-range value end here; for example selector 42 and
            // selector -1 both return MaterialDynamicColors.L(scheme).
            default:
                return MaterialDynamicColors.L(dynamicScheme);
        }
    }
}

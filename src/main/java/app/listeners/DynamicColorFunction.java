/*
 * Function that turns a DynamicScheme into a color value by calling a MaterialDynamicColors
 * member, with an integer kind fixed at construction choosing which one. Every branch casts the
 * input to DynamicScheme before the call, so other input types fail. The stored instance and kind
 * never change, so one function can be applied to any number of schemes.
 */
package app.listeners;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final  class DynamicColorFunction implements Function{

    /**
     * Instance used by every branch, either as the receiver of highestSurface or as the first
     * argument of a static helper.
     */
    public final MaterialDynamicColors colors;

    /**
     * Selector from 0 to 28 for the listed cases; any larger or negative value uses the default
     * branch.
     */
    public final int kind;

    public DynamicColorFunction(MaterialDynamicColors colors,int kind) {
        this.kind = kind;
        this.colors = colors;
    }

    // Dispatches to the color helper selected by kind.
    @Override
    public final Object apply(Object scheme) {
        // Kinds 0, 2, 4, 9, 11, 13, 16, 17, 19, 24 and 26 all call highestSurface on the instance,
        // so for the same scheme they return the same result. The other kinds call static helpers
        // that take the instance explicitly.
        switch (kind) {
            case 0:
                // Input that is not a DynamicScheme fails this cast with ClassCastException; null
                // passes the cast and goes on to the callee.
                return colors.highestSurface((DynamicScheme)scheme);
            case 1:
                return MaterialDynamicColors.a0(colors, (DynamicScheme)scheme);
            case 2:
                return colors.highestSurface((DynamicScheme)scheme);
            case 3:
                return MaterialDynamicColors.f(colors, (DynamicScheme)scheme);
            case 4:
                return colors.highestSurface((DynamicScheme)scheme);
            case 5:
                return MaterialDynamicColors.U(colors, (DynamicScheme)scheme);
            case 6:
                return MaterialDynamicColors.E1(colors,(DynamicScheme)scheme);
            case 7:
                return MaterialDynamicColors.B0(colors,(DynamicScheme)scheme);
            case 8:
                return MaterialDynamicColors.i1(colors,(DynamicScheme)scheme);
            case 9:
                return colors.highestSurface((DynamicScheme)scheme);
            case 10:
                return MaterialDynamicColors.X0(colors,(DynamicScheme)scheme);
            case 11:
                return colors.highestSurface((DynamicScheme)scheme);
            case 12:
                return MaterialDynamicColors.Z1(colors,(DynamicScheme)scheme);
            case 13:
                return colors.highestSurface((DynamicScheme)scheme);
            case 14:
                return MaterialDynamicColors.J0(colors,(DynamicScheme)scheme);
            case 15:
                return MaterialDynamicColors.h(colors,(DynamicScheme)scheme);
            case 16:
                return colors.highestSurface((DynamicScheme)scheme);
            case 17:
                return colors.highestSurface((DynamicScheme)scheme);
            case 18:
                return MaterialDynamicColors.I(colors,(DynamicScheme)scheme);
            case 19:
                return colors.highestSurface((DynamicScheme)scheme);
            case 20:
                return MaterialDynamicColors.j1(colors,(DynamicScheme)scheme);
            case 21:
                return MaterialDynamicColors.k1(colors,(DynamicScheme)scheme);
            case 22:
                return MaterialDynamicColors.h0(colors,(DynamicScheme)scheme);
            case 23:
                return MaterialDynamicColors.z0(colors,(DynamicScheme)scheme);
            case 24:
                return colors.highestSurface((DynamicScheme)scheme);
            case 25:
                return MaterialDynamicColors.q(colors, (DynamicScheme)scheme);
            case 26:
                return colors.highestSurface((DynamicScheme)scheme);
            case 27:
                return MaterialDynamicColors.c1(colors,(DynamicScheme)scheme);
            case 28:
                return MaterialDynamicColors.H0(colors,(DynamicScheme)scheme);
            // Reached by kind 29, -1 and any other value without a case above.
            default:
                return MaterialDynamicColors.C(colors,(DynamicScheme)scheme);
        }
    }
}

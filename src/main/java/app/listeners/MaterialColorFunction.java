/*
 * Function mapping a DynamicScheme to a value from a MaterialDynamicColors instance, with the
 * index fixed at construction choosing one of twenty-nine branches. Unlike the index-only variant,
 * it carries the colors object and either passes it to static helpers or calls its highestSurface
 * method directly.
 */
package app.listeners;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class MaterialColorFunction implements Function
{
    public final int index;

    /**
     * Shared by every branch; a null value makes the highestSurface branches throw
     * NullPointerException, while the static branches receive it as is.
     */
    public final MaterialDynamicColors colors;

    public MaterialColorFunction(MaterialDynamicColors colors, int index) {
        this.index = index;
        this.colors = colors;
    }

    @Override // java.util.function.Function
    public final Object apply(Object object) {
        // Fields are read directly and nothing is cast before the switch, so each branch casts its
        // own argument; for example, index 4 calls W0 with colors and the scheme.
        switch (index) {
            case 0:
                return MaterialDynamicColors.L1(colors, (DynamicScheme) object);
            case 1:
                // Indexes 1, 3, 7, 11, 13, 15 and 19 all call highestSurface, so those seven
                // instances give the same result for the same scheme.
                return colors.highestSurface((DynamicScheme) object);
            case 2:
                return MaterialDynamicColors.A0(colors, (DynamicScheme) object);
            case 3:
                return colors.highestSurface((DynamicScheme) object);
            case 4:
                return MaterialDynamicColors.W0(colors, (DynamicScheme) object);
            case 5:
                return MaterialDynamicColors.c2(colors, (DynamicScheme) object);
            case 6:
                return MaterialDynamicColors.m(colors, (DynamicScheme) object);
            case 7:
                return colors.highestSurface((DynamicScheme) object);
            case 8:
                return MaterialDynamicColors.d1(colors, (DynamicScheme) object);
            case 9:
                return MaterialDynamicColors.y(colors, (DynamicScheme) object);
            case 10:
                return MaterialDynamicColors.W(colors, (DynamicScheme) object);
            case 11:
                return colors.highestSurface((DynamicScheme) object);
            case 12:
                return MaterialDynamicColors.Y(colors, (DynamicScheme) object);
            case 13:
                return colors.highestSurface((DynamicScheme) object);
            case 14:
                return MaterialDynamicColors.w0(colors, (DynamicScheme) object);
            case 15:
                return colors.highestSurface((DynamicScheme) object);
            case 16:
                return MaterialDynamicColors.v1(colors, (DynamicScheme) object);
            case 17:
                return MaterialDynamicColors.V1(colors, (DynamicScheme) object);
            case 18:
                return MaterialDynamicColors.H1(colors, (DynamicScheme) object);
            case 19:
                return colors.highestSurface((DynamicScheme) object);
            case 20:
                return MaterialDynamicColors.p0(colors, (DynamicScheme) object);
            case 21:
                return MaterialDynamicColors.P1(colors, (DynamicScheme) object);
            case 22:
                return MaterialDynamicColors.l0(colors, (DynamicScheme) object);
            case 23:
                return MaterialDynamicColors.V0(colors, (DynamicScheme) object);
            case 24:
                return MaterialDynamicColors.l1(colors, (DynamicScheme) object);
            case 25:
                return MaterialDynamicColors.e0(colors, (DynamicScheme) object);
            case 26:
                return MaterialDynamicColors.h1(colors, (DynamicScheme) object);
            // Index 28 and any value outside 0 to 27 reach N0.
            default:
                return MaterialDynamicColors.N0(colors, (DynamicScheme) object);
        }
    }
}

/*
 * Maps a DynamicScheme to one of thirty MaterialDynamicColors entries behind a
 * java.util.function.Function, picked by an index fixed at construction. One instance thus stands
 * for one color lookup, and it can be applied to whichever scheme is current. The input is cast
 * before the switch, so anything that is not a DynamicScheme throws ClassCastException whatever
 * the index.
 */
package app.listeners;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorFunction4 implements Function {
    public final int selector;

    public DynamicColorFunction4(int selector) {
        this.selector = selector;
    }

    public final Object apply(Object value) {
        int selector = this.selector;
        DynamicScheme scheme = (DynamicScheme) value;
        // Indices 0 to 28 each have their own method. Index 29 and every value outside 0 to 28,
        // negatives too, share r1. A wrong index therefore yields a valid but unintended color
        // rather than an error.
        switch (selector) {
            case 0:
                return MaterialDynamicColors.x0(scheme);
            case 1:
                return MaterialDynamicColors.X1(scheme);
            case 2:
                return MaterialDynamicColors.R(scheme);
            case 3:
                return MaterialDynamicColors.w1(scheme);
            case 4:
                return MaterialDynamicColors.b(scheme);
            case 5:
                return MaterialDynamicColors.f1(scheme);
            case 6:
                return MaterialDynamicColors.Z(scheme);
            case 7:
                return MaterialDynamicColors.g(scheme);
            case 8:
                return MaterialDynamicColors.m1(scheme);
            case 9:
                return MaterialDynamicColors.k(scheme);
            case 10:
                return MaterialDynamicColors.S0(scheme);
            case 11:
                return MaterialDynamicColors.f0(scheme);
            case 12:
                return MaterialDynamicColors.s(scheme);
            case 13:
                return MaterialDynamicColors.M(scheme);
            case 14:
                return MaterialDynamicColors.X(scheme);
            case 15:
                return MaterialDynamicColors.P0(scheme);
            case 16:
                return MaterialDynamicColors.D0(scheme);
            case 17:
                return MaterialDynamicColors.y0(scheme);
            case 18:
                return MaterialDynamicColors.U1(scheme);
            case 19:
                return MaterialDynamicColors.W1(scheme);
            case 20:
                return MaterialDynamicColors.v0(scheme);
            case 21:
                return MaterialDynamicColors.Q(scheme);
            case 22:
                return MaterialDynamicColors.O1(scheme);
            case 23:
                return MaterialDynamicColors.o1(scheme);
            case 24:
                return MaterialDynamicColors.K(scheme);
            case 25:
                return MaterialDynamicColors.v(scheme);
            case 26:
                return MaterialDynamicColors.l(scheme);
            case 27:
                return MaterialDynamicColors.m0(scheme);
            case 28:
                return MaterialDynamicColors.S1(scheme);
            // Catches 29 and above plus all negatives. For example, selector 42 returns the same
            // color as selector 29.
            default:
                return MaterialDynamicColors.r1(scheme);
        }
    }
}

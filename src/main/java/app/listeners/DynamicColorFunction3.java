/*
 * Function from a DynamicScheme to a value derived by one of thirty static MaterialDynamicColors
 * methods. The index fixed at construction selects the method, so one class serves as thirty
 * distinct functions. It holds no state beyond the index and passes no object reference, so the
 * result depends only on the index and the scheme given to apply.
 */
package app.listeners;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorFunction3 implements Function
{
    /**
     * Values 0 to 28 select distinct methods; 29 and any other value, negative or larger, all
     * reach the default d2.
     */
    public final int index;

    public DynamicColorFunction3(int index) {
        this.index = index;
    }

    @Override // java.util.function.Function
    public final Object apply(Object object) {
        int index = this.index;
        // The cast runs before the switch, so an argument that is not a DynamicScheme throws
        // ClassCastException whatever the index, while a null argument passes the cast and is
        // handed on as null.
        DynamicScheme dynamicScheme = (DynamicScheme) object;
        // Each case returns directly, so exactly one color method runs per call; for example,
        // index 2 calls Q1 and index 28 calls z.
        switch (index) {
            case 0:
                return MaterialDynamicColors.t0(dynamicScheme);
            case 1:
                return MaterialDynamicColors.G0(dynamicScheme);
            case 2:
                return MaterialDynamicColors.Q1(dynamicScheme);
            case 3:
                return MaterialDynamicColors.c0(dynamicScheme);
            case 4:
                return MaterialDynamicColors.o0(dynamicScheme);
            case 5:
                return MaterialDynamicColors.F0(dynamicScheme);
            case 6:
                return MaterialDynamicColors.w(dynamicScheme);
            case 7:
                return MaterialDynamicColors.T(dynamicScheme);
            case 8:
                return MaterialDynamicColors.i0(dynamicScheme);
            case 9:
                return MaterialDynamicColors.B1(dynamicScheme);
            case 10:
                return MaterialDynamicColors.E0(dynamicScheme);
            case 11:
                return MaterialDynamicColors.S(dynamicScheme);
            case 12:
                return MaterialDynamicColors.M0(dynamicScheme);
            case 13:
                return MaterialDynamicColors.I1(dynamicScheme);
            case 14:
                return MaterialDynamicColors.u0(dynamicScheme);
            case 15:
                return MaterialDynamicColors.i(dynamicScheme);
            case 16:
                return MaterialDynamicColors.J1(dynamicScheme);
            case 17:
                return MaterialDynamicColors.x(dynamicScheme);
            case 18:
                return MaterialDynamicColors.c(dynamicScheme);
            case 19:
                return MaterialDynamicColors.j(dynamicScheme);
            case 20:
                return MaterialDynamicColors.r0(dynamicScheme);
            case 21:
                return MaterialDynamicColors.V(dynamicScheme);
            case 22:
                return MaterialDynamicColors.g1(dynamicScheme);
            case 23:
                return MaterialDynamicColors.M1(dynamicScheme);
            case 24:
                return MaterialDynamicColors.b2(dynamicScheme);
            case 25:
                return MaterialDynamicColors.Y0(dynamicScheme);
            case 26:
                return MaterialDynamicColors.n0(dynamicScheme);
            case 27:
                return MaterialDynamicColors.q0(dynamicScheme);
            case 28:
                return MaterialDynamicColors.z(dynamicScheme);
            // Catch-all for index 29 and out-of-range values; renumbering earlier cases changes
            // which callers land here.
            default:
                return MaterialDynamicColors.d2(dynamicScheme);
        }
    }
}

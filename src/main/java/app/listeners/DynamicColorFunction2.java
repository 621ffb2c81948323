/*
 * Function adapter that resolves one color role from a DynamicScheme. The type number fixed at
 * construction selects which static MaterialDynamicColors method receives the scheme, and whatever
 * that method returns is passed back unchanged. Its only state is type, so one instance can be
 * applied to any number of schemes.
 */
package app.listeners;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorFunction2 implements Function {
    // Selects which dynamic color this function resolves.
    public final int type;

    public DynamicColorFunction2(int type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object object) {
        // The cast happens before the switch, so a non-DynamicScheme argument throws
        // ClassCastException whatever the type.
        DynamicScheme dynamicScheme = (DynamicScheme) object;
        // Type numbers are not derived from method names, for example 0 calls N, 9 calls e and 28
        // calls a, so each mapping has to be looked up in this table.
        switch (this.type) {
            case 0: return MaterialDynamicColors.N(dynamicScheme);
            case 1: return MaterialDynamicColors.b0(dynamicScheme);
            case 2: return MaterialDynamicColors.P(dynamicScheme);
            case 3: return MaterialDynamicColors.a1(dynamicScheme);
            case 4: return MaterialDynamicColors.p1(dynamicScheme);
            case 5: return MaterialDynamicColors.b1(dynamicScheme);
            case 6: return MaterialDynamicColors.e1(dynamicScheme);
            case 7: return MaterialDynamicColors.t(dynamicScheme);
            case 8: return MaterialDynamicColors.a2(dynamicScheme);
            case 9: return MaterialDynamicColors.e(dynamicScheme);
            case 10: return MaterialDynamicColors.N1(dynamicScheme);
            case 11: return MaterialDynamicColors.u1(dynamicScheme);
            case 12: return MaterialDynamicColors.D(dynamicScheme);
            case 13: return MaterialDynamicColors.q1(dynamicScheme);
            case 14: return MaterialDynamicColors.F(dynamicScheme);
            case 15: return MaterialDynamicColors.G(dynamicScheme);
            case 16: return MaterialDynamicColors.n1(dynamicScheme);
            case 17: return MaterialDynamicColors.r(dynamicScheme);
            case 18: return MaterialDynamicColors.G1(dynamicScheme);
            case 19: return MaterialDynamicColors.U0(dynamicScheme);
            case 20: return MaterialDynamicColors.D1(dynamicScheme);
            case 21: return MaterialDynamicColors.t1(dynamicScheme);
            case 22: return MaterialDynamicColors.C1(dynamicScheme);
            case 23: return MaterialDynamicColors.C0(dynamicScheme);
            case 24: return MaterialDynamicColors.j0(dynamicScheme);
            case 25: return MaterialDynamicColors.Z0(dynamicScheme);
            case 26: return MaterialDynamicColors.Y1(dynamicScheme);
            case 27: return MaterialDynamicColors.B(dynamicScheme);
            case 28: return MaterialDynamicColors.a(dynamicScheme);
            // Every type outside 0 to 28, negative ones included, resolves through Q0 instead of
            // failing.
            default: return MaterialDynamicColors.Q0(dynamicScheme);
        }
    }
}

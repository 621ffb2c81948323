/*
 * Adapts one ad object to a single-argument function whose behavior is fixed at construction by an
 * opcode: apply casts its input and forwards it, with the stored ad, to one of thirteen static
 * methods on b. Opcode 0 expects a JSONArray input, and every other opcode expects a tl.
 */
package app.listeners;

import androidx.arch.core.util.Function;

import com.applovin.impl.tl;

import org.json.JSONArray;

public final class AdSwitchFunction implements Function {
    public final com.applovin.impl.sdk.ad.b ad;
    /**
     * Selects the target method: values 0 to 11 each have their own branch, and any other value,
     * negative ones included, falls through to X.
     */
    public final int opcode;

    public AdSwitchFunction(com.applovin.impl.sdk.ad.b ad, int opcode) {
        this.opcode = opcode;
        this.ad = ad;
    }

    @Override // androidx.arch.core.util.Function
    public final Object apply(Object input) {
        int opcode = this.opcode;
        com.applovin.impl.sdk.ad.b ad = this.ad;
        // The input is cast only here, so a wrong input type fails with ClassCastException when
        // apply runs, not when the function is built. For example, opcode 4 with a tl input
        // returns Q(ad, input), while opcode 0 with a tl input throws.
        switch (opcode) {
            case 0:
                return com.applovin.impl.sdk.ad.b.y(ad, (JSONArray) input);
            case 1:
                return com.applovin.impl.sdk.ad.b.R(ad, (tl) input);
            case 2:
                return com.applovin.impl.sdk.ad.b.S(ad, (tl) input);
            case 3:
                return com.applovin.impl.sdk.ad.b.E(ad, (tl) input);
            case 4:
                return com.applovin.impl.sdk.ad.b.Q(ad, (tl) input);
            case 5:
                return com.applovin.impl.sdk.ad.b.N(ad, (tl) input);
            case 6:
                return com.applovin.impl.sdk.ad.b.D(ad, (tl) input);
            case 7:
                return com.applovin.impl.sdk.ad.b.V(ad, (tl) input);
            case 8:
                return com.applovin.impl.sdk.ad.b.L(ad, (tl) input);
            case 9:
                return com.applovin.impl.sdk.ad.b.G(ad, (tl) input);
            case 10:
                return com.applovin.impl.sdk.ad.b.z(ad, (tl) input);
            case 11:
                return com.applovin.impl.sdk.ad.b.J(ad, (tl) input);
            default:
                return com.applovin.impl.sdk.ad.b.X(ad, (tl) input);
        }
    }
}

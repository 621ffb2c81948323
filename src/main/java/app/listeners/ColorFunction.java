/*
 * Adapts three color computations to java.util.function.Function: the constructor fixes a source
 * and a kind, and each apply call pairs that source with its argument.
 */
package app.listeners;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.Hct;
import com.google.android.material.color.utilities.TemperatureCache;
import com.google.android.material.color.utilities.TonalPalette;

import java.util.function.Function;

public final class ColorFunction implements Function {

    // selects which color computation apply performs
    public final int kind;

    public final Object source;

    public ColorFunction(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object apply(Object obj) {
        // Kind 0 needs a TonalPalette source and kind 1 an Hct source, both with a DynamicScheme
        // argument; every other kind needs a TemperatureCache source and an Hct argument, or the
        // casts throw ClassCastException.
        switch (this.kind) {
            case 0:
                return DynamicColor.a((TonalPalette) this.source, (DynamicScheme) obj);
            case 1:
                return DynamicColor.b((Hct) this.source, (DynamicScheme) obj);
            default:
                return TemperatureCache.a((TemperatureCache) this.source, (Hct) obj);
        }
    }
}

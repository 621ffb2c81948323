/*
 * Function that casts each input to lo and returns of.b of it; an input that is not an lo throws
 * ClassCastException.
 */
package app.listeners;

import com.applovin.exoplayer2.common.base.Function;

public final class MapperFunction implements Function {
    @Override // com.applovin.exoplayer2.common.base.Function
    public final Object apply(Object obj) {
        return com.applovin.impl.of.b((com.applovin.impl.lo) obj);
    }
}

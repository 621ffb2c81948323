/*
 * xq0 adapter whose a forwards the string and both flags unchanged to br0.a, letting br0.b
 * propagate to the caller.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.br0;
import com.yandex.mobile.ads.impl.xq0;

import java.util.List;

public final class ParserAdapter implements xq0 {
    @Override // com.yandex.mobile.ads.impl.xq0
    public final List a(String str, boolean firstFlag, boolean secondFlag) throws br0.b {
        return br0.a(str, firstFlag, secondFlag);
    }
}

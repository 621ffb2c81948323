/*
 * Implements ld by passing the string and both flags to the static md.b and returning its list
 * unchanged. An md.c thrown there reaches the caller.
 */
package app.listeners;

import java.util.List;

public final class ListLoaderAdapter implements com.applovin.impl.ld {
    @Override // com.applovin.impl.ld
    public final List a(String str, boolean z, boolean z2) throws com.applovin.impl.md.c {
        return com.applovin.impl.md.b(str, z, z2);
    }
}

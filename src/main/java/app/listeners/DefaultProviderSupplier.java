/*
 * Implements qw1.get by returning qx.c() for type 0, and a new ix on every call for any other
 * type.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.ix;
import com.yandex.mobile.ads.impl.qw1;
import com.yandex.mobile.ads.impl.qx;

public final class DefaultProviderSupplier
implements qw1 {
    public final int type;

    public DefaultProviderSupplier(int type) {
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            default: {
                return new ix();
            }
            case 0: 
        }
        return qx.c();
    }
}

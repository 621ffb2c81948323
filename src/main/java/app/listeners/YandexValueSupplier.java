/*
 * Supplies a value computed from a stored int by a static method on kf.a_2, chosen by mode; it
 * parallels ValueSupplier for another supplier interface.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.qw1;

public final class YandexValueSupplier implements qw1 {
    public final int mode;
    public final int value;

    /**
     * Mode 0 calls c and any other mode calls d, the reverse of ValueSupplier's letter order; for
     * example, arguments (3, 0) make get return kf.a_2.c(3).
     */
    public YandexValueSupplier(int value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override // com.yandex.mobile.ads.impl.qw1
    public final Object get() {
        int mode = this.mode;
        int value = this.value;
        switch (mode) {
            case 0:
                return com.yandex.mobile.ads.impl.kf.a_2.c(value);
            default:
                return com.yandex.mobile.ads.impl.kf.a_2.d(value);
        }
    }
}

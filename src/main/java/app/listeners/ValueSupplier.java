/*
 * Supplies a value computed from a stored int by a static method on g1.b, chosen by mode.
 */
package app.listeners;

import com.applovin.exoplayer2.common.base.Supplier;

public final class ValueSupplier implements Supplier {
    public final int mode;
    public final int value;

    /**
     * Value comes first and mode second: new ValueSupplier(5, 0).get() returns g1.b.d(5), and any
     * nonzero mode returns g1.b.c(5).
     */
    public ValueSupplier(int value, int mode) {
        this.mode = mode;
        this.value = value;
    }

    @Override // com.applovin.exoplayer2.common.base.Supplier
    public final Object get() {
        int mode = this.mode;
        int value = this.value;
        switch (mode) {
            case 0:
                return com.applovin.impl.g1.b.d(value);
            default:
                return com.applovin.impl.g1.b.c(value);
        }
    }
}

/*
 * A Supplier that reads a fling velocity threshold from the stored ViewConfiguration on each get
 * call and boxes it as an Integer, so nothing is cached.
 */
package app.listeners;

import android.view.ViewConfiguration;

import androidx.core.util.Supplier;

public final class FlingVelocitySupplier implements Supplier {

    /**
     * 0 supplies the scaled minimum fling velocity, and any other value supplies the scaled
     * maximum.
     */
    public final int type;
    public final ViewConfiguration viewConfiguration;

    public FlingVelocitySupplier(ViewConfiguration viewConfiguration, int i) {
        this.type = i;
        this.viewConfiguration = viewConfiguration;
    }

    @Override // androidx.core.util.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return Integer.valueOf(this.viewConfiguration.getScaledMinimumFlingVelocity());
            default:
                return Integer.valueOf(this.viewConfiguration.getScaledMaximumFlingVelocity());
        }
    }
}

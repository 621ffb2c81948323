/*
 * Runnable that defers one call taking two objects and a boolean, with kind choosing among five
 * static targets in work-manager, ad-mediation and analytics code. The three constructors differ
 * only in argument order, and the second fixes kind at 3. Objects are cast only when run executes,
 * so their types must match the kind or run throws ClassCastException.
 */
package app.listeners;

import androidx.work.impl.Processor;
import androidx.work.impl.model.WorkGenerationalId;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;

import io.appmetrica.analytics.impl.Kb;
import io.appmetrica.analytics.locationapi.internal.LocationControllerObserver;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final boolean flag;
    public final Object second;

    /**
     * Kind 0 expects a Processor and a WorkGenerationalId, 1 a request listener and a String, 2 a
     * revenue listener and a MaxAd, and any value above 3 a Kb and a location observer.
     */
    public DispatchRunnable(Object first, Object second, boolean flag, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    public DispatchRunnable(com.applovin.impl.x1 source, boolean flag, Runnable runnable) {
        this.kind = 3;
        this.first = source;
        this.flag = flag;
        this.second = runnable;
    }

    /**
     * Same fields as the first constructor with the boolean moved to the front; for example (true,
     * kb, observer, 4) reaches the default Kb branch.
     */
    public DispatchRunnable(boolean flag, Object first, Object second, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean flag = this.flag;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                Processor.a((Processor) first, (WorkGenerationalId) second, flag);
                return;
            case 1:
                com.applovin.impl.fc.m(flag, (MaxAdRequestListener) first, (String) second);
                return;
            case 2:
                com.applovin.impl.fc.F(flag, (MaxAdRevenueListener) first, (MaxAd) second);
                return;
            case 3:
                com.applovin.impl.x1.a((com.applovin.impl.x1) first, flag, (Runnable) second);
                return;
            default:
                Kb.a((Kb) first, (LocationControllerObserver) second, flag);
                return;
        }
    }
}

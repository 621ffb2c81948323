/*
 * Lets one Consumer class feed an accepted tl value to one of two static handlers, with the stored
 * target passed first.
 */
package app.listeners;

import androidx.core.util.Consumer;

// Passes the accepted value to one of two handlers, chosen by kind.
public final class ConsumerAdapter implements Consumer {
    public final int kind;
    public final Object target;

    public ConsumerAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        // With kind 0 the target must be an sdk.ad.a_2 and goes to k1. With any other kind it must
        // be a String and goes to sdk.ad.b.K.
        switch (this.kind) {
            case 0:
                com.applovin.impl.sdk.ad.a_2.k1((com.applovin.impl.sdk.ad.a_2)
                        this.target, (com.applovin.impl.tl) obj);
                return;
            default:
                com.applovin.impl.sdk.ad.b.K((String) this.target,
                        (com.applovin.impl.tl) obj);
                return;
        }
    }
}

/*
 * Binds an s0.a_2 target and a type code into a gc.a_2 callback; when a is called, the received
 * object is cast to s0 and handed, with the target, to one of seven static r0 methods chosen by
 * type.
 */
package app.listeners;

public final class AdListenerCallback implements com.applovin.impl.gc.a_2 {

    public final int type;
    public final com.applovin.impl.s0.a_2 target;

    public AdListenerCallback(com.applovin.impl.s0.a_2 target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void a(Object obj) {
        int type = this.type;
        com.applovin.impl.s0.a_2 target = this.target;
        // The cast throws ClassCastException if the callback receives anything other than an s0; a
        // null passes through to the r0 method.
        com.applovin.impl.s0 state = (com.applovin.impl.s0) obj;
        switch (type) {
            case 0:
                com.applovin.impl.r0.o(target, state);
                return;
            case 1:
                com.applovin.impl.r0.X(target, state);
                return;
            case 2:
                com.applovin.impl.r0.p(target, state);
                return;
            case 3:
                com.applovin.impl.r0.h(target, state);
                return;
            case 4:
                com.applovin.impl.r0.E(target, state);
                return;
            case 5:
                com.applovin.impl.r0.a0(target, state);
                return;
            default:
                com.applovin.impl.r0.V(target, state);
                return;
        }
    }
}

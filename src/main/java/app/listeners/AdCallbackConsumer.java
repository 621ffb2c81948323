/*
 * Adapts a stored listener and index into a one-argument callback. Each accepted value is cast and
 * passed, with both, to one of five static r0 methods, picked by the action code fixed at
 * construction.
 */
package app.listeners;

public final class AdCallbackConsumer implements com.applovin.impl.gc.a_2 {
    public final int action;
    public final com.applovin.impl.s0.a_2 listener;
    public final int index;

    @Override
    public final void a(Object value) {
        int action;
        com.applovin.impl.s0.a_2 listener;
        int index;
        action = this.action;
        listener = this.listener;
        index = this.index;
        // A value that is not an s0 throws ClassCastException here, before any dispatch happens.
        com.applovin.impl.s0 target = (com.applovin.impl.s0) value;
        switch (action) {
            case 0:
                com.applovin.impl.r0.H(listener, index, target);
                break;
            case 1:
                com.applovin.impl.r0.x(listener, index, target);
                break;
            case 2:
                com.applovin.impl.r0.i0(listener, index, target);
                break;
            case 3:
                com.applovin.impl.r0.l(listener, index, target);
                break;
            // Any code other than 0 to 3, negative ones included, falls through to f0.
            default:
                com.applovin.impl.r0.f0(listener, index, target);
                break;
        }
    }

    /**
     * Parameter order differs from field order: the action code comes last.
     */
    public AdCallbackConsumer(com.applovin.impl.s0.a_2 listener, int index, int action) {
        super();
        this.action = action;
        this.listener = listener;
        this.index = index;
    }
}

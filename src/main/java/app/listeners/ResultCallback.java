/*
 * Callback that stores a listener and an exception and, when called with an s0 receiver, passes
 * all three to one of four static r0 methods picked by kind.
 */
package app.listeners;

public final class ResultCallback implements com.applovin.impl.gc.a_2 {
    public final int kind;
    public final com.applovin.impl.s0.a_2 listener;
    /**
     * Handed on to the chosen method without inspection.
     */
    public final Exception error;

    public ResultCallback(com.applovin.impl.s0.a_2 listener, Exception error, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.error = error;
    }

    @Override
    public final void a(Object target) {
        int kind = this.kind;
        com.applovin.impl.s0.a_2 listener = this.listener;
        Exception error = this.error;
        // Throws ClassCastException when the target is not an s0.
        com.applovin.impl.s0 receiver = (com.applovin.impl.s0) target;
        // 0 calls U, 1 calls N, 2 calls z, and any other value calls T.
        switch (kind) {
            case 0:
                com.applovin.impl.r0.U(listener, error, receiver);
                return;
            case 1:
                com.applovin.impl.r0.N(listener, error, receiver);
                return;
            case 2:
                com.applovin.impl.r0.z(listener, error, receiver);
                return;
            default:
                com.applovin.impl.r0.T(listener, error, receiver);
                return;
        }
    }
}

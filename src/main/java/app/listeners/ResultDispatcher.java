/*
 * Callback for the AppLovin gc.a_2 interface that casts each received object to s0 and passes it,
 * with a stored s0.a_2 listener and boolean, to one of four static r0 methods picked by the int
 * type.
 */
package app.listeners;

public final class ResultDispatcher implements com.applovin.impl.gc.a_2 {

    public final int type;
    public final com.applovin.impl.s0.a_2 listener;
    public final boolean flag;

    public ResultDispatcher(com.applovin.impl.s0.a_2 listener, boolean flag, int i) {
        this.type = i;
        this.listener = listener;
        this.flag = flag;
    }

    @Override // com.applovin.impl.gc.a_2
    public final void a(Object obj) {
        com.applovin.impl.s0 result = (com.applovin.impl.s0) obj;
        // 0 calls O, 1 calls k, 2 calls S, and any other value calls K; the cast above runs first,
        // so an argument that is not an s0 throws before any branch.
        switch (this.type) {
            case 0:
                com.applovin.impl.r0.O(listener, flag, result);
                return;
            case 1:
                com.applovin.impl.r0.k(listener, flag, result);
                return;
            case 2:
                com.applovin.impl.r0.S(listener, flag, result);
                return;
            default:
                com.applovin.impl.r0.K(listener, flag, result);
                return;
        }
    }
}

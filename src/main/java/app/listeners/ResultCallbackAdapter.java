/*
 * Implements the gc a_2 callback. It casts the callback's argument to s0 and passes it, along with
 * the holder, item and options captured at construction, to one of two static r0 methods chosen by
 * kind.
 */
package app.listeners;

public final class ResultCallbackAdapter implements com.applovin.impl.gc.a_2 {
    // Selects which handler receives the result.
    public final int kind;
    public final com.applovin.impl.e9 item;
    public final com.applovin.impl.s0.a_2 holder;
    public final com.applovin.impl.p5 options;

    public ResultCallbackAdapter(com.applovin.impl.s0.a_2 holder, com.applovin.impl.e9 item, com.applovin.impl.p5 options, int i) {
        this.kind = i;
        this.holder = holder;
        this.item = item;
        this.options = options;
    }

    @Override // com.applovin.impl.gc.a_2
    public final void a(Object obj) {
        int i = this.kind;
        com.applovin.impl.e9 item = this.item;
        com.applovin.impl.s0.a_2 holder = this.holder;
        com.applovin.impl.p5 options = this.options;
        // The argument must be an s0 or null; anything else throws ClassCastException before
        // either handler runs.
        com.applovin.impl.s0 result = (com.applovin.impl.s0) obj;
        switch (i) {
            case 0:
                com.applovin.impl.r0.G(holder, item, options, result);
                break;
            // Every kind other than 0, negatives included, calls R.
            default:
                com.applovin.impl.r0.R(holder, item, options, result);
                break;
        }
    }
}

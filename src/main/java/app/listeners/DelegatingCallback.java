/*
 * Serves as the callback for two interfaces at once. It holds a target, a payload and a context,
 * which it casts and hands to a static method along with the data the caller supplies. The
 * single-argument callback ignores the selector and always calls r0.A. The two-argument callback
 * uses the selector: 0 calls b0.c and anything else calls c0.c.
 */
package app.listeners;

import com.applovin.impl.b0;
import com.applovin.impl.c0;
import com.applovin.impl.cc;
import com.applovin.impl.dc;
import com.applovin.impl.gc;
import com.applovin.impl.kb;
import com.applovin.impl.po;
import com.applovin.impl.r0;
import com.applovin.impl.s0;
import com.applovin.impl.sdk.j;
import com.applovin.impl.to;
import com.applovin.impl.z;

import java.util.List;

/**
 * Forwards callbacks to a static handler; {@code kind} selects the handler.
 */
public final class DelegatingCallback implements dc.a_2, gc.a_2 {

    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object context;

    /**
     * Fixes the selector at 1 so that the two-argument callback takes the c0 branch, which matches
     * the c0 target and List payload stored here.
     */
    public DelegatingCallback(c0 target, List payload, j context) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
        this.context = context;
    }

    /**
     * The parameter order differs from the field order: context comes second and the selector
     * third.
     */
    public DelegatingCallback(Object target, Object context, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void a(Object result) {
        // Here the context field is cast to po and the payload to to. An instance used for this
        // callback must therefore be built through the general constructor with those types.
        r0.A((s0.a_2) this.target, (po) this.context, (to) this.payload, (s0) result);
    }

    @Override
    public final void a(kb input, cc output) {
        switch (this.kind) {
            case 0:
                b0.c((b0) this.target, (j) this.context, (z) this.payload, input, output);
                break;
            default:
                c0.c((c0) this.target, (List) this.payload, (j) this.context, input, output);
                break;
        }
    }
}

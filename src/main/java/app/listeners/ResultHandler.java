/*
 * Carries an event and a name. Invoking it with a listener casts the listener to tb and passes the
 * stored pair to ow.H for selector 0, or to ow.a0 otherwise.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;
import com.yandex.mobile.ads.impl.tb;

public final class ResultHandler implements kn0.a_2 {

    public final int kind;
    public final tb.a_2 event;
    public final String name;

    public ResultHandler(tb.a_2 event, String name, int kind) {
        this.kind = kind;
        this.event = event;
        this.name = name;
    }

    @Override
    public final void invoke(Object listener) {
        // The event and name are fixed at construction, so reusing one instance across listeners
        // delivers the same values to each.
        switch (this.kind) {
            case 0:
                ow.H(this.event, this.name, (tb) listener);
                break;
            default:
                ow.a0(this.event, this.name, (tb) listener);
                break;
        }
    }
}

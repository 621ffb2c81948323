/*
 * Routes a view click to one of three static handlers, chosen by the opcode, and passes each the
 * stored target and the clicked view.
 */
package app.listeners;

import android.view.View;

import com.applovin.impl.o9;
import com.applovin.impl.t6;
import com.applovin.impl.x4;

public final class ClickDispatchListener implements View.OnClickListener {
    /**
     * Held as Object and cast only inside onClick, so a target that does not match its opcode
     * throws ClassCastException at click time. Opcode 0 needs an o9, opcode 1 needs a t6, and any
     * other value needs an x4.
     */
    public final Object target;
    public final int opcode;

    public ClickDispatchListener(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int opcode = this.opcode;
        Object target = this.target;
        switch (opcode) {
            case 0:
                o9.a((o9) target, view);
                return;
            case 1:
                t6.a((t6) target, view);
                return;
            default:
                x4.f((x4) target, view);
                return;
        }
    }
}

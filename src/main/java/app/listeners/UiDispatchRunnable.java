/*
 * Runnable bound to one d instance: opcode 0 passes the instance to the static d.u, and any other
 * opcode calls its instance method a. The opcode is fixed at construction, and the branch is
 * chosen each time run executes.
 */
package app.listeners;

import com.applovin.exoplayer2.ui.d;

public final class UiDispatchRunnable implements Runnable {
    public final d target;
    public final int opcode;

    public UiDispatchRunnable(d target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int opcode = this.opcode;
        d target = this.target;
        switch (opcode) {
            case 0:
                d.u(target);
                return;
            default:
                target.a();
                return;
        }
    }
}

/*
 * Runnable that passes its stored sm target to sm.f when kind is 0 and to sm.e for every other
 * kind.
 */
package app.listeners;

import com.applovin.impl.sm;

public final class SdkTask implements Runnable {
    public final sm target;
    public final int kind;

    public SdkTask(sm target,int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                sm.f(target);
                return;
            default:
                sm.e(target);
        }
    }
}

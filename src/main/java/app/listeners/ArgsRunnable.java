/*
 * Defers one of seven static calls until run. The constructor stores a selector plus a receiver
 * and an argument, and run casts both to the types the chosen call expects before passing them on.
 * Selector values 0 to 5 each pick a specific call. Any other value, including negatives, falls to
 * the default branch, which treats the receiver as an Android Context and the argument as a
 * String.
 */
package app.listeners;

import android.content.Context;

import com.applovin.impl.u9;
import com.applovin.impl.wm;
import com.applovin.impl.wq;
import com.applovin.impl.xm;
import com.applovin.impl.xq;
import com.applovin.impl.yp;
import com.applovin.mediation.MaxError;

public final class ArgsRunnable implements Runnable {

    public final int kind;
    public final Object receiver;
    public final Object argument;

    public ArgsRunnable(int kind, Object receiver, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object argument = this.argument;
        Object receiver = this.receiver;
        // If the receiver or argument has the wrong type for the selected branch, the
        // ClassCastException is thrown only when run executes, not at construction.
        switch (kind) {
            case 0:
                u9.F((u9) receiver, (String) argument);
                break;
            case 1:
                wm.m((wm) receiver, (MaxError) argument);
                break;
            case 2:
                wq.a_2.b((wq.a_2) receiver, (String) argument);
                break;
            case 3:
                wq.a_2.h((wq.a_2) receiver, (xq) argument);
                break;
            case 4:
                wq.a_2.g((wq.a_2) receiver, (Exception) argument);
                break;
            case 5:
                xm.i((xm) receiver, (MaxError) argument);
                break;
            default:
                yp.c((Context) receiver, (String) argument);
                break;
        }
    }
}

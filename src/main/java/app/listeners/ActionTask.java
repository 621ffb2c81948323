/*
 * Runnable that keeps an mg1 target and a kind code, and when run passes the target to one of
 * three static mg1 methods chosen by that code.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.mg1;

public final  class ActionTask implements Runnable{

    public final mg1    target;
    public final int kind;
    public ActionTask(mg1 target,int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {

        // Kinds 0 and 1 each have their own branch; any other value, negatives included, falls
        // through to mg1.g.
        switch (kind) {
            case 0: {
                mg1.d(target);
                break;
            }
            case 1: {
                mg1.e(target);
                break;
            }
            default: {
                mg1.g(target);
            }
        }
    }

}

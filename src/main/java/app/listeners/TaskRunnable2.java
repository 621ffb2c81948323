/*
 * Runnable that runs one of five static n72 methods on the stored task, with the index fixed at
 * construction.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.n72;

public final class TaskRunnable2 implements Runnable {
    public final int index;
    public final n72 task;

    public TaskRunnable2(n72 task, int index) {
        this.index = index;
        this.task = task;
    }

    @Override
    public final void run() {
        int index = this.index;
        n72 task = this.task;
        // 0 to 3 map to i, j, h and g; 4 and every value outside 0 to 3 run f.
        switch (index) {
            case 0:
                n72.i(task);
                return;
            case 1:
                n72.j(task);
                return;
            case 2:
                n72.h(task);
                return;
            case 3:
                n72.g(task);
                return;
            default:
                n72.f(task);
                return;
        }
    }
}

/*
 * An Executor that hands each submitted Runnable straight to cw0.b instead of running it itself.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.cw0;

import java.util.concurrent.Executor;

public final class CwExecutor implements Executor {
    @Override
    public final void execute(Runnable runnable) {
        cw0.b(runnable);
    }
}

/*
 * Disposable whose close does nothing, so closing it any number of times has no effect.
 */
package app.listeners;

import com.yandex.div.core.Disposable;

public final class NoOpDisposable implements Disposable {
    @Override
    public final void close() {
    }
}

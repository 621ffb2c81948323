/*
 * A preload reference whose cancel does nothing. It may be called any number of times with no
 * effect.
 */
package app.listeners;

import com.yandex.div.core.DivPreloader;

public final class NoOpPreloadReference implements DivPreloader.PreloadReference {
    @Override // com.yandex.div.core.DivPreloader.PreloadReference
    public final void cancel() {
    }
}

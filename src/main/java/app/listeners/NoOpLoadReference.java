/*
 * Stands for an image load that needs no cancelling, so cancel does nothing.
 */
package app.listeners;

import com.yandex.div.core.images.LoadReference;

public final class NoOpLoadReference implements LoadReference {
    public final void cancel() {
    }
}

/*
 * Defers one of two static steps on a VungleInitializer so it can be posted to a thread. Selector
 * 0 calls b and any other value calls d, each receiving the stored initializer.
 */
package app.listeners;

import com.vungle.ads.internal.VungleInitializer;

public final class VungleInitRunner implements Runnable {

    public final int kind;
    public final VungleInitializer initializer;

    public VungleInitRunner(VungleInitializer initializer, int kind) {
        this.kind = kind;
        this.initializer = initializer;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                VungleInitializer.b(this.initializer);
                break;
            default:
                VungleInitializer.d(this.initializer);
                break;
        }
    }
}

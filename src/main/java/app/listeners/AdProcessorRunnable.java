package app.listeners;

import com.applovin.impl.j2;

/**
 * Wraps a processor so that a static method on its own class can later be run through the Runnable
 * interface, for example when posted to an executor.
 */
public final class AdProcessorRunnable implements Runnable {
    public final int index;
    public final j2 processor;

    public AdProcessorRunnable(j2 processor, int index) {
        this.index = index;
        this.processor = processor;
    }

    @Override
    public final void run() {
        int index = this.index;
        j2 processor = this.processor;
        // Only 0 maps to j; any other index runs i.
        switch (index) {
            case 0:
                j2.j(processor);
                return;
            default:
                j2.i(processor);
                return;
        }
    }
}

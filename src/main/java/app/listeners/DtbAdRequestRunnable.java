/*
 * Runs one of two static methods on a stored ad request when executed, so the call can be handed
 * to an executor or handler as a Runnable.
 */
package app.listeners;

import com.amazon.device.ads.DTBAdRequest;

public final class DtbAdRequestRunnable implements Runnable {
    public final DTBAdRequest request;
    public final int opcode;

    public DtbAdRequestRunnable(DTBAdRequest request, int opcode) {
        this.opcode = opcode;
        this.request = request;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int opcode = this.opcode;
        DTBAdRequest request = this.request;
        // Only opcode 2 calls b; opcodes 0, 1 and 3 and every other value call c, so for example
        // opcode 7 behaves exactly like opcode 0.
        switch (opcode) {
            case 0:
                DTBAdRequest.c(request);
                return;
            case 1:
                DTBAdRequest.c(request);
                return;
            case 2:
                DTBAdRequest.b(request);
                return;
            case 3:
                DTBAdRequest.c(request);
                return;
            default:
                DTBAdRequest.c(request);
                return;
        }
    }
}

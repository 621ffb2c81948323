/*
 * Queues one step of a session manager as a Runnable. The step is chosen by a code fixed at
 * construction and applied to the stored manager on each run.
 */
package app.listeners;

import com.amazon.device.ads.DtbOmSdkSessionManager;

public final class SessionManagerTask implements Runnable {
    public final int action;
    public final DtbOmSdkSessionManager manager;

    @Override
    public final void run() {
        int action;
        DtbOmSdkSessionManager manager;
        action = this.action;
        manager = this.manager;
        // Codes 0 to 3 call a, i, d and e; any other code, negative ones included, calls b.
        switch (action) {
            case 0:
                DtbOmSdkSessionManager.a(manager);
                break;
            case 1:
                DtbOmSdkSessionManager.i(manager);
                break;
            case 2:
                DtbOmSdkSessionManager.d(manager);
                break;
            case 3:
                DtbOmSdkSessionManager.e(manager);
                break;
            default:
                DtbOmSdkSessionManager.b(manager);
                break;
        }
    }

    public SessionManagerTask(DtbOmSdkSessionManager manager, int action) {
        super();
        this.action = action;
        this.manager = manager;
    }
}

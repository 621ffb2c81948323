/*
 * Packages a network task with an action code as a Runnable so the task's work can be queued.
 * Running it calls b.d for code 0 and b.f for every other code.
 */
package app.listeners;

public final class NetworkRequestRunnable implements Runnable {
    public final int action;
    public final com.applovin.impl.sdk.network.b networkTask;

    @Override
    public final void run() {
        int action;
        com.applovin.impl.sdk.network.b networkTask;
        action = this.action;
        networkTask = this.networkTask;
        switch (action) {
            case 0:
                com.applovin.impl.sdk.network.b.d(networkTask);
                break;
            default:
                com.applovin.impl.sdk.network.b.f(networkTask);
                break;
        }
    }

    /**
     * Argument order is task first, code second.
     */
    public NetworkRequestRunnable(com.applovin.impl.sdk.network.b networkTask, int action) {
        super();
        this.action = action;
        this.networkTask = networkTask;
    }
}

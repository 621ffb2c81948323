/*
 * Runnable that delivers a captured exception to a q1.a_2 owner through one of its static methods:
 * type 0 calls q1.a_2.g, any other type calls q1.a_2.h, each with the owner and the exception.
 */
package app.listeners;

public final class ErrorRunnable implements Runnable {

    public final Exception error;
    public final com.applovin.impl.q1.a_2 owner;
    public final int type;

    public ErrorRunnable(com.applovin.impl.q1.a_2 owner, Exception error, int type) {
        this.type = type;
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run() {
        int type = this.type;
        Exception error = this.error;
        com.applovin.impl.q1.a_2 owner = this.owner;
        switch (type) {
            case 0:
                com.applovin.impl.q1.a_2.g(owner, error);
                return;
            default:
                com.applovin.impl.q1.a_2.h(owner, error);
                return;
        }
    }
}

/*
 * Runnable that pairs a q1.a_2 key with an m5 item and, when run, passes both to q1.a_2.b for mode
 * 0 or to q1.a_2.i for any other mode.
 */
package app.listeners;

public final class PairRunnable implements Runnable {

    public final int mode;
    public final com.applovin.impl.q1.a_2 key;
    public final com.applovin.impl.m5 item;

    /**
     * Both references are stored as given; neither is checked for null here.
     */
    public PairRunnable(com.applovin.impl.q1.a_2 key, com.applovin.impl.m5 item, int i) {
        this.mode = i;
        this.key = key;
        this.item = item;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        com.applovin.impl.m5 item = this.item;
        com.applovin.impl.q1.a_2 key = this.key;
        switch (i) {
            case 0:
                com.applovin.impl.q1.a_2.b(key, item);
                return;
            default:
                com.applovin.impl.q1.a_2.i(key, item);
                return;
        }
    }
}

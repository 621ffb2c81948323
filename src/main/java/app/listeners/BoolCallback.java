/*
 * gc.a_2 callback that captures a target, a boolean flag and an index, then on a forwards all
 * three plus the received object, cast to s0, to r0.y when mode is 0 or to r0.M otherwise.
 */
package app.listeners;

public final class BoolCallback implements com.applovin.impl.gc.a_2 {

    public final int mode;
    public final com.applovin.impl.s0.a_2 target;
    public final boolean flag;
    public final int index;

    public BoolCallback(com.applovin.impl.s0.a_2 target, boolean flag, int index, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
        this.index = index;
    }

    @Override // com.applovin.impl.gc.a_2
    public final void a(Object obj) {
        int mode = this.mode;
        boolean flag = this.flag;
        com.applovin.impl.s0.a_2 target = this.target;
        int index = this.index;
        // Throws ClassCastException when obj is not an s0, before either r0 method runs.
        com.applovin.impl.s0 state = (com.applovin.impl.s0) obj;
        switch (mode) {
            case 0:
                com.applovin.impl.r0.y(target, flag, index, state);
                return;
            default:
                com.applovin.impl.r0.M(target, flag, index, state);
                return;
        }
    }
}

/*
 * Adapts a gc.a_2 callback into one of three static r0 handlers. It carries the event context,
 * load info and load data captured at construction, so the callback's single argument can be
 * combined with them.
 */
package app.listeners;

public final class AdLoadCallback implements com.applovin.impl.gc.a_2 {
    public final com.applovin.impl.mc loadInfo;
    public final com.applovin.impl.s0.a_2 eventContext;
    // Selects which load event is reported.
    public final int type;
    public final com.applovin.impl.td loadData;

    public AdLoadCallback(com.applovin.impl.s0.a_2 eventContext, com.applovin.impl.mc loadInfo,
            com.applovin.impl.td loadData, int type) {
        this.type = type;
        this.eventContext = eventContext;
        this.loadInfo = loadInfo;
        this.loadData = loadData;
    }

    @Override
    public final void a(Object object) {
        switch (this.type) {
            case 0: com.applovin.impl.r0.v(this.eventContext, this.loadInfo, this.loadData, (com.applovin.impl.s0) object); return;
            case 1: com.applovin.impl.r0.i(this.eventContext, this.loadInfo, this.loadData, (com.applovin.impl.s0) object); return;
            default: com.applovin.impl.r0.m(this.eventContext, this.loadInfo, this.loadData, (com.applovin.impl.s0) object); return;
        }
    }
}

/*
 * Runnable that carries a flag, a MaxAdListener and a MaxAd so a listener notification can be
 * issued later, on whatever thread runs it; type picks one of six static fc methods.
 */
package app.listeners;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public final class MaxAdListenerTask implements Runnable {
    // Selects which listener callback this task forwards to.
    public final int type;
    public final boolean flag;
    public final MaxAdListener listener;
    public final MaxAd ad;

    public MaxAdListenerTask(boolean flag, MaxAdListener listener, MaxAd ad, int type) {
        this.type = type;
        this.flag = flag;
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: com.applovin.impl.fc.t(this.flag, this.listener, this.ad); return;
            case 1: com.applovin.impl.fc.K(this.flag, this.listener, this.ad); return;
            case 2: com.applovin.impl.fc.B(this.flag, this.listener, this.ad); return;
            case 3: com.applovin.impl.fc.r(this.flag, this.listener, this.ad); return;
            case 4: com.applovin.impl.fc.P(this.flag, this.listener, this.ad); return;
            default: com.applovin.impl.fc.n(this.flag, this.listener, this.ad); return;
        }
    }
}

/*
 * Carries a load failure, with four context objects, the IOException and a boolean, to a later
 * run, and picks one of three receivers by mode. The four context slots are typed Object and cast
 * only inside run.
 */
package app.listeners;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.yandex.mobile.ads.impl.es0;
import com.yandex.mobile.ads.impl.on0;
import com.yandex.mobile.ads.impl.tr0;

import java.io.IOException;

public final class LoadErrorTask implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final IOException error;
    public final boolean flag;

    /**
     * Callers must fill the slots with the types that the chosen mode casts to, or run fails with
     * a ClassCastException.
     */
    public LoadErrorTask(Object first, Object second, Object third, Object fourth, IOException iOException, boolean z, int i) {
        this.mode = i;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.error = iOException;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (i) {
            case 0:
                // Mode 0 expects be.a_2, be, mc and td in the four slots, the same set that
                // AdEventTask2 uses.
                com.applovin.impl.be.a_2.a((com.applovin.impl.be.a_2) first, (com.applovin.impl.be) second, (com.applovin.impl.mc) third, (com.applovin.impl.td) fourth, this.error, this.flag);
                return;
            case 1:
                // Mode 1 expects an EventDispatcher, a MediaSourceEventListener, a LoadEventInfo
                // and a MediaLoadData. The dispatcher's a and b fields become the first two
                // arguments of x.
                MediaSourceEventListener.EventDispatcher eventDispatcher = (MediaSourceEventListener.EventDispatcher) first;
                ((MediaSourceEventListener) second).x(eventDispatcher.a, eventDispatcher.b, (LoadEventInfo) third, (MediaLoadData) fourth, this.error, this.flag);
                return;
            default:
                // Any other mode expects es0.a_2, es0, on0 and tr0, matching AdEventDispatchTask.
                // The error and the flag always go last.
                es0.a_2.b((es0.a_2) first, (es0) second, (on0) third, (tr0) fourth, this.error, this.flag);
                return;
        }
    }
}

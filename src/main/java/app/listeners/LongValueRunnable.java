/*
 * A Runnable that stores a target object and a long and, when run, passes both to a static method
 * picked by the int type: an AppLovin helper, a Vungle MRAIDPresenter method, or one of two Yandex
 * helpers.
 */
package app.listeners;

import com.vungle.ads.internal.presenter.MRAIDPresenter;
import com.yandex.mobile.ads.impl.y40;

import kotlin.jvm.functions.Function0;

public final class LongValueRunnable implements Runnable {

    public final int type;
    public final long second;
    public final Object target;

    /**
     * Fixes the type at 3, the branch that calls y40.b with the long first and the Function0
     * second.
     */
    public LongValueRunnable(long j, Function0 function0) {
        this.type = 3;
        this.second = j;
        this.target = function0;
    }

    public LongValueRunnable(Object obj, long j, int i) {
        this.type = i;
        this.target = obj;
        this.second = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Type 1 has no case of its own, so like any other unlisted value it takes the default
        // branch and target must then be a yf.a_2.
        switch (this.type) {
            case 0:
                com.applovin.impl.q1.a_2.j((com.applovin.impl.q1.a_2) this.target, this.second);
                return;
            case 2:
                MRAIDPresenter.e((MRAIDPresenter) this.target, this.second);
                return;
            case 3:
                y40.b(this.second, (Function0) this.target);
                return;
            default:
                com.yandex.mobile.ads.impl.yf.a_2.b((com.yandex.mobile.ads.impl.yf.a_2) this.target, this.second);
                return;
        }
    }
}

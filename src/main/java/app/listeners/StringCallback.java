/*
 * Single listener serving both kk1 callback interfaces, sending an sa2 to sx0.c and a String
 * result to sx0.b, each along with the stored callback.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.kk1;
import com.yandex.mobile.ads.impl.sa2;
import com.yandex.mobile.ads.impl.sx0;

public final class StringCallback implements kk1.b, kk1.a_2 {
    public final sx0.a_2 callback;

    public StringCallback(sx0.a_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void a(sa2 it) {
        sx0.c(callback, it);
    }

    @Override
    public final void a(Object object) {
        // The Object is cast to String, so a result of any other type throws ClassCastException.
        sx0.b(callback, (String) object);
    }
}

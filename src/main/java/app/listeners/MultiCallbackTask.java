/*
 * Stores four untyped values and implements four callback interfaces through overloads of a().
 * Each overload reads the same four slots as different types. The constructor arguments must match
 * the casts of the overload that will be called, or that call throws a ClassCastException.
 */
package app.listeners;

import android.app.Activity;

import com.applovin.impl.a0;
import com.applovin.impl.cc;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.applovin.sdk.AppLovinAdLoadListener;

import org.json.JSONObject;

public final class MultiCallbackTask implements com.applovin.impl.sdk.d.a_2, com.applovin.impl.sdk.c.c_2, com.applovin.impl.dc.a_2,
        com.applovin.impl.r.b {

    public final java.lang.Object first;

    public final java.lang.Object second;

    public final java.lang.Object third;

    public final java.lang.Object fourth;

    public MultiCallbackTask(java.lang.Object first, java.lang.Object second, java.lang.Object third, java.lang.Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void a(android.app.Activity activity) {
        // The incoming Activity is cast to MaxDebuggerAdUnitDetailActivity, so any other Activity
        // type fails here.
        com.applovin.impl.x.b((cc) this.first, (com.applovin.impl.z) this.second, (a0) this.third, (com.applovin.impl.sdk.j) this.fourth, (MaxDebuggerAdUnitDetailActivity) activity);
    }

    @Override
    public final void a(com.applovin.impl.kb item, cc model) {
        // The received item and model are passed after the four stored values.
        com.applovin.impl.x.a((com.applovin.impl.x) this.first, (com.applovin.impl.sdk.j) this.second, (com.applovin.impl.z) this.third, (a0) this.fourth, item, model);
    }

    @Override
    public final void a(com.applovin.impl.sdk.ad.b ad) {
        // The slots are read as service, load listener, JSONObject and h0, and the delivered ad
        // goes last.
        AppLovinAdServiceImpl.e((AppLovinAdServiceImpl) this.first, (AppLovinAdLoadListener) this.second, (JSONObject) this.third, (com.applovin.impl.h0) this.fourth, ad);
    }

    @Override
    public final void a(com.applovin.impl.sdk.ad.b ad, String str) {
        // Both the ad and the string received are passed after the four stored values.
        com.applovin.impl.sdk.d.c((com.applovin.impl.sdk.d) this.first, (com.applovin.impl.sdk.d.a_2) this.second,
                (com.applovin.impl.sdk.c.a_2) this.third, (com.applovin.impl.h0) this.fourth, ad, str);
    }
}

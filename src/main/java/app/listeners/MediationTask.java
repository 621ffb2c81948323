/*
 * A Runnable that captures every argument of a MediationServiceImpl call and replays it when run,
 * picking one of three static service methods by the int type. The generic fields hold different
 * kinds of objects for each type, so whatever a constructor stores must match the casts in the
 * branch that run takes.
 */
package app.listeners;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.applovin.impl.mediation.MaxAdapterParametersImpl;
import com.applovin.impl.mediation.MediationServiceImpl;

public final class MediationTask implements Runnable {

    public final int type;
    public final MediationServiceImpl service;
    public final com.applovin.impl.mediation.g adapter;
    public final Object target;
    public final Object listener;
    public final Object payload;
    public final Activity activity;
    public final Object parameters;

    /**
     * Fixed type-0 form: the String goes to target, the adapter parameters to parameters, the fe
     * to payload and the callback to listener, which is the layout case 0 expects.
     */
    public MediationTask(MediationServiceImpl mediationServiceImpl, com.applovin.impl.mediation.g adapter, String str, MaxAdapterParametersImpl maxAdapterParametersImpl, com.applovin.impl.fe fe, Activity activity, com.applovin.impl.mediation.ads.a_2.a_3 callback) {
        this.type = 0;
        service = mediationServiceImpl;
        this.adapter = adapter;
        target = str;
        parameters = maxAdapterParametersImpl;
        payload = fe;
        this.activity = activity;
        listener = callback;
    }

    /**
     * General form for any type; the fields are plain Object and nothing is checked here, so the
     * caller must pass objects whose classes match the casts of the chosen branch.
     */
    public MediationTask(MediationServiceImpl mediationServiceImpl, Object obj, com.applovin.impl.mediation.g adapter, Object obj2, Object obj3, Activity activity, Object obj4, int i) {
        this.type = i;
        service = mediationServiceImpl;
        target = obj;
        this.adapter = adapter;
        parameters = obj2;
        payload = obj3;
        this.activity = activity;
        listener = obj4;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Type 0 calls e with a String, parameters and an fe; type 1 calls g with an fi,
        // parameters, a zj and a g.c listener; any other value calls h with an he, a ViewGroup, a
        // Lifecycle and an a_2.a_3 listener.
        switch (this.type) {
            case 0:
                MediationServiceImpl.e(this.service, this.adapter, (String) this.target, (MaxAdapterParametersImpl) this.parameters, (com.applovin.impl.fe) this.payload, this.activity, (com.applovin.impl.mediation.ads.a_2.a_3) this.listener);
                return;
            case 1:
                MediationServiceImpl.g(this.service, (com.applovin.impl.fi) this.target, this.adapter, (MaxAdapterParametersImpl) this.parameters, (com.applovin.impl.zj) this.payload, this.activity, (com.applovin.impl.mediation.g.c) this.listener);
                return;
            // A wrongly typed object in any field shows up here as a ClassCastException, not when
            // the task is built.
            default:
                MediationServiceImpl.h(this.service, (com.applovin.impl.he) this.target, this.adapter, (ViewGroup) this.parameters, (Lifecycle) this.payload, this.activity, (com.applovin.impl.mediation.ads.a_2.a_3) this.listener);
                return;
        }
    }
}

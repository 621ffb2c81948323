/*
 * Callback for the AppLovin fi.a_2 interface that takes a String and passes it, with a stored
 * MediationServiceImpl and two stored objects, to one of two static service methods.
 */
package app.listeners;

import com.applovin.impl.mediation.MediationServiceImpl;

public final class MediationResultHandler implements com.applovin.impl.fi.a_2 {

    /**
     * 0 casts target to fe and callback to a_2.a_3 and calls d; any other value casts them to g
     * and fi and calls c, so objects that don't match throw ClassCastException when a runs.
     */
    public final int type;
    public final MediationServiceImpl service;
    public final Object target;
    public final Object callback;

    public MediationResultHandler(MediationServiceImpl mediationServiceImpl, Object obj, Object obj2, int i) {
        this.type = i;
        service = mediationServiceImpl;
        target = obj;
        callback = obj2;
    }

    @Override // com.applovin.impl.fi.a_2
    public final void a(Object obj) {
        switch (this.type) {
            case 0:
                MediationServiceImpl.d(service, (com.applovin.impl.fe) target, (com.applovin.impl.mediation.ads.a_2.a_3) callback, (String) obj);
                return;
            default:
                MediationServiceImpl.c(service, (com.applovin.impl.mediation.g) target, (com.applovin.impl.fi) callback, (String) obj);
                return;
        }
    }
}

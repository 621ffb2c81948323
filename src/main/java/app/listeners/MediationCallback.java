/*
 * Adapter for fi.b that stores a mediation service, ad unit, ad unit id, timestamp, zj info, ad
 * format and yj.a_2 callback at construction. When a(boolean, Object, Object) fires, it forwards
 * all of them, with the success flag, message and error, to MediationServiceImpl.a.
 */
package app.listeners;

import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;

public final class MediationCallback implements com.applovin.impl.fi.b {

    public final com.applovin.impl.yj.a_2 callback;

    public final MediationServiceImpl mediationService;
    public final MaxAdFormat adFormat;
    public final com.applovin.impl.mediation.g adUnit;
    public final com.applovin.impl.zj adInfo;

    public final String adUnitId;
    public final long timestamp;

    public MediationCallback(MediationServiceImpl mediationServiceImpl, com.applovin.impl.mediation.g adUnit, String adUnitId, long timestamp, com.applovin.impl.zj adInfo, MaxAdFormat maxAdFormat, com.applovin.impl.yj.a_2 callback) {
        this.mediationService = mediationServiceImpl;
        this.timestamp = timestamp;
        this.adUnit = adUnit;
        this.adUnitId = adUnitId;
        this.adInfo = adInfo;
        this.adFormat = maxAdFormat;
        this.callback = callback;
    }

    /**
     * The message is cast to String and the error to MaxError, so any other type throws
     * ClassCastException while null passes through. In the forwarded call, timestamp comes second,
     * unlike in the constructor.
     */
    @Override // com.applovin.impl.fi.b
    public final void a(boolean success, Object message, Object error) {
        MediationServiceImpl.a(this.mediationService, this.timestamp, this.adUnit, this.adUnitId, this.adInfo, this.adFormat, this.callback, success, (String) message, (MaxError) error);
    }
}

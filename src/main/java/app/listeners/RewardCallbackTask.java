/*
 * Runnable that carries a reward listener, an ad and a parameter map, and when run passes all
 * three to one of three static fc methods chosen by kind. The task passes the same map reference
 * it received in its constructor.
 */
package app.listeners;

import com.applovin.impl.fc;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.Map;

public final  class RewardCallbackTask implements Runnable{
    public final AppLovinAd ad;
    public final AppLovinAdRewardListener rewardListener;
    public final Map params;
    public final int kind;

    public RewardCallbackTask(AppLovinAdRewardListener rewardListener,AppLovinAd ad, Map params,int kind) {
        this.kind = kind;
        this.rewardListener = rewardListener;
        this.ad = ad;
        this.params = params;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                fc.g(rewardListener, ad, params);
                return;
            case 1:
                fc.D(rewardListener, ad, params);
                return;
            // Kind 2 and any value other than 0 or 1 go to fc.u.
            default:
                fc.u(rewardListener, ad, params);
        }
    }
}

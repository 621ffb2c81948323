/*
 * Static helpers that return the load and show config builders of a RewardedInterstitialAdApi by
 * calling its buildLoadAdConfig_2 and buildShowAdConfig_2 methods.
 */
package app.listeners;

import com.facebook.ads.Ad;
import com.facebook.ads.FullScreenAd;
import com.facebook.ads.internal.api.RewardedInterstitialAdApi;

public abstract class RewardedAdConfigs2 {
    public static Ad.LoadConfigBuilder buildLoadAdConfig(RewardedInterstitialAdApi rewardedInterstitialAdApi) {
        return rewardedInterstitialAdApi.buildLoadAdConfig_2();
    }

    public static FullScreenAd.ShowConfigBuilder buildShowAdConfig(RewardedInterstitialAdApi rewardedInterstitialAdApi) {
        return rewardedInterstitialAdApi.buildShowAdConfig_2();
    }
}

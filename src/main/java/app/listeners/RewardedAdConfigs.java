package app.listeners;

import com.facebook.ads.Ad;
import com.facebook.ads.FullScreenAd;
import com.facebook.ads.internal.api.RewardedVideoAdApi;

// Builds load and show configs for a rewarded video ad.
public abstract class RewardedAdConfigs {
    /**
     * Delegates to the api's suffixed builder method. The api must be non-null.
     */
    public static Ad.LoadConfigBuilder buildLoadConfig(RewardedVideoAdApi api) {
        return api.buildLoadAdConfig_2();
    }
    /**
     * The same delegation, for the show config.
     */
    public static FullScreenAd.ShowConfigBuilder buildShowConfig(RewardedVideoAdApi api) {
        return api.buildShowAdConfig_2();
    }
}

/*
 * Forwards the two config-builder requests of an InterstitialAdApi, one for loading and one for
 * showing. Each static method returns the builder the api hands back.
 */
package app.listeners;

import com.facebook.ads.Ad;
import com.facebook.ads.FullScreenAd;
import com.facebook.ads.internal.api.InterstitialAdApi;

public abstract class InterstitialConfigs {
    public static Ad.LoadConfigBuilder buildLoadConfig(InterstitialAdApi api) {
        return api.buildLoadAdConfig_2();
    }

    public static FullScreenAd.ShowConfigBuilder buildShowConfig(InterstitialAdApi api) {
        return api.buildShowAdConfig_2();
    }
}

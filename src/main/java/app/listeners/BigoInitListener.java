/*
 * Defers a Bigo ad load until the SDK reports initialization. It holds a loader and a request, and
 * when onInitialized fires it hands both to the mediation loader for the ad format chosen by type.
 */
package app.listeners;

import com.yandex.mobile.ads.mediation.bigoads.a0;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.BannerAdRequest;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.NativeAdRequest;
import sg.bigo.ads.api.RewardVideoAdRequest;
import sg.bigo.ads.api.b_2;
import sg.bigo.ads.controller.loader.AbstractAdLoader;

public final class BigoInitListener implements BigoAdSdk.InitListener {
    public final AbstractAdLoader loader;
    public final b_2 request;
    // Selects which ad format is loaded once the SDK is ready.
    public final int type;

    public BigoInitListener(AbstractAdLoader loader, b_2 request, int type) {
        this.type = type;
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void onInitialized() {
        switch (this.type) {
            case 0: a0.b(this.loader, (NativeAdRequest) this.request); return;
            case 1: com.yandex.mobile.ads.mediation.bigoads.e0.b(this.loader, (RewardVideoAdRequest) this.request); return;
            case 2: com.yandex.mobile.ads.mediation.bigoads.s.b(this.loader, (BannerAdRequest) this.request); return;
            default: com.yandex.mobile.ads.mediation.bigoads.w.b(this.loader, (InterstitialAdRequest) this.request); return;
        }
    }
}

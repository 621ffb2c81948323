/*
 * Runnable that carries a banner ad and its VungleError so one of two error callbacks can run
 * later, on whatever thread executes it.
 */
package app.listeners;

import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAd$adPlayCallback$1;
import com.vungle.ads.VungleError;

public final class BannerAdErrorTask implements Runnable {
    // Selects which error callback this task forwards to.
    public final int type;
    public final BannerAd banner;
    public final VungleError error;

    public BannerAdErrorTask(BannerAd bannerAd, VungleError vungleError, int type) {
        this.type = type;
        this.banner = bannerAd;
        this.error = vungleError;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: BannerAd.c(this.banner, this.error); return;
            default: BannerAd$adPlayCallback$1.b(this.banner, this.error); return;
        }
    }
}

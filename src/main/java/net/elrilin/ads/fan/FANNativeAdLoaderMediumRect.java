/*
 * Loads Audience Network AdViews (a banner or a 250dp rectangle) as native ads for
 * BaseNativeAdLoader. initAds must run before loadAds: it stores the activity reference, placement
 * and style, and registers a MediumRectLoadListener on the InstancedAd. loadAds builds the view,
 * starts its load and passes it to putAd. populateView returns stored views through getAdView, and
 * destroyAds tears down the current view.
 */
package net.elrilin.ads.fan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.lang.ref.WeakReference;

import net.elrilin.ads.share.BaseNativeAdLoader;

import core.AppLogger;
import core.InstancedAd;
import core.InterExitAd;
import core.StringUtils;

class FANNativeAdLoaderMediumRect extends BaseNativeAdLoader<AdView> {
    private MediumRectLoadListener loadListener;
    AdView adView;
    private WeakReference<Activity> activityRef;
    private String placementId;
    private String adStyle;

    protected FANNativeAdLoaderMediumRect() {
        // All three base constructor arguments are null; the real settings arrive later through
        // initAds.
        super(null, null, null);
    }

    @Override
    public final View populateView(ViewGroup adContainer, int count) {
        AppLogger.instance.debug(StringUtils.concat("[ads] [nad mr] populate view ", count));
        return getAdView(count);
    }

    @Override
    protected final void initAds(final InstancedAd instancedAd, final WeakReference activityRef, final String idAd, InterExitAd interExit, final String adStyle) {
        this.activityRef = activityRef;
        // The activity reference is kept even here, but placement, style and listener are set only
        // while the activity is live and not finishing.
        if (!(activityRef == null || activityRef.get() == null || ((Activity) activityRef.get()).isFinishing())) {
            this.placementId = idAd;
            AppLogger.instance.debug("[ads] [nad mr] load ads");
            this.adStyle = adStyle;
            this.loadListener = new MediumRectLoadListener(this);
            instancedAd.setLoadListener(this.loadListener);
        }
    }

    @Override
    protected final void destroyAds() {
        // Only the view built by the latest loadAds call is destroyed, because each call replaces
        // this field.
        if (this.adView != null) {
            AppLogger.instance.debug("[ads] [nad mr] destroy");
            this.adView.destroy();
        }
    }

    @Override
    public final void loadAds() {
        if (this.activityRef.get() != null) {
            // List placements use a 90dp banner, every other style a 250dp rectangle
            switch (this.adStyle) {
                case "LIST":
                    this.adView = new AdView(this.activityRef.get(), this.placementId, AdSize.BANNER_HEIGHT_90);
                    break;
                default:
                    this.adView = new AdView(this.activityRef.get(), this.placementId, AdSize.RECTANGLE_HEIGHT_250);
                    break;
            }
            // The listener must be attached through the load config before loadAd is called.
            AdView.AdViewLoadConfig loadAdConfig = this.adView.buildLoadAdConfig().withAdListener(new MediumRectAdListener()).build();
            this.adView.loadAd(loadAdConfig);
            AppLogger.instance.debug("[ads] [nad mr] put ad");
            // The view goes to putAd right after the load request starts, not from a load
            // callback.
            putAd(this.adView);
        }
    }
}

/*
 * Loads and shows an AdMob rewarded interstitial for the activity held by the base class, and
 * reports load results and reward completion to the shared callback. requestAd checks the activity
 * and then calls loadAd, which stores the loaded ad through setRewardedAd. show does nothing until
 * a load has succeeded; it attaches a full-screen callback that clears the stored ad on dismissal
 * or show failure, and reloads after dismissal. The lifecycle methods delegate to LifecycleHelper,
 * and onDestroy may also drop the held ad.
 */
package net.elrilin.ads.admob;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import net.elrilin.ads.share.AdEventListener;
import net.elrilin.ads.share.AdOptions;
import net.elrilin.ads.share.BaseRewardedAd;

import o.RewardCallbackAdapter;
import o.LifecycleHelper;

public class AdMobRewardedInterstitialAd extends BaseRewardedAd implements DefaultLifecycleObserver
{
    /**
     * Holds at most one loaded ad; null means none is ready. loadAd skips requesting while it is
     * non-null, so a new load starts only after it is cleared.
     */
    private RewardedInterstitialAd rewardedAd;

    public AdMobRewardedInterstitialAd(AdOptions options, AdEventListener listener)
    {
        super(options, listener, true);
    }

    /**
     * Forwards a completed reward to the callback; when no callback is set the event is dropped.
     */
    public static void notifyRewarded(AdMobRewardedInterstitialAd ad)
    {
        if (ad.callback != null)
            ad.callback.onRewardedVideoCompleted();
    }

    static void setRewardedAd(AdMobRewardedInterstitialAd ad, RewardedInterstitialAd rewardedAd)
    {
        ad.rewardedAd = rewardedAd;
    }

    static void reloadAd(AdMobRewardedInterstitialAd ad)
    {
        ad.loadAd();
    }

    private void loadAd()
    {
        // A held ad blocks duplicate loads, and a missing or finishing activity cannot host the
        // request.
        if (rewardedAd != null || activityRef.get() == null ||
                activityRef.get().isFinishing()) return;

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        RewardedInterstitialAd.load(
                activityRef.get(),
                adUnitId,
                adRequest,
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad)
                    {
                        // The ad is stored before the listener is notified, so a show() called
                        // from onRewardedVideoLoaded finds it ready.
                        setRewardedAd(AdMobRewardedInterstitialAd.this, ad);

                        if (callback != null)
                            callback.onRewardedVideoLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError)
                    {
                        // Clearing on failure keeps loadAd's guard open, so a later request can
                        // retry.
                        setRewardedAd(AdMobRewardedInterstitialAd.this, null);

                        if (callback != null)
                            callback.onRewardedVideoFailed();
                    }
                });
    }

    @Override
    protected void requestAd(boolean doLoad)
    {
        if (activityRef == null || activityRef.get() == null ||
                activityRef.get().isFinishing()) return;

        // With doLoad false, the adUnitId already set is used unchanged.
        if (doLoad)
            adUnitId = "0";

        loadAd();
    }

    @Override
    public void onCreate(LifecycleOwner owner)
    {
        LifecycleHelper.onCreate(this, owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner)
    {
        // After delegating, the held ad is dropped only while the activity is still present and
        // not finishing; otherwise the field keeps its value.
        LifecycleHelper.onDestroy(this, owner);
        if (rewardedAd == null || activityRef == null || activityRef.get() == null ||
                activityRef.get().isFinishing()) return;

        rewardedAd = null;
    }

    @Override
    public void onPause(LifecycleOwner owner)
    {
        LifecycleHelper.onPause(this, owner);
    }

    @Override
    public void onResume(LifecycleOwner owner)
    {
        LifecycleHelper.onResume(this, owner);
    }

    @Override
    public void onStart(LifecycleOwner owner)
    {
        LifecycleHelper.onStart(this, owner);
    }

    @Override
    public void onStop(LifecycleOwner owner)
    {
        LifecycleHelper.onStop(this, owner);
    }

    @Override
    public void show()
    {
        if (rewardedAd == null) return;

        // The callback is attached before show so that dismissal and failure events are caught.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent()
            {
                // Clearing must come before reloadAd, because loadAd returns early while an ad is
                // held and the reload would be skipped.
                setRewardedAd(AdMobRewardedInterstitialAd.this, null);
                reloadAd(AdMobRewardedInterstitialAd.this);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError)
            {
                // A failed show clears the ad but starts no reload, so another requestAd is needed
                // before the next show.
                setRewardedAd(AdMobRewardedInterstitialAd.this, null);
            }

            @Override
            public void onAdShowedFullScreenContent()
            {
            }
        });

        // Without a live activity nothing is shown, and the ad stays held for a later call.
        if (activityRef != null && activityRef.get() != null &&
                !activityRef.get().isFinishing())
        {
            rewardedAd.show(activityRef.get(), new RewardCallbackAdapter(AdMobRewardedInterstitialAd.this, 14));
        }
    }
}

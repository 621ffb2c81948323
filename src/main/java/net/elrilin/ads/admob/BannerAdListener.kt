package net.elrilin.ads.admob

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.zalrotra.weatherinterface.WeatherForecastBannerListener
import net.elrilin.ads.share.AdNetwork
import timber.log.Timber

/**
 * Follows the banner of [manager]: shows its container when it loads; on a failure hides the
 * container and drops the view, so that the next banner request makes a new one.
 */
class BannerAdListener(
    private val listener: WeatherForecastBannerListener?,
    private val manager: AdMobBannerAdManager,
    private val adNetwork: AdNetwork
) : AdListener() {

    override fun onAdLoaded() {
        Timber.d("[ads] [ban] %s banner loaded", adNetwork.name)
        // The container may still be hidden from an earlier failure, so a load shows it again.
        manager.container?.visibility = View.VISIBLE
        listener?.onBannerLoaded()
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Timber.d("[ads] [ban] %s banner failed: %s", adNetwork.name, loadAdError.message)
        // Read before the manager's field is cleared below.
        val adView = manager.adView
        manager.container?.let {
            // Detached before destroy, so the container never holds a destroyed view.
            it.removeView(adView)
            it.visibility = View.GONE
        }
        adView?.destroy()
        // A null view makes the next banner request build a fresh one.
        manager.adView = null
        listener?.onBannerFailed()
    }
}

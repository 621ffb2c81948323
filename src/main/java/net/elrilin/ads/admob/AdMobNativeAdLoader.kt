package net.elrilin.ads.admob

import android.app.Activity
import android.content.Context
import android.util.SparseArray
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import net.elrilin.ads.AdStyleOptions
import net.elrilin.ads.AdType
import net.elrilin.ads.admob.request.AdMobAdRequest
import net.elrilin.ads.share.AdNetwork
import net.elrilin.ads.share.AdOptions
import net.elrilin.ads.share.BaseNativeAdLoader

/**
* Loads Admob native advertisements
*
* [init] builds the [adLoader] for the ad unit and keeps the [styleOptions]
* [requestAd] starts the ad request
* [onDestroy] clears the loaded ads
 * */
class AdMobNativeAdLoader(
    adNetwork: AdNetwork,
    adOptions: AdOptions?) : BaseNativeAdLoader(adNetwork, adOptions) {

    var adUnitId: String? = null
    var adLoader: AdLoader? = null
    lateinit var styleOptions: AdStyleOptions

    override fun requestAd(numberOfAds: Int) {
        super.requestAd(numberOfAds)
        // adLoader stays null until init ran with a live activity. Before that, only the base
        // class's part of the request happens.
        adLoader?.loadAd(AdMobAdRequest.buildRequest(AdType.Native, adNetwork, adOptions))
    }

    override fun init(
        adUnitId: String,
        isTest: Boolean,
        adStyleOptions: AdStyleOptions,
        eventName: String
    ) {
        // Nothing is built when the activity is gone or finishing. styleOptions then stays unset,
        // and reading it throws UninitializedPropertyAccessException.
        val actRef = adOptions.requireActivityRef()
        if (actRef.get() != null) {
            if (!(actRef.get() as Activity).isFinishing) {
                this.styleOptions = adStyleOptions
                // In test mode the fixed "0" id replaces the given unit id.
                this.adUnitId = if (isTest) "0" else adUnitId
                val builder = AdLoader.Builder(actRef.get() as Context, this.adUnitId!!)
                adLoader = builder.forNativeAd { nativeAd ->
                    onEvent(nativeAd, eventName)
                }
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                        }

                        override fun onAdLoaded() {
                        }
                    })
                    .build()
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // The old array is emptied as well as replaced, so any holder of the old reference also
        // sees no ads.
        adsFlow.value.clear()
        adsFlow.value = SparseArray()
    }



}

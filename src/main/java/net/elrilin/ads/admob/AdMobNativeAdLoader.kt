/*
 * Builds an AdMob AdLoader for one native ad unit and hands each loaded NativeAd to the base class
 * through onEvent, tagged with the event name. init must run first with a live activity: requestAd
 * uses the adLoader it creates, and createAdView uses the styleOptions it stores. Loaded ads are
 * kept in the base class's adsFlow array. createAdView turns one of them into a NativeAdView, and
 * onDestroy releases them all.
 */
package net.elrilin.ads.admob

import android.app.Activity
import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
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
* [createAdView] lays out a loaded ad: headline, body and call-to-action button, in the style colours
* [onDestroy] clears the loaded ads
 * */
class AdMobNativeAdLoader(
    adNetwork: AdNetwork,
    adOptions: AdOptions?) : BaseNativeAdLoader(adNetwork, adOptions) {

    /**
     * Set by init; when isTest is true it holds a fixed test value instead of the given id.
     */
    var adUnitId: String? = null
    var adLoader: AdLoader? = null
    lateinit var styleOptions: AdStyleOptions

    /**
     * Does nothing past the base call if init never built a loader. numberOfAds is passed through
     * to loadAds unchanged.
     */
    override fun requestAd(numberOfAds: Int) {
        super.requestAd(numberOfAds)
        adLoader?.loadAds(AdMobAdRequest.buildRequest(AdType.Native, adNetwork, adOptions), numberOfAds)
    }

    override fun init(
        adUnitId: String,
        isTest: Boolean,
        adStyleOptions: AdStyleOptions,
        eventName: String
    ) {
        val actRef = adOptions.requireActivityRef()
        if (actRef.get() != null) {
            // With no live activity, init leaves adLoader null and styleOptions uninitialized.
            // Later calls handle both cases.
            if (!(actRef.get() as Activity).isFinishing) {
                this.styleOptions = adStyleOptions
                this.adUnitId = if (isTest) "0" else adUnitId
                val builder = AdLoader.Builder(actRef.get() as Context, this.adUnitId!!)
                // Each ad the SDK delivers goes through onEvent with the event name given to init.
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

    override fun createAdView(context: Context, ad: Any): View? {
        if (ad !is NativeAd) return super.createAdView(context, ad)
        // styleOptions is lateinit, so it is checked first. Without it, the views keep their
        // default colours.
        val style = if (this::styleOptions.isInitialized) styleOptions else null
        val density = context.resources.displayMetrics.density
        // Padding is 12 dp in pixels; at density 3 that is 36.
        val padding = (12 * density).toInt()
        val adView = NativeAdView(context)
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(padding, padding, padding, padding)
        style?.backgroundColor?.let { content.setBackgroundColor(it) }

        val headline = TextView(context)
        headline.text = ad.headline
        style?.primaryTextColor?.let { headline.setTextColor(it) }
        content.addView(headline)
        adView.headlineView = headline

        val body = TextView(context)
        body.text = ad.body
        // The headline is always shown, but the body and button are hidden when their text is null
        // or empty.
        body.visibility = if (ad.body.isNullOrEmpty()) View.GONE else View.VISIBLE
        style?.secondaryTextColor?.let { body.setTextColor(it) }
        content.addView(body)
        adView.bodyView = body

        val callToAction = Button(context)
        callToAction.text = ad.callToAction
        callToAction.visibility = if (ad.callToAction.isNullOrEmpty()) View.GONE else View.VISIBLE
        style?.buttonBackgroundColor?.let { callToAction.setBackgroundColor(it) }
        style?.buttonTextColor?.let { callToAction.setTextColor(it) }
        content.addView(callToAction)
        adView.callToActionView = callToAction

        adView.addView(content)
        // Registering the ad last lets the SDK find the asset views set above.
        adView.setNativeAd(ad)
        return adView
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // The ads are released first, then the old array is emptied as well as replaced, so any
        // holder of the old reference also sees no ads.
        val ads = adsFlow.value
        for (i in 0 until ads.size()) {
            (ads.valueAt(i) as? NativeAd)?.destroy()
        }
        adsFlow.value.clear()
        adsFlow.value = SparseArray()
    }



}

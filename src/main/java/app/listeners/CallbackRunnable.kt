package app.listeners

import android.os.Handler
import android.view.View
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.zalrotra.common.weather.forecast.current.CardCurrentConditions
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.forecast.current.BaseCard

// kind selects which deferred callback run() dispatches
class CallbackRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val flag: Boolean,
    val kind: Int
 ) :
    Runnable {

    /**
     * The argument order in these constructors differs from the primary one; each maps back to
     * first, second, third, flag and kind.
     */
    constructor(first: Any?, flag: Boolean, second: String?, third: Any?, kind: Int) :
        this(first, second, third, flag, kind)

    /**
     * Fixes kind to 3, which hands third on as the ad view and second as the ad.
     */
    constructor(flag: Boolean, first: MaxNativeAdListener?, third: MaxNativeAdView?, second: MaxAd?) :
        this(first, second, third, flag, 3)

    constructor(flag: Boolean, first: Any?, second: Any?, third: Any?, kind: Int) :
        this(first, second, third, flag, kind)

    override fun run() {
        val kind = this.kind
        val flag = this.flag
        val third = this.third
        val second = this.second
        val first = this.first
        // Each kind casts first, second and third to different types, so the constructor used must
        // match the kind, or the casts throw ClassCastException.
        when (kind) {
            0 -> Unit // SDK lambda moved to CallbackRunnableSdkBranches.kt (sdkKind0).
            1 -> Unit // SDK lambda moved to CallbackRunnableSdkBranches.kt (sdkKind1).
            2 -> Unit // SDK lambda moved to CallbackRunnableSdkBranches.kt (sdkKind2).
            3 -> Unit // SDK lambda moved to CallbackRunnableSdkBranches.kt (sdkKind3).
            4 -> Unit // SDK lambda moved to CallbackRunnableSdkBranches.kt (sdkKind4).
            5 -> Unit // SDK lambda moved to CallbackRunnableSdkBranches.kt (sdkKind5).
            6 -> Unit // SDK lambda moved to CallbackRunnableSdkBranches.kt (sdkKind6).
            7 -> {
                // In kind 7, first is the card's root view, second is the local-time string and
                // third is the current-conditions card.
                val view = first as View
                val localTime = second as String
                val card: BaseCard = third as CardCurrentConditions
                val timeView = view.findViewById<TextView>(R.id.cityTextView)
                // Without the city text view there is nothing to label, so the timezone post is
                // skipped as well.
                if (timeView == null) {
                    return
                }
                val timezoneView = view.findViewById<TextView>(R.id.timezoneTextView)
                if (timezoneView != null) {
                    // The timezone view is updated in a later message on the current looper, not
                    // inline.
                    Handler().post(DispatchRunnable2(23, card, timezoneView))
                }
                // flag adds the location's timezone label in parentheses after the time.
                if (flag) {
                    timeView.setText(localTime + " (" + TimezoneUtilities.getTimezoneLabel(card.data.location.timezone) + ")")
                } else {
                    timeView.setText(localTime)
                }
            }
            8 -> Unit // SDK lambda moved to CallbackRunnableSdkBranches.kt (sdkKind8).
            // Vungle MRAIDPresenter lambda moved to CallbackRunnableSdkBranches.kt (sdkKindElse).
            else -> Unit
        }
    }
}

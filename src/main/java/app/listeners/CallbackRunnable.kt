package app.listeners

import android.os.Handler
import android.view.View
import android.widget.TextView
import com.applovin.impl.fc
import com.applovin.impl.sdk.EventServiceImpl
import com.applovin.impl.u7
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdExpirationListener
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.zalrotra.common.weather.forecast.current.CardCurrentConditions
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.forecast.current.BaseCard
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.vungle.ads.internal.presenter.MRAIDPresenter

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
            0 -> {
                fc.z(flag, first as MaxAdListener?, second as MaxAd?, third as MaxError?)
            }
            1 -> {
                fc.E(flag, first as MaxNativeAdListener?, second as String?, third as MaxError?)
            }
            2 -> {
                fc.A(flag, first as MaxAdListener?, second as String?, third as MaxError?)
            }
            3 -> {
                fc.M(flag, first as MaxNativeAdListener?, third as MaxNativeAdView?, second as MaxAd?)
            }
            4 -> {
                fc.H(flag, first as MaxAdExpirationListener?, second as MaxAd?, third as MaxAd?)
            }
            5 -> {
                fc.o(flag, first as MaxAdListener?, second as MaxAd?, third as MaxReward?)
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                EventServiceImpl.a(
                    first as EventServiceImpl?,
                    second as u7?,
                    third as Map<String, Any?>?,
                    flag
                )
            }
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
            8 -> {
                SessionReportingCoordinator.b(
                    first as SessionReportingCoordinator?,
                    second as CrashlyticsReport.Session.Event?,
                    third as String?,
                    flag
                )
            }
            else -> {
                MRAIDPresenter.g(
                    first as MRAIDPresenter?,
                    flag,
                    second as String?,
                    third as String?
                )
            }
        }
    }
}

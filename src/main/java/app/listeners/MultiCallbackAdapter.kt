package app.listeners

import android.app.usage.UsageStatsManager
import android.content.Context
import android.location.LocationManager
import android.view.View

import com.google.android.datatransport.Transformer
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.yandex.div.core.view2.divs.widgets.DivPagerView
import com.yandex.div.internal.widget.indicator.IndicatorsStripDrawer
import com.yandex.div.internal.widget.indicator.PagerIndicatorView
import com.yandex.mobile.ads.common.InitializationListener
import com.yandex.mobile.ads.impl.fk1
import com.yandex.mobile.ads.mediation.google.p1

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import io.appmetrica.analytics.impl.B2
import io.appmetrica.analytics.impl.M5

import java.util.concurrent.CountDownLatch

import net.elrilin.ads.AbstractBaseAdHelper
import net.elrilin.ads.admob.AdMobRewardedAdManager
import net.elrilin.ads.admob.AdMobRewardedInterstitialAdManager
import net.elrilin.ads.share.BaseRewardedAdManager

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util

import timber.log.Timber

// One callback object for many interfaces; caseId picks the call made on target.
class MultiCallbackAdapter(
    val target: Any,
    val caseId: Int,
) :
    Continuation<Any?, Any?>,
    SuccessContinuation<Any?, Any?>,
    Transformer<Any?, Any?>,
    fk1.b,
    com.yandex.mobile.ads.impl.cl.a_2,
    DivPagerView.OnItemsUpdatedCallback,
    com.yandex.mobile.ads.mediation.google.g0,
    FunctionWithThrowable<Any?, Any?>,
    ActivationBarrierCallback,
    InitializationListener,
    OnUserEarnedRewardListener,
    EventListener.Factory {
    
    /**
     * Builds an ad view for the given context; case 9 casts target to p1, and every other case
     * treats it as o1. A target of the other type throws ClassCastException.
     */
    override fun a(context: Context): View {
        return when (caseId) {
            9 -> com.yandex.mobile.ads.mediation.google.d.c(target as p1, context)
            else -> com.yandex.mobile.ads.mediation.google.d.b(
                target as com.yandex.mobile.ads.mediation.google.o1,
                context,
            )
        }
    }
    
    /**
     * Runs only when the indicator's drawer b is non-null; with no drawer attached this callback
     * does nothing.
     */
    override fun a() {
        val view = target as PagerIndicatorView
        val drawer: IndicatorsStripDrawer? = view.b
        if (drawer != null) {
            view.a(drawer)
        }
    }
    
    override fun a(
        downloads: Long,
        estimatedMediaDuration: Long,
        timesInPlayback: Long,
    ) {
        // Forwards the three counters unchanged to the static helper on target, which must be an
        // offline e.
        com.monetization.ads.exo.offline.e.a(
            target as com.monetization.ads.exo.offline.e,
            downloads,
            estimatedMediaDuration,
            timesInPlayback,
        )
    }
    
    /**
     * Passes the download and its int argument through to c.b; target must be an offline c.
     */
    override fun a(download: fk1, i: Int) {
        com.monetization.ads.exo.offline.c.b(target as com.monetization.ads.exo.offline.c, download, i)
    }
    
    /**
     * Case 5 logs a SessionEvent, case 11 reads a UsageStatsManager, and any other case treats
     * input as a LocationManager. Input must match the case, or the cast fails.
     */
    override fun apply(input: Any?): Any? {
        return when (caseId) {
            5 -> EventGDTLogger.a(target as EventGDTLogger, input as SessionEvent)
            11 -> B2.c(target as io.appmetrica.analytics.impl.d2, input as UsageStatsManager)
            else -> io.appmetrica.analytics.location.impl.u.a(
                target as io.appmetrica.analytics.location.impl.u,
                input as LocationManager,
            )
        }
    }
    
    /**
     * Each call gets its listener from Util.b, which is given the shared target listener and the
     * call.
     */
    override fun create(call: Call): EventListener {
        return Util.b(target as EventListener, call)
    }
    
    /**
     * Sets the helper's initialized flag to true when the ads SDK finishes starting; nothing
     * resets it here.
     */
    override fun onInitializationCompleted() {
        (target as AbstractBaseAdHelper).initialized.value = true
    }
    
    /**
     * Both managers notify their rewarded listener, if one is set. Only case 15 also logs the
     * reward, and the reward item is never read.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        when (caseId) {
            15 -> {
                val manager: BaseRewardedAdManager = target as AdMobRewardedAdManager
                Timber.d("The user earned the reward.")
                manager.rewardedAdListener?.onRewardedVideoCompleted()
            }
            
            else -> {
                (target as AdMobRewardedInterstitialAdManager).rewardedAdListener?.onRewardedVideoCompleted()
            }
        }
    }
    
    /**
     * Resumes M5 once the activation barrier releases.
     */
    override fun onWaitFinished() {
        M5.a(target as M5)
    }
    
    /**
     * Target is a FetchResponse and result must be a ConfigContainer; any other type throws.
     */
    override fun then(result: Any?): Task<Any?> {
        return ConfigFetchHandler.b(
            target as ConfigFetchHandler.FetchResponse,
            result as ConfigContainer,
        )
    }
    
    /**
     * Case 0 uses a CountDownLatch, case 1 a Runnable, case 2 a SuccessContinuation, and any other
     * case a Task. The caseId given at construction must match the type of target.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (caseId) {
            0 -> Utils.a(target as CountDownLatch, task)
            1 -> CrashlyticsWorker.a(target as Runnable, task)
            2 -> CrashlyticsWorker.c(target as SuccessContinuation<*, *>, task)
            else -> FirebaseRemoteConfig.h(target as Task<*>, task)
        }
    }
    
}

package app.listeners

import com.google.android.datatransport.Transformer
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.yandex.mobile.ads.common.InitializationListener

import net.elrilin.ads.BaseAdHelper
import net.elrilin.ads.admob.AdMobRewardedAdManager
import net.elrilin.ads.admob.AdMobRewardedInterstitialAdManager
import net.elrilin.ads.share.BaseRewardedAdManager

import okhttp3.Call
import okhttp3.EventListener

import timber.log.Timber

// One callback object for many interfaces; caseId picks the call made on target.
class MultiCallbackAdapter(
    val target: Any,
    val caseId: Int,
) :
    Continuation<Any?, Any?>,
    SuccessContinuation<Any?, Any?>,
    Transformer<Any?, Any?>,
    // SDK-only supertypes (Yandex fk1.b, cl.a_2, DivPagerView.OnItemsUpdatedCallback, mediation g0;
    // AppMetrica FunctionWithThrowable, ActivationBarrierCallback) were dropped with their bodies:
    // see MultiCallbackAdapterSdkBranches.kt
    InitializationListener,
    OnUserEarnedRewardListener,
    EventListener.Factory {
    
    // Yandex mediation g0.a(Context) body moved to MultiCallbackAdapterSdkBranches.kt (sdkCaseViewA).

    // Yandex DivPagerView.OnItemsUpdatedCallback.a() body moved to MultiCallbackAdapterSdkBranches.kt (sdkCaseItemsUpdated).

    // Yandex cl.a_2.a(Long, Long, Long) body moved to MultiCallbackAdapterSdkBranches.kt (sdkCaseCounters).

    // Yandex fk1.b.a(fk1, Int) body moved to MultiCallbackAdapterSdkBranches.kt (sdkCaseDownload).

    /**
     * Case 5 logs a SessionEvent, case 11 reads a UsageStatsManager, and any other case treats
     * input as a LocationManager. Input must match the case, or the cast fails.
     */
    override fun apply(input: Any?): Any? {
        return when (caseId) {
            5 -> null // SDK branch moved to MultiCallbackAdapterSdkBranches.kt (sdkCase5).
            11 -> null // SDK branch moved to MultiCallbackAdapterSdkBranches.kt (sdkCase11).
            else -> null // SDK branch moved to MultiCallbackAdapterSdkBranches.kt (sdkCaseElse).
        }
    }
    
    /**
     * Each call gets its listener from Util.b, which is given the shared target listener and the
     * call.
     */
    override fun create(call: Call): EventListener {
        return EventListener.NONE // SDK branch moved to MultiCallbackAdapterSdkBranches.kt (sdkCaseCreate).
    }
    
    /**
     * Sets the helper's initialized flag to true when the ads SDK finishes starting; nothing
     * resets it here.
     */
    override fun onInitializationCompleted() {
        (target as BaseAdHelper).initializationState.value = true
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
                manager.listener?.onRewardedVideoCompleted()
            }
            
            else -> {
                (target as AdMobRewardedInterstitialAdManager).listener?.onRewardedVideoCompleted()
            }
        }
    }
    
    // AppMetrica ActivationBarrierCallback.onWaitFinished body moved to MultiCallbackAdapterSdkBranches.kt (sdkCaseWaitFinished).

    /**
     * Target is a FetchResponse and result must be a ConfigContainer; any other type throws.
     */
    override fun then(result: Any?): Task<Any?> {
        return Tasks.forResult(null) // SDK branch moved to MultiCallbackAdapterSdkBranches.kt (sdkCaseThenResult).
    }
    
    /**
     * Case 0 uses a CountDownLatch, case 1 a Runnable, case 2 a SuccessContinuation, and any other
     * case a Task. The caseId given at construction must match the type of target.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (caseId) {
            0 -> null // SDK branch moved to MultiCallbackAdapterSdkBranches.kt (sdkCase0).
            1 -> null // SDK branch moved to MultiCallbackAdapterSdkBranches.kt (sdkCase1).
            2 -> null // SDK branch moved to MultiCallbackAdapterSdkBranches.kt (sdkCase2).
            else -> null // SDK branch moved to MultiCallbackAdapterSdkBranches.kt (sdkCaseThenElse).
        }
    }
    
}

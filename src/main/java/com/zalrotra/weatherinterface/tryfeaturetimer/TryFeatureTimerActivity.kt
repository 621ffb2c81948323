/*
 * Shows a countdown screen that offers a rewarded ad, and finishes with RESULT_OK and a
 * "user_action" extra only when the rewarded video completes. A remote-config-driven timer writes
 * the remaining milliseconds into countdownFlow. A collector scoped to STARTED shows that value on
 * the exit button and clicks the button when it reaches zero. The ad listener keeps adActive up to
 * date, and while it is true the exit button ignores clicks.
 */
package com.zalrotra.weatherinterface.tryfeaturetimer

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalrotra.ads.AdHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.launchCoroutine
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.TryFeatureTimerActivityBinding
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import net.elrilin.ads.share.AdOptions
import net.elrilin.ads.share.IAdRewarded
import net.elrilin.ads.share.IRewardedAdListener
import timber.log.Timber

@AndroidEntryPoint(AppCompatActivity::class)
class TryFeatureTimerActivity : Hilt_TryFeatureTimerActivity() {

    @Inject
    lateinit var adHelper: AdHelper

    @Inject
    lateinit var rcHelper: RcHelper

    var rewardedAd: IAdRewarded? = null

    /** True once a rewarded ad object exists, so [rewardedAd] may be shown. */
    val rewardedAdLoaded: Boolean
        get() = rewardedAd != null

    /**
     * True between onAdShown and onAdDismissed; while set, both manual and automatic exit clicks
     * are ignored.
     */
    var adActive = false
    companion object {
        const val canceledResult = 0
    }

    lateinit var binding: TryFeatureTimerActivityBinding
    val countdownFlow = MutableStateFlow(5L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Timber.Forest.d("[mfc] initializing view model")

        // The canceled result is preset so that every finish except reward completion reports
        // canceled; onRewardedVideoCompleted replaces it with RESULT_OK.
        setResult(canceledResult, intent)
        binding = TryFeatureTimerActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run before setAdListener, because rewardedAd stays null until here; if adManager
        // yields null, no listener is attached.
        loadRewardedAd(this)

        rewardedAd?.setAdListener(object : IRewardedAdListener {
            override fun onAdClosed() {
                loadRewardedAd(this@TryFeatureTimerActivity)
            }

            override fun onAdShown() {
                adActive = true
            }

            override fun onAdDismissed() {
                adActive = false
            }

            override fun onRewardedVideoCompleted() {
                intent.putExtra("user_action", "watch_ad")
                setResult(RESULT_OK, intent)
                finish()
            }
        })

        binding.btnClose.setOnClickListener { finish() }
        binding.btnExit.setOnClickListener {
            if (!adActive) finish()
        }
        binding.btnShowAd.setOnClickListener { rewardedAd?.show() }

        lifecycleScope.launchCoroutine {
            // Collection stops below STARTED and restarts on return, and the StateFlow then
            // replays its latest value.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                countdownFlow.collectLatest { millis ->
                    val seconds = TimeUnit.MILLISECONDS.toSeconds(millis)
                    binding.btnExit.text = getString(R.string.ok_exit, seconds.toString())
                    // Zero is handled by clicking the exit button, so the adActive guard also
                    // applies to the automatic exit.
                    if (seconds == 0L) {
                        binding.btnExit.performClick()
                    }
                }
            }
        }

        lifecycleScope.launchCoroutine {
            // A config value of 3 gives 3000 ms; the value 3 is also used when getLong yields
            // null.
            val timerMs = (rcHelper.remoteConfig.getLong("try_feature_timer_seconds") ?: 3L) * 1000
            val delayMs = 1000L

            // emits the remaining milliseconds once per step, down to 0
            val intervals = flow {
                // For 3000 ms this emits 3000, 2000, 1000, 0 and skips the delay after 0; for 2500
                // ms it emits 2500, 1500, 500, and 500 ms already shows as 0 seconds.
                for (i in 0..timerMs step delayMs) {
                    emit(timerMs - i)
                    if (i < timerMs) delay(delayMs)
                }
            }
            intervals.collectLatest { countdownMs ->
                countdownFlow.value = countdownMs
                Timber.Forest.d("[PHONE_SIGN_IN] countdown Timer : $countdownMs")
            }
        }
    }

    // Method to load the rewarded ad
    fun loadRewardedAd(activity: Activity) {
        // The cast throws unless the activity is a LifecycleOwner, which AppCompatActivity
        // subclasses are.
        val adLifecycleOwner = activity as LifecycleOwner
        val builder = AdOptions.Builder(adLifecycleOwner)
        // A weak reference keeps the ad options from holding the activity strongly.
        builder.requestContext = WeakReference(activity)
        val options = builder.build()
        rewardedAd = adHelper.adManager?.createRewardedAd(options)
    }
}

package com.zalrotra.weatherinterface.trypremiumdialog

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listeners.TryPremiumClickListener
import com.zalrotra.ads.AdHelper
import com.zalrotra.transparentclockweather.R
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import javax.inject.Inject
import net.elrilin.ads.share.AdOptions
import net.elrilin.ads.share.IAdRewarded
import net.elrilin.ads.share.IRewardedAdListener

/**
 * Offers a premium feature for a trial in exchange for watching a rewarded ad, or the premium
 * screen. A completed video returns RESULT_OK with user_action "watch_ad"; the caller then starts
 * the trial. Extras: "source_action" (passed on to the premium screen), "trial_type"
 * ("hours" or "once") and "hours".
 */
@AndroidEntryPoint(AppCompatActivity::class)
class TryPremiumActivity : Hilt_TryPremiumActivity() {
    @Inject
    lateinit var adHelper: AdHelper

    var rewardedAd: IAdRewarded? = null

    /** True once the rewarded ad can be shown. */
    var adLoaded = false

    var sourceAction: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Canceled unless the rewarded video completes.
        setResult(RESULT_CANCELED, intent)
        sourceAction = intent.getStringExtra("source_action") ?: ""

        val pad = (16 * resources.displayMetrics.density).toInt()
        val message = if (intent.getStringExtra("trial_type") == "hours") {
            getString(R.string.try_premium_message_hours, intent.getIntExtra("hours", 0))
        } else {
            getString(R.string.try_premium_message)
        }
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply {
                text = getString(R.string.try_premium_title)
                textSize = 20f
            })
            addView(TextView(context).apply {
                text = message
                textSize = 16f
                setPadding(0, pad, 0, pad)
            })
            addView(Button(context).apply {
                text = getString(R.string.try_premium_start)
                setOnClickListener(TryPremiumClickListener(this@TryPremiumActivity, 1))
            })
            addView(Button(context).apply {
                text = getString(R.string.try_premium_go_premium)
                setOnClickListener(TryPremiumClickListener(this@TryPremiumActivity, 2))
            })
            addView(Button(context).apply {
                text = getString(R.string.try_premium_close)
                setOnClickListener(TryPremiumClickListener(this@TryPremiumActivity, 0))
            })
        }
        setContentView(layout)

        loadRewardedAd()
    }

    private fun loadRewardedAd() {
        adLoaded = false
        val builder = AdOptions.Builder(this)
        builder.requestContext = WeakReference(this)
        rewardedAd = adHelper.adManager?.createRewardedAd(builder.build())
        rewardedAd?.setAdListener(object : IRewardedAdListener {
            override fun onRewardedAdLoaded() {
                adLoaded = true
            }

            override fun onAdClosed() {
                loadRewardedAd()
            }

            override fun onRewardedVideoCompleted() {
                intent.putExtra("user_action", "watch_ad")
                setResult(RESULT_OK, intent)
                finish()
            }
        })
    }

    override fun onDestroy() {
        rewardedAd?.destroy()
        super.onDestroy()
    }
}

package com.zalrotra.transparentclockweather.skinning.weatherbackgrounds.preview.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zalrotra.transparentclockweather.R
import common.AdCompletionHandler
import common.AdController
import common.AdService
import common.AnalyticsTracker
import common.AppSettings
import common.Logger
import common.PreviewThemeBinding
import common.RewardedAdCallback
import kotlinx.coroutines.launch
import net.elrilin.ads.share.AdOptions
import java.lang.ref.WeakReference

/**
 * Receives the rewarded-ad callbacks for the ad loaded in onCreate; a completed video returns
 * RESULT_OK with the theme package name to the caller.
 */
class PreviewThemeActivity : AppCompatActivity(), RewardedAdCallback {

    private var adController: AdController? = null
    private lateinit var binding: PreviewThemeBinding
    private var themeUrl: String? = null
    private var themePackageName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PreviewThemeBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        themeUrl = intent.getStringExtra("themeUrl")
        themePackageName = intent.getStringExtra("themePackageName")

        binding.title.text = intent.getStringExtra("themeTitle")
        binding.actionButton.setOnClickListener {
            onTrialButtonClick(it)
        }
        binding.closeButton.setOnClickListener {
            finish()
        }

        AnalyticsTracker.from(this).track(
            this,
            "ca_app_engagement",
            "premium_animation_demo", "weather animation demo"
        )

        val colors = AppSettings.getInstance().getAnimationColors()
        // Colours apply only when exactly six are given, in the order header background, title
        // text, trial button background and text, close button background and text; null or any
        // other count keeps the layout defaults.
        if (colors?.size == 6) {
            binding.header.setBackgroundColor(colors[0])
            binding.title.setTextColor(colors[1])
            binding.trialButton.setBackgroundColor(colors[2])
            binding.trialButton.setTextColor(colors[3])
            binding.closeButton.setBackgroundColor(colors[4])
            binding.closeButton.setTextColor(colors[5])
        }

        Logger.instance.log("[pta] loading rewarded...")
        val options = AdOptions.Builder(this)
            .setActivity(WeakReference(this))
            .build()
        adController = AdService.get(this).createAd(options)
        // The activity is passed as the RewardedAdCallback, so load results arrive in
        // onRewardedAdLoaded or onRewardedAdFailedToLoad.
        adController?.load(this)

        binding.trialButton.setOnClickListener {
            onTrialButtonClick(it)
        }
        val trialHours = AppSettings.getInstance().getTrialHours()
        // trialHours both picks the plural form and fills the count, so 1 and 24 can get different
        // wording.
        binding.trialButton.text = binding.trialButton.resources.getQuantityString(
            R.plurals.trial_hours,
            trialHours,
            trialHours
        )
        binding.adView.viewTreeObserver.addOnGlobalLayoutListener {
            Logger.instance.log("ADView size is: " + binding.adView.width + " x " + binding.adView.height)
        }
    }

    override fun onDestroy() {
        // The ad is destroyed before super.onDestroy while the activity is still valid.
        adController?.destroy()
        super.onDestroy()
    }

    private fun onTrialButtonClick(view: View) {
        // launchWhenCreated runs the click handler only while the lifecycle is at least CREATED.
        lifecycleScope.launchWhenCreated(TrialButtonClickCoroutine(this, view))
    }

    override fun onRewardedVideoCompleted() {
        lifecycleScope.launch {
            AnalyticsTracker.from(this@PreviewThemeActivity).track(
                this@PreviewThemeActivity,
                "ca_conversion",
                "rewarded_ad_view", "animated_background_trial"
            )
            AdCompletionHandler(this@PreviewThemeActivity).invoke(Unit)
            // The package name is written back into the intent so it reaches the caller through
            // setResult; it is null if the launching intent had no such extra.
            intent.putExtra("themePackageName", themePackageName)
            setResult(AppCompatActivity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onRewardedAdLoaded() {
        Logger.instance.log("[pta] rewarded loaded succesfully")
    }

    override fun onRewardedAdFailedToLoad() {
        Logger.instance.log("[pta] error loading rewarded!!!")
    }
}

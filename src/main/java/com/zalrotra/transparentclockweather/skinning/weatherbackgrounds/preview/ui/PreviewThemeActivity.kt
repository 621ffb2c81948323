/*
 * Shows a theme preview, titled from the launching intent, whose trial is unlocked by watching a
 * rewarded ad. onCreate does the setup. It reads the theme extras, styles the header and buttons
 * from remote config, creates the rewarded ad and registers this activity as its listener. Both
 * the action and trial buttons route to onTrialButtonClick. When the video completes, the stored
 * package name goes back to the caller with RESULT_OK and the activity finishes, and onDestroy
 * releases the ad.
 */
package com.zalrotra.transparentclockweather.skinning.weatherbackgrounds.preview.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zalrotra.transparentclockweather.R
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.transparentclockweather.databinding.PreviewThemeBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import net.elrilin.ads.share.IAdRewarded as AdController
import net.elrilin.ads.share.IRewardedAdListener as RewardedAdCallback
import timber.log.Timber
import kotlinx.coroutines.launch
import net.elrilin.ads.share.AdOptions
import java.lang.ref.WeakReference

@AndroidEntryPoint(AppCompatActivity::class)
class PreviewThemeActivity : Hilt_PreviewThemeActivity(), RewardedAdCallback {
    @Inject lateinit var adHelper: AdHelper
    @Inject lateinit var gaHelper: GaHelper
    @Inject lateinit var rcHelper: RcHelper

    /**
     * Null when the ad helper has no ad manager; every use goes through a safe call, so the screen
     * then works without a rewarded ad.
     */
    internal var adController: AdController? = null
    private lateinit var binding: PreviewThemeBinding
    private var themeUrl: String? = null
    private var themePackageName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PreviewThemeBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Either extra is null if the caller omitted it; themePackageName is sent back in the
        // result once the reward completes.
        themeUrl = intent.getStringExtra("themeUrl")
        themePackageName = intent.getStringExtra("themePackageName")

        binding.title.text = intent.getStringExtra("themeTitle")
        binding.actionButton.setOnClickListener {
            onTrialButtonClick(it)
        }
        binding.closeButton.setOnClickListener {
            finish()
        }

        gaHelper.logEvent(
            "ca_app_engagement",
            "premium_animation_demo", "weather animation demo"
        )

        val colors = rcHelper.getButtonColors()
        // Colors apply only when exactly six come back, in the order header background, title
        // text, trial button background and text, close button background and text; null or any
        // other size keeps the layout's own colors.
        if (colors?.size == 6) {
            binding.header.setBackgroundColor(colors[0])
            binding.title.setTextColor(colors[1])
            binding.trialButton.setBackgroundColor(colors[2])
            binding.trialButton.setTextColor(colors[3])
            binding.closeButton.setBackgroundColor(colors[4])
            binding.closeButton.setTextColor(colors[5])
        }

        Timber.d("[pta] loading rewarded...")
        val options = AdOptions.Builder(this)
            .setActivity(WeakReference(this))
            .build()
        adController = adHelper.adManager?.createRewardedAd(options)
        // Registering this activity routes the load, failure and completion callbacks to the
        // overrides below.
        adController?.setAdListener(this)

        binding.trialButton.setOnClickListener {
            onTrialButtonClick(it)
        }
        val trialHours = rcHelper.getTrialHours()
        // trialHours both picks the plural form and fills the format argument, so 1 and 24 each
        // get their own grammatical form with the number inserted.
        binding.trialButton.text = binding.trialButton.resources.getQuantityString(
            R.plurals.trial_hours,
            trialHours,
            trialHours
        )
        // The listener fires on every layout pass of the view tree, so the size is logged again
        // each time the layout changes.
        binding.adView.viewTreeObserver.addOnGlobalLayoutListener {
            Timber.d("ADView size is: " + binding.adView.width + " x " + binding.adView.height)
        }
    }

    override fun onDestroy() {
        adController?.destroy()
        super.onDestroy()
    }

    private fun onTrialButtonClick(view: View) {
        // launchWhenCreated runs the block in lifecycleScope once the lifecycle is at least
        // CREATED, and the block is cancelled when the activity is destroyed.
        lifecycleScope.launchWhenCreated(TrialButtonClickCoroutine(this, view))
    }

    override fun onRewardedVideoCompleted() {
        lifecycleScope.launch {
            gaHelper.logEvent(
                "ca_conversion",
                "rewarded_ad_view", "animated_background_trial"
            )
            AdCompletionHandler(this@PreviewThemeActivity).invoke(Unit)
            // The package name is written back onto the launching intent, which becomes the
            // result; setResult must come before finish for the caller to receive it.
            intent.putExtra("themePackageName", themePackageName)
            setResult(AppCompatActivity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onRewardedAdLoaded() {
        Timber.d("[pta] rewarded loaded succesfully")
    }

    override fun onRewardedAdFailedToLoad() {
        Timber.d("[pta] error loading rewarded!!!")
    }
}

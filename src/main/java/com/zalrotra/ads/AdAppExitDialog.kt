package com.zalrotra.ads

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.listeners.ExitDialogClickListener
import com.zalrotra.ads.AdHelper.NativeTags
import com.zalrotra.transparentclockweather.R
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import javax.inject.Inject
import net.elrilin.ads.share.AdOptions
import net.elrilin.ads.share.BaseNativeAdLoader
import net.elrilin.ads.share.loadAds

/**
 * Asked when the user leaves the app: shows the app-exit native ad above an exit button, which
 * closes every activity of the task, and a cancel button, which keeps the app open and preloads a
 * fresh ad for the next time.
 */
@AndroidEntryPoint(DialogFragment::class)
class AdAppExitDialog : Hilt_AdAppExitDialog() {

    /**
     * Hilt injects this in onAttach, so it is set before onCreateDialog runs.
     */
    @Inject
    lateinit var adHelper: AdHelper

    /** Loads the ad shown here; null when the ad layer has no native ads. */
    var nativeAdLoader: BaseNativeAdLoader? = null

    private var adContainer: FrameLayout? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        // 16 dp in pixels; at density 2.0 this is 32 px, with any fraction cut off by toInt.
        val padding = (16 * resources.displayMetrics.density).toInt()

        val container = FrameLayout(activity)
        // Kept so showAd can fill it when an ad loads later; cleared in onDestroyView.
        adContainer = container
        val title = TextView(activity).apply {
            setText(R.string.app_exit_title)
            textSize = 18f
        }
        val exitButton = Button(activity).apply {
            setText(R.string.exit)
            // Same listener class as the cancel button, with 0 here and 1 on cancel as the second
            // argument.
            setOnClickListener(ExitDialogClickListener(this@AdAppExitDialog, 0))
        }
        val cancelButton = Button(activity).apply {
            setText(R.string.cancel)
            setOnClickListener(ExitDialogClickListener(this@AdAppExitDialog, 1))
        }
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(title)
            addView(container)
            addView(exitButton)
            addView(cancelButton)
        }

        val options = AdOptions.Builder(activity).apply {
            // A WeakReference, so the loader does not keep the activity alive after it is
            // destroyed.
            activityRef = WeakReference(activity)
            placementId = NativeTags.EXIT
        }.build()
        // as? yields null when there is no manager or it gives another loader type; then no ad is
        // shown and the dialog still works.
        val loader = adHelper.adManager?.createNativeAdLoader(options) as? BaseNativeAdLoader
        nativeAdLoader = loader
        loader?.let {
            // Registered before loadAds, so no load that finishes after this point is missed.
            it.addOnAdLoadedListener { slot -> showAd(slot) }
            // An ad loaded earlier (for instance before a rotation) is shown right away.
            showAd(0)
            it.loadAds(1)
        }

        return AlertDialog.Builder(activity).setView(content).create()
    }

    /** Puts the ad of [slot] into the ad area, replacing any ad shown before. */
    private fun showAd(slot: Int) {
        // Any missing piece returns quietly and leaves the ad area as it is.
        val loader = nativeAdLoader ?: return
        val container = adContainer ?: return
        val ad = loader.getAd(slot) ?: return
        val adView: View = loader.createAdView(container.context, ad) ?: return
        (adView.parent as? FrameLayout)?.removeView(adView)
        container.removeAllViews()
        container.addView(adView)
    }

    override fun onDestroyView() {
        // With the container gone, a late ad callback finds nothing in showAd and returns instead
        // of adding views to a destroyed tree.
        adContainer = null
        super.onDestroyView()
    }
}

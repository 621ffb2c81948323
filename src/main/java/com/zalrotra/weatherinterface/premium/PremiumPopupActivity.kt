/*
 * A premium upsell popup whose main button text depends on a remote config flag. onCreate first
 * sets a cancelled result and reads the source_action extra. It then wires three views to
 * PremiumPopupClickListener, with codes 0, 1 and 2.
 */
package com.zalrotra.weatherinterface.premium

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.zalrotra.config.RcHelper
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.PremiumPopupActivityBinding
import dagger.hilt.android.AndroidEntryPoint
import app.listeners.PremiumPopupClickListener
import javax.inject.Inject

@AndroidEntryPoint(ComponentActivity::class)
class PremiumPopupActivity : Hilt_PremiumPopupActivity() {
    @Inject
    lateinit var rcHelper: RcHelper

    private lateinit var binding: PremiumPopupActivityBinding
    /**
     * Becomes "unknown" when the extra is absent, and stays empty if reading it throws.
     */
    var sourceAction: String = ""

    companion object {
        const val defaultIndex = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything else, so leaving the popup reports cancelled unless a listener sets
        // another result.
        setResult(RESULT_CANCELED, this.intent)
        try {
            sourceAction = intent.getStringExtra("source_action") ?: "unknown"
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        binding = PremiumPopupActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.txtAction.setOnClickListener(PremiumPopupClickListener(this, defaultIndex))
        binding.btnClose.setOnClickListener(PremiumPopupClickListener(this, 1))

        // The remote config flag chooses between the two button labels.
        if (rcHelper.remoteConfig.getBoolean("premium_show_go_premium_text")) {
            binding.btnGoPremium.setText(R.string.pro_go_premium_btn)
        } else {
            binding.btnGoPremium.setText(R.string.pro_popup_title_default)
        }
        binding.btnGoPremium.setOnClickListener(PremiumPopupClickListener(this, 2))
    }
}

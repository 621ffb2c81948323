/*
 * Shows the premium feature descriptions in a list, with continue and close buttons. onCreate
 * inflates the binding and feeds nine string resources to PremiumConfirmationAdapter. Both buttons
 * get PremiumCloseListener: continue with defaultIndex 0 and close with 1.
 */
package com.zalrotra.weatherinterface.premium

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.PremiumConfirmationActivityBinding
import dagger.hilt.android.AndroidEntryPoint
import app.listeners.PremiumCloseListener

@AndroidEntryPoint(AppCompatActivity::class)
class PremiumConfirmationActivity : Hilt_PremiumConfirmationActivity() {
    /**
     * Assigned in onCreate before any view is touched.
     */
    private lateinit var binding: PremiumConfirmationActivityBinding

    companion object {
        const val defaultIndex = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PremiumConfirmationActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The order of this list is the order shown on screen, since the adapter binds by
        // position.
        val listOfFeatures = listOf(
            resources.getString(R.string.pro_desc_1),
            resources.getString(R.string.pro_desc_2),
            resources.getString(R.string.pro_desc_3),
            resources.getString(R.string.pro_desc_4),
            resources.getString(R.string.pro_desc_5),
            resources.getString(R.string.pro_desc_6),
            resources.getString(R.string.pro_desc_7),
            resources.getString(R.string.pro_desc_8),
            resources.getString(R.string.pro_desc_9)
        )

        val adapter = PremiumConfirmationAdapter(listOfFeatures)
        binding.recyclerView.adapter = adapter

        binding.btnContinue.setOnClickListener(PremiumCloseListener(this, defaultIndex))
        binding.btnClose.setOnClickListener(PremiumCloseListener(this, 1))


    }
}

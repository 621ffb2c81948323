package com.zalrotra.weatherinterface.purchases.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.AppConfig
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The premium subscription screen. Its content is rebuilt by [PremiumUiStateCollector] for each
 * state of [viewModel]; purchases go through billing, and only a verified purchase ends it.
 * Started with an optional "source_action" (or "source") extra naming where the user came from.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class PremiumActivity : Hilt_PremiumActivity() {

    val viewModel: PremiumViewModel by ViewModelLazy(
        PremiumViewModel::class,
        PremiumActivitySpecialInlinedViewModelsDefaultClosure2(this),
        PremiumActivitySpecialInlinedViewModelsDefaultClosure(this),
        PremiumActivitySpecialInlinedViewModelsDefaultClosure3(null, this)
    )

    /** The same view model, for the purchase callbacks. */
    val billingViewModel: PremiumViewModel
        get() = viewModel

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var appConfig: AppConfig

    /** Pixels per dp on this screen. */
    val dp: Float
        get() = resources.displayMetrics.density

    /** Length in months of the period last picked on the cards; 0 before any pick. */
    var lastSelectedMonth: Int = 0

    fun viewModel(): PremiumViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val collector = PremiumUiStateCollector(this)
        // Collected for the activity's whole life, so each state is shown exactly once.
        lifecycleScope.launch {
            // States reach the collector even while the activity is stopped.
            viewModel.uiState.collect { collector(it) }
        }
    }

    companion object {
        /**
         * Smoothly scrolls the period cards so the card at [position] lands at the start; does
         * nothing while the current layout has no cards.
         */
        @JvmStatic
        fun smoothScrollToPosition(activity: PremiumActivity, position: Int) {
            // This is null when the current layout has no rvCards.
            val cards = activity.findViewById<RecyclerView>(R.id.rvCards) ?: return
            val layoutManager = cards.layoutManager ?: return
            val scroller = PremiumActivitySmoothScrollToPositionSmoothScrollerClosure(activity, position)
            // The target must be set before startSmoothScroll, which rejects a scroller without a
            // target position.
            scroller.setTargetPosition(position)
            layoutManager.startSmoothScroll(scroller)
        }
    }
}

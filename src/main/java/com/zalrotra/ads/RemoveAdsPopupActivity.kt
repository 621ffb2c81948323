/*
 * Shows a popup that offers purchases to remove ads, and rebuilds its whole screen each time the
 * view model emits a new UI state. The activity collects the view model's state flow. Each state
 * sets a layout of its own: a loading view, an error view whose OK button closes the screen, a
 * configurable offer view, or, once subscribed, a hand-off that closes the task and starts the
 * state's intent. In the offer view, a card adapter gets the purchases plus one trailing null.
 * Tapping a real product starts billing through the view model, while the null card opens the
 * premium screen. The system bars are hidden again after every state.
 */
package com.zalrotra.ads

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalrotra.domain.base.launchInScope
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest

/**
 * Hilt generates the superclass Hilt_RemoveAdsPopupActivity, which extends AppCompatActivity, and
 * that is what lets the view model below be injected.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class RemoveAdsPopupActivity : Hilt_RemoveAdsPopupActivity() {

    /**
     * The viewModels() delegate creates the view model on first access, scoped to this activity,
     * so the view model and its state survive configuration changes.
     */
    private val viewModel: RemoveAdsPopupViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every emission calls setContentView, so each findViewById below only sees views from the
        // layout that was just set.
        observeUiState { uiState ->
            when (uiState) {
                RemoveAdsPopupUiState.LOADING -> {
                    setContentView(R.layout.layout_rap_loading)
                }
                RemoveAdsPopupUiState.ERROR -> {
                    setContentView(R.layout.layout_rap_error)
                    findViewById<Button>(R.id.btn_ok).setOnClickListener {
                        finish()
                    }
                }
                is RemoveAdsPopupUiState.SHOW -> {
                    val configs = uiState.configs
                    // Views fetched with a safe call may be absent from this layout. The feedback
                    // button, feedback space and footer divider are used without one, so every
                    // layout chosen here must contain them.
                    setContentView(configs.layoutRes)
                    findViewById<View>(R.id.btnFeedback).visibility =
                        if (configs.showFeedback) View.VISIBLE else View.GONE
                    findViewById<View>(R.id.feedbackSpace).visibility =
                        if (configs.showFeedback) View.VISIBLE else View.GONE
                    findViewById<View>(R.id.btnFeedback).apply {
                        setOnClickListener { }
                    }
                    findViewById<ImageView>(R.id.icon_feedback)?.apply {
                        setColorFilter(configs.accentColor)
                    }
                    findViewById<TextView>(R.id.text_feedback)?.apply {
                        setTextColor(configs.accentColor)
                    }
                    findViewById<TextView>(R.id.btn_cancel)?.apply {
                        setTextColor(configs.accentColor)
                        setOnClickListener {
                            finish()
                        }
                    }
                    findViewById<ImageView>(R.id.btn_close)?.apply {
                        imageTintList = ColorStateList.valueOf(configs.iconTint)
                        setOnClickListener {
                            finish()
                        }
                    }

                    findViewById<TextView>(R.id.title)?.apply {
                        text = configs.title
                        setTextColor(configs.titleColor)
                    }
                    findViewById<TextView>(R.id.subtitle)?.apply {
                        text = configs.subtitle
                        setTextColor(configs.subtitleColor)
                    }
                    // The callback gets null for the extra premium card and a product for each
                    // purchase card.
                    val adapter =
                        RemoveAdsPopupCardsAdapter(configs) { product ->
                            if (product == null) {
                                val intent =
                                    Intent(this@RemoveAdsPopupActivity, PremiumActivity::class.java)
                                        .apply {
                                            putExtra("source_action", "add_free_popup")
                                        }
                                startActivity(intent)
                            } else {
                                viewModel.launchBillingFlow(
                                    this@RemoveAdsPopupActivity,
                                    product.productId,
                                    product.offerId
                                )
                            }
                        }
                    findViewById<TextView>(R.id.text_auto_renew_information)?.apply {
                        // The three strings are joined with single spaces, so strings "A", "B" and
                        // "C" become "A B C".
                        val text = "${getString(com.zalrotra.common.R.string.auto_renewed)} " +
                                "${getString(com.zalrotra.nc.R.string.cancel_anytime)} " +
                                getString(com.zalrotra.ag.R.string.remove_ads)
                        setText(text)
                        setTextColor(configs.summaryColor)
                    }
                    findViewById<RecyclerView>(R.id.cards_recycler_view)?.apply {
                        this.adapter = adapter
                    }
                    // the trailing null item is the card that opens the premium screen
                    adapter.submitList((uiState.purchases + listOf(null)))
                    findViewById<View>(R.id.footer_divider).setBackgroundColor(configs.dividerColor)
                    // Glide shows the placeholder drawable while the image loads, then crops the
                    // image to fill the view.
                    findViewById<ImageView>(R.id.image)?.let { imageView ->
                        Glide.with(imageView).load(configs.imageUrl)
                            .centerCrop().placeholder(R.drawable.ic_placeholder_image)
                            .into(imageView)
                    }
                }
                is RemoveAdsPopupUiState.SUBSCRIBED -> {
                    // finishAffinity closes this activity and the activities beneath it in the
                    // task that share its affinity, before the intent from the state is started.
                    finishAffinity()
                    startActivity(uiState.intent)
                }
            }

            // hide the status and navigation bars
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and up, content is laid out behind the system bars before they are
                // hidden through the insets controller. Older versions only get the fullscreen
                // flag, which hides the status bar.
                window.setDecorFitsSystemWindows(false)
                window.insetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            } else {
                @Suppress("DEPRECATION")
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
        }
    }

    /**
     * Collection runs on the main dispatcher from the CREATED state until the activity is
     * destroyed, because repeatOnLifecycle cancels its block once the lifecycle drops below
     * CREATED. collectLatest would cancel an unfinished block when a newer state arrives, but the
     * block passed from onCreate never suspends, so each state is fully applied before the next
     * one.
     */
    private fun AppCompatActivity.observeUiState(block: suspend (RemoveAdsPopupUiState) -> Unit) {
        lifecycleScope.launchInScope(Dispatchers.Main) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.uiState.collectLatest { uiState -> block(uiState) }
            }
        }
    }

    companion object {
        const val defaultFlag = 0
    }
}

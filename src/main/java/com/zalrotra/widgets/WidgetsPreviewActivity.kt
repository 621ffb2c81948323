/*
 * Shows the widget-theme picker: a toolbar whose back arrow finishes the screen, an optional
 * banner ad, and a ViewPager with numbered tabs. Order matters: super.onCreate lets Hilt inject
 * adHelper, and setContentView must install the binding's views before the toolbar and ad slot are
 * looked up.
 */
package com.zalrotra.widgets

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.RequiresApi
import com.zalrotra.ads.AdHelper
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.databinding.WidgetPreviewActivityBinding
import com.google.android.material.tabs.TabLayoutMediator
import dagger.hilt.android.AndroidEntryPoint
import com.zalrotra.ActivityBase
import kotlin.LazyThreadSafetyMode
import net.elrilin.ads.share.AdOptions
import java.lang.ref.WeakReference
import javax.inject.Inject

@AndroidEntryPoint(ActivityBase::class)
@RequiresApi(Build.VERSION_CODES.O)
class WidgetsPreviewActivity : Hilt_WidgetsPreviewActivity() {

    companion object {
        @JvmField
        val defaultFlag = 0
    }

    /**
     * Inflated on first use, when layoutInflater is available; there is no locking, as only the
     * main thread reads it.
     */
    private val binding: WidgetPreviewActivityBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetPreviewActivityBinding.inflate(layoutInflater)
    }

    @Inject
    lateinit var adHelper: AdHelper

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val launchFromWidgetConfiguration =
            intent.getBooleanExtra("launch_from_widget_popup", false)

        setSupportActionBar(getToolbar())
        setToolbarTitle(resources.getString(R.string.menu_select_widget_theme))
        setHomeAsUpEnabled(true)
        getToolbar().setNavigationOnClickListener { finish() }

        // load banner ad
        if (rcHelper.getInt("ad_banner_display_in_settings") == 1 && appConfig.canShowAds()) {
            // The banner shows only when the remote setting is exactly 1 and ads are allowed; the
            // WeakReference avoids pinning the activity.
            val options = AdOptions.Builder(this)
                .setActivity(WeakReference(this))
                .setContainerId(R.id.ad_layout)
                .setPlacementPool(rcHelper.placementPool())
                .setPlacementId("BANNER_GENERAL")
                .build()
            adHelper.loadBanner(options, null)
        } else {
            // Without ads the slot is set to GONE so it takes no space.
            if (findViewById<View>(R.id.ad_layout) != null) {
                findViewById<View>(R.id.ad_layout)?.visibility = View.GONE
            }
        }

        // set up the view pager
        val pageAdapter = WidgetsPreviewPagerAdapter(this, launchFromWidgetConfiguration)
        // The launch_from_widget_popup extra, false if absent, goes to the adapter; tabs read
        // one-based, so page 0 shows 1.
        binding.viewPager.setAdapter(pageAdapter)

        // attach tab layout mediator
        TabLayoutMediator(
            binding.tabLayout, binding.viewPager
        ) { tab, position -> tab.text = (position + 1).toString() }.attach()
    }
}

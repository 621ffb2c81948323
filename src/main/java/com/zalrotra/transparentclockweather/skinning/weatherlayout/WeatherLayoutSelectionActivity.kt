/*
 * Hosts the weather layout picker. onCreate sets up the toolbar, requests a banner into the
 * adLayout container, logs a page view and places WeatherLayoutFragment in the content area. The
 * result is set to RESULT_OK at the start, so leaving by the navigation button or by back both
 * report success.
 */
package com.zalrotra.transparentclockweather.skinning.weatherlayout

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.zalrotra.transparentclockweather.R
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.base.BaseActivity
import com.zalrotra.weatherinterface.layout.WeatherLayoutFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import net.elrilin.ads.share.AdOptions
import java.lang.ref.WeakReference

@AndroidEntryPoint(BaseActivity::class)
class WeatherLayoutSelectionActivity : Hilt_WeatherLayoutSelectionActivity() {

    @Inject lateinit var adHelper: AdHelper
    @Inject lateinit var gaHelper: GaHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weather_layout)
        this.setSupportActionBar(getToolbar())
        this.enableHomeAsUp(true)
        this.setToolbarTitle(resources.getString(R.string.layout))
        getToolbar().setNavigationOnClickListener {
            this.finish()
        }
        // Returns the launching intent unchanged, so the caller gets back the extras it sent.
        setResult(RESULT_OK, intent)
        val adService = adHelper
        val options = AdOptions.Builder(this)
            .setActivity(WeakReference(this))
            .setContainerId(R.id.adLayout)
            .placement("BANNER_GENERAL")
            .build()
        adService.loadBanner(options, null)

        gaHelper.logEvent("page_view", "source", "pv_set_wx_layout")

        // use the layout's toolbar as the action bar
        this.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The title and home button go onto the layout's toolbar, which has replaced the one set
        // earlier as action bar.
        supportActionBar?.let {
            it.title = resources.getString(R.string.layout)
            it.setHomeButtonEnabled(true)
        }

        // replace runs on every onCreate, recreation included, so a restored fragment in content
        // is swapped for a new one.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, WeatherLayoutFragment())
            .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the action bar after super detaches the toolbar from the activity.
        this.setSupportActionBar(null)
    }
}

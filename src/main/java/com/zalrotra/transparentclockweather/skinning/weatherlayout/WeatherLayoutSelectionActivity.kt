package com.zalrotra.transparentclockweather.skinning.weatherlayout

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.zalrotra.transparentclockweather.R
import common.AdService
import common.AnalyticsTracker
import common.BaseActivity
import common.WeatherLayoutFragment
import net.elrilin.ads.share.AdOptions
import java.lang.ref.WeakReference

class WeatherLayoutSelectionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weather_layout)
        this.setSupportActionBar(toolbar)
        this.setDisplayHomeAsUp(true)
        this.setActionBarTitle(resources.getString(R.string.layout))
        toolbar.setNavigationOnClickListener {
            this.finish()
        }
        // The result is set to OK up front, so leaving by toolbar, back or finish all report
        // RESULT_OK.
        setResult(RESULT_OK, intent)
        val adService = AdService.get(applicationContext)
        val options = AdOptions.Builder(this)
            .setActivity(WeakReference(this))
            .setContainerId(R.id.adLayout)
            .setPlacement("BANNER_GENERAL")
            .build()
        // The banner goes into R.id.adLayout; no load callback is passed.
        adService.load(options, null)

        AnalyticsTracker.from(this).trackScreen(this, "pv_set_wx_layout")

        // use the layout's toolbar as the action bar
        this.setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.let {
            it.title = resources.getString(R.string.layout)
            it.setHomeButtonEnabled(true)
        }

        // This runs on every onCreate, so after recreation any restored fragment is replaced by a
        // fresh WeatherLayoutFragment.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, WeatherLayoutFragment())
            .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.setSupportActionBar(null)
    }
}

/*
 * Opens the skin picker screen. onCreate registers a permission launcher and forwards its result
 * to permissionCallback. It then sets up the toolbar, loads a banner ad, requests storage read
 * permission, logs a page view and finally puts a new WidgetSkinSelectionFragment into
 * R.id.content.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes

import android.Manifest
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.zalrotra.ActivityBase
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.databinding.ActivityWidgetThemeSelectionBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.listeners.DispatchingCallback
import app.listeners.MultiActionClickListener
import net.elrilin.ads.share.AdOptions

/**
 * Hosts the skin picker. The fragment keeps its view model in this activity's scope, so it
 * outlives a rotation.
 */
@AndroidEntryPoint(ActivityBase::class)
class WidgetSkinSelectionActivity : Hilt_WidgetSkinSelectionActivity() {
    companion object {
        const val initialState = 0
    }

    @Inject
    lateinit var adHelper: AdHelper

    @Inject
    lateinit var gaHelper: GaHelper

    private lateinit var readPermissionRequestLauncher: ActivityResultLauncher<String>
    /**
     * Built with this activity and 10. The launcher forwards each permission result to it.
     */
    private val permissionCallback = DispatchingCallback(this, 10)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration happens before super.onCreate, because activity result launchers must be
        // registered before the activity is started.
        readPermissionRequestLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { permissionCallback.onActivityResult(it) }
        super.onCreate(savedInstanceState)
        val binding = ActivityWidgetThemeSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(getToolbar())
        setHomeAsUpEnabled(true)
        setToolbarTitle(resources.getString(R.string.widget_theme))

        // Up navigation goes to MultiActionClickListener, built with this activity and 15.
        getToolbar().setNavigationOnClickListener(MultiActionClickListener(this, 15))

        val extras = intent
        if (extras != null) {
            extras.getIntExtra("widget_id", -1)
            extras.getIntExtra("widget_size", -1)
        }

        // The banner goes into R.id.adHolder under the general banner placement, with no callback.
        adHelper.loadBanner(
            AdOptions.Builder(this)
                .activity(this)
                .rootLayout(R.id.adHolder)
                .placement("BANNER_GENERAL")
                .build(),
            null
        )

        // The permission request runs on every onCreate, including after recreation.
        readPermissionRequestLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)

        gaHelper.logEvent("page_view", "source", "pv_set_widget_skin")
        // replace runs on every onCreate, so after recreation any restored fragment is swapped for
        // a fresh instance and only one stays in R.id.content.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, WidgetSkinSelectionFragment())
            .commit()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the support action bar reference after teardown.
        setSupportActionBar(null)
    }


}

/*
 * Hosts the settings screens in one container. onCreate picks the next-event fragment or the main
 * preferences fragment from the launch intent. The launch_next_event_prefs flag read there governs
 * the lifecycle: while it is true, onResume and onPause toggle the nextEventSettingsRunning
 * preference; otherwise onPause applies the settings through AppSettings and AppConfig. onResume
 * loads or hides the banner, navigateBack walks the fragment back stack and restores toolbar
 * titles from entry names, and onDestroy backs up the preferences.
 */
package com.zalrotra.transparentclockweather.preferences

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.listeners.MultiActionClickListener
import com.zalrotra.AppConfig
import com.zalrotra.ads.AdHelper
import com.zalrotra.backup.SharedPreferencesUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.config.RcHelper
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import dagger.hilt.android.AndroidEntryPoint
import net.elrilin.ads.share.AdOptions
import timber.log.Timber
import java.lang.ref.WeakReference
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class PreferencesActivity : Hilt_PreferencesActivity() {

    @Inject
    lateinit var adHelper: AdHelper

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var prefs: Prefs

    @Inject
    lateinit var appConfig: AppConfig

    /** Remote config values that decide whether and where the settings banner is shown. */
    @Inject
    lateinit var adConfig: RcHelper

    /**
     * Looked up on every read, so it only works after setContentView in onCreate has inflated the
     * layout.
     */
    val toolbar: Toolbar
        get() = findViewById(R.id.toolbar)

    /**
     * Filled from the launch intent in onCreate. When true, this screen edits the next-event
     * settings, which changes what onPause and onResume do.
     */
    var launchNextEventPrefs: Boolean = false

    /**
     * Has no effect while no support action bar is set, which is the case before
     * setSupportActionBar and after onDestroy clears it.
     */
    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    fun setDisplayHomeAsUp(enabled: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to true, so the status bar stays visible unless the user turned it off.
        // Changing that option restarts this activity, so this check runs again with the new
        // value.
        if (!prefs.getBoolean("display_notification_bar", true)) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // Set up front so the caller gets RESULT_OK with its own intent back, even if the screen
        // is left at once.
        setResult(Activity.RESULT_OK, intent)
        setContentView(R.layout.activity_preferences)
        // The toolbar getter depends on the layout inflated by the previous line.
        setSupportActionBar(toolbar)
        setToolbarTitle(resources.getString(R.string.activity_main_settings_menu))
        setDisplayHomeAsUp(true)

        toolbar.setNavigationOnClickListener(
            MultiActionClickListener(
                this@PreferencesActivity,
                14
            )
        )

        val i = intent
        if (i != null) {
            i.getIntExtra("widget_id", -1)
            i.getIntExtra("widget_size", -1)
            // A missing extra reads as false, which opens the main preferences.
            launchNextEventPrefs = i.getBooleanExtra("launch_next_event_prefs", false)
        }

        if (launchNextEventPrefs) {
            prefs.setBoolean("nextEventSettingsRunning", true)
        }

        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would put a second fragment in the container.
        if (savedInstanceState == null) {
            if (launchNextEventPrefs) {
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.container,
                        PreferencesFragmentWidgetNextEvent()
                    )
                    .commit()
            } else {
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.container,
                        PreferencesFragmentMain()
                    )
                    .commit()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        setSupportActionBar(null)
        // Runs on every destroy, including recreation after a configuration change.
        Timber.d( "[prefs] [pa] backing up settings")
        SharedPreferencesUtils.backup(applicationContext, prefs, 1180)
    }

    /**
     * The back key is routed entirely through navigateBack, and super is not called for it, so the
     * default back handling never runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The up arrow closes the whole activity instead of popping fragments as the back key does.
     * Returning false for every item leaves normal menu processing to continue.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return false
    }

    override fun onPause() {
        if (launchNextEventPrefs) {
            prefs.setBoolean("nextEventSettingsRunning", false)
        } else {
            // A failure while applying settings is only printed, so it does not stop the pause.
            try {
                appSettings.update()
                appConfig.onSettingsChanged(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (launchNextEventPrefs) prefs.setBoolean("nextEventSettingsRunning", true)
        // The banner shows only when the remote value is exactly 1 and ads are enabled; any other
        // value hides the container.
        if (adConfig.getInt("ad_banner_display_in_settings") == 1 && appConfig.shouldShowAds()) {
            val builder = AdOptions.Builder(this)
            builder.activityRef = WeakReference(this)
            builder.containerId = R.id.adContainer
            builder.placementPool = adConfig.placementPool()
            builder.adUnitName = "BANNER_GENERAL"
            val adOptions = AdOptions(builder)
            adHelper.loadBanner(adOptions, null)
        } else {
            // The layout may lack the container, so it is checked before hiding.
            if (findViewById<View?>(R.id.adContainer) != null) {
                findViewById<View>(R.id.adContainer).visibility = View.GONE
            }
        }
    }

    /**
     * popBackStack is asynchronous, so the count read right after it is still the old one. With 3
     * entries the pop is queued and index 3 - 2 = 1, the entry that becomes the top, names the
     * toolbar. With one entry the root page returns, so the settings title is used. With none the
     * activity closes.
     */
    fun navigateBack() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager
                .popBackStack()
            toolbar.setTitle(
                supportFragmentManager
                    .getBackStackEntryAt(
                        supportFragmentManager
                            .backStackEntryCount - 2
                    )
                    .name
            )
        } else if (supportFragmentManager.backStackEntryCount == 1) {
            supportFragmentManager
                .popBackStack()
            toolbar.setTitle(R.string.activity_main_settings_menu)
        } else {
            finish()
        }
    }

    companion object {
        const val defaultResult = Activity.RESULT_CANCELED
    }
}

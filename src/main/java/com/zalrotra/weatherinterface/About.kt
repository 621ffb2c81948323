/*
 * Sets up the About screen: onCreate inflates activity_about, gives one AboutClickListener to all
 * fourteen tappable views, then calls refresh to write the version line. The tap counters and
 * locationCallback are public and not read in this class, so code holding this activity is what
 * uses them.
 */
package com.zalrotra.weatherinterface

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listeners.AboutClickListener
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.MyLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject

/**
 * About screen: app version, links (store, website, privacy, EULA, credits, social) and location
 * info. Tapping the icon five times toggles logging; seven taps on the version toggles alpha
 * features (see [AboutClickListener]).
 */
@AndroidEntryPoint(AppCompatActivity::class)
class About : Hilt_About() {

    @Inject
    lateinit var prefs: Prefs

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var rcHelper: RcHelper

    @Inject
    lateinit var myLocation: MyLocation

    /**
     * Both counts start at zero with each new instance of the screen.
     */
    var logTapCount = 0
    var alphaTapCount = 0

    /** Receives the fresh fix requested from the location info dialog. */
    val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // A result without a last location shows nothing.
            val location = result.lastLocation ?: return
            // Locale.US keeps a dot as the decimal sign on every device, e.g. "51.50735,
            // -0.12776".
            Utilities.showMessage(
                this@About,
                String.format(Locale.US, "%.5f, %.5f", location.latitude, location.longitude)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        title = getString(R.string.r3g_about_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val listener = AboutClickListener(this, 0)
        // The safe call skips any id missing from the layout.
        listOf(
            R.id.image, R.id.enable_alpha, R.id.google_play, R.id.changelog, R.id.website,
            R.id.privacy, R.id.info_btn_eula, R.id.copyright, R.id.about_icon_location,
            R.id.twitter, R.id.about_twitter, R.id.fb, R.id.about_fb, R.id.about_save_button
        ).forEach { id -> findViewById<View>(id)?.setOnClickListener(listener) }
        // Runs after the listeners are set, so the version line is filled when the screen first
        // shows.
        refresh()
    }

    /** Rewrites the version line, marking debug logging [DBG] and alpha features [A]. */
    @SuppressLint("SetTextI18n")
    fun refresh() {
        val versionName = try {
            // Android 13 and later use the flags overload; older releases use the int overload.
            val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(packageName, android.content.pm.PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(packageName, 0)
            }
            // A null version name, or any failure while looking it up, leaves an empty name, so
            // the line still shows.
            info.versionName.orEmpty()
        } catch (e: Exception) {
            ""
        }
        // Both flags are read on each call, so calling refresh again after a toggle updates the
        // markers.
        val logging = prefs.getBoolean("logActivity", false)
        val alpha = prefs.getBoolean("enable_alpha_features", false)
        findViewById<TextView>(R.id.enable_alpha)?.text =
            getString(R.string.r3g_about_version, versionName) +
                    (if (logging) " [DBG]" else "") + (if (alpha) " [A]" else "")
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up simply closes this screen.
        finish()
        return true
    }
}

/*
 * Handles clicks on an About screen. In mode 0 it routes each click by view id to a tap counter,
 * an external link, a location info dialog or closing the screen. In any other mode every click
 * closes the screen. Tap counts and preferences live on the About instance, so they persist across
 * clicks while that activity lives.
 */
package app.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import com.zalrotra.transparentclockweather.R
import com.zalrotra.common.Utilities
import com.zalrotra.utilities.AppUtils
import com.zalrotra.weatherinterface.About
import com.zalrotra.weatherinterface.StoreConstants

class AboutClickListener(
    private val about: About,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // The view is nullable, so a null view or an id not listed here matches no branch
                // and nothing happens.
                when (view?.id) {
                    R.id.image -> {
                        // Taps add up on About: taps one to four only count. The fifth flips the
                        // logActivity preference and resets the count to 0, so five more taps flip
                        // it back.
                        about.logTapCount++
                        if (about.logTapCount >= 5) {
                            val logActivity = !about.prefs.getBoolean("logActivity", false)
                            Utilities.showMessage(about, "Logging " + if (logActivity) "enabled" else "disabled")
                            // The preference is saved and Utilities.loggingEnabled gets the same
                            // value, so logging changes at once without re-reading preferences.
                            about.prefs.putBoolean("logActivity", logActivity)
                            Utilities.loggingEnabled = logActivity
                            about.logTapCount = 0
                            about.refresh()
                        }
                    }
                    R.id.enable_alpha -> {
                        // This follows the same toggle pattern as the logging counter but needs
                        // seven taps, and it mirrors the new value into
                        // appSettings.enableAlphaFeatures.
                        about.alphaTapCount++
                        if (about.alphaTapCount >= 7) {
                            val enableAlpha = !about.prefs.getBoolean("enable_alpha_features", false)
                            about.prefs.putBoolean("enable_alpha_features", enableAlpha)
                            about.appSettings.enableAlphaFeatures = enableAlpha
                            about.alphaTapCount = 0
                            about.refresh()
                        }
                    }
                    R.id.google_play -> {
                        // The store URI is not fixed here; it is the string StoreConstants.a
                        // returns for the application context.
                        val uri = Uri.parse(StoreConstants.a(about.applicationContext))
                        val myAppLinkToMarket = Intent(Intent.ACTION_VIEW).setData(uri)
                        about.startActivity(myAppLinkToMarket)
                    }
                    R.id.changelog -> {
                        // Each fixed web link is opened with an ACTION_VIEW intent, which leaves
                        // the choice of app to the system.
                        val uri = Uri.parse("https://www.examplevendor.example/blog.php")
                        val intent = Intent(Intent.ACTION_VIEW).setData(uri)
                        about.startActivity(intent)
                    }
                    R.id.website -> {
                        val uri = Uri.parse("https://www.examplevendor.example")
                        val intent = Intent(Intent.ACTION_VIEW).setData(uri)
                        about.startActivity(intent)
                    }
                    R.id.privacy -> {
                        val uri = Uri.parse("https://www.examplevendor.example/privacy.html")
                        val intent = Intent(Intent.ACTION_VIEW).setData(uri)
                        about.startActivity(intent)
                    }
                    R.id.info_btn_eula -> {
                        val uri = Uri.parse("https://www.examplevendor.example/eula.html")
                        val intent = Intent(Intent.ACTION_VIEW).setData(uri)
                        about.startActivity(intent)
                    }
                    R.id.copyright -> {
                        val uri = Uri.parse("https://www.examplevendor.example/copyright.html")
                        val intent = Intent(Intent.ACTION_VIEW).setData(uri)
                        about.startActivity(intent)
                    }
                    R.id.about_icon_location -> {
                        AppUtils.showLocationInfo(about, about.rcHelper,
                            about.myLocation.followMyLocation, about.locationCallback
                        )
                    }
                    // Both ids share one branch, so either button opens the same profile link.
                    R.id.twitter,
                    R.id.about_twitter -> {
                        val uri = Uri.parse("https://x.com/intent/user?screen_name=examplevendor")
                        val intent = Intent(Intent.ACTION_VIEW).setData(uri)
                        about.startActivity(intent)
                    }
                    R.id.fb,
                    R.id.about_fb -> {
                        // The address is read from remote config under app_facebook_url at click
                        // time, not when the listener is built.
                        val uri = Uri.parse(about.rcHelper.remoteConfig.getString("app_facebook_url"))
                        val intent = Intent(Intent.ACTION_VIEW).setData(uri)
                        about.startActivity(intent)
                    }
                    R.id.about_save_button -> {
                        about.finish()
                    }
                }
            }
            else -> {
                // Any mode other than 0 ignores which view was clicked.
                about.finish()
            }
        }
    }
}

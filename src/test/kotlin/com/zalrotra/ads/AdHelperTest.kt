/*
 * Robolectric tests that run the ad and consent helpers against a real ComponentActivity, drain
 * the main looper with idle(), and then check the callbacks they recorded. The banner test loads
 * into an empty FrameLayout and expects the failure path: exactly one "failed" callback, the
 * container set to GONE, and the activity still running. The consent test builds a
 * ConsentUserManager from default options and expects a single report that consent is not
 * required.
 */
package com.zalrotra.ads

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import com.zalrotra.config.RcHelper
import com.zalrotra.weatherinterface.WeatherForecastBannerListener
import net.elrilin.adjust.AdjustManager
import net.elrilin.ads.share.AdOptions
import net.elrilin.consent.ConsentUserManager
import net.elrilin.consent.share.ConsentOptions
import net.elrilin.consent.share.IConsentListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdHelperTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, already taken
     * through create, start and resume by setup().
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Test fun unfilledBannerHidesItsContainerAndTheScreenGoesOn() {
        // The banner finds its container through setContainerId, so the view needs a generated id
        // and has to be in the layout first.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val adHelper = AdHelper(activity.applicationContext, AdjustManager(activity), RcHelper(activity))
        // Callbacks append here in order, so comparing the whole list checks both which callback
        // fired and that it fired only once.
        val outcome = mutableListOf<String>()

        adHelper.loadBanner(
            AdOptions.Builder(activity).setActivity(activity).setContainerId(container.id).build(),
            object : WeatherForecastBannerListener {
                override fun onBannerLoaded() { outcome += "loaded" }
                override fun onBannerFailed() { outcome += "failed" }
            })
        // The listener has to have been called by the time the posted main-looper work has run.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("failed"), outcome)
        assertEquals(View.GONE, container.visibility)
        assertTrue(!activity.isFinishing)
    }

    @Test fun consentCheckWithoutARequiredFormReportsBack() {
        val heard = mutableListOf<Boolean>()
        val manager = ConsentUserManager(activity, ConsentOptions(ConsentOptions.Builder()), object : IConsentListener {
            override fun onReceivedConsentInfo(consentRequired: Boolean, eea: Boolean) { heard += consentRequired }
            override fun onConsentObtained() {}
            override fun onConsentFailed() {}
        })
        manager.checkConsent()
        shadowOf(Looper.getMainLooper()).idle()
        // A single false means checkConsent reported exactly once, with consent not required.
        assertEquals(listOf(false), heard)
    }
}

package com.zalrotra.weatherinterface.launcher

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.billing.PurchaseState
import com.zalrotra.billing.UserPurchase
import com.zalrotra.common.location.Locations
import com.zalrotra.domain.base.Result
import com.zalrotra.iab.IABUtils
import com.zalrotra.setup.location.AutoDetectLocationActivity
import com.zalrotra.utilities.Prefs
import com.zalrotra.weatherinterface.LauncherViewModel
import com.zalrotra.weatherinterface.PremiumStatus
import com.zalrotra.weatherinterface.WeatherForecastActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import net.elrilin.apputilities.AppPerfUtils
import net.elrilin.consent.ConsentUserManager
import net.elrilin.consent.share.ConsentOptions
import timber.log.Timber

/**
 * Entry point of the app (launcher icon, widgets, notifications). It has no layout: the splash
 * screen stays up until the purchase state is known, the consent check has run and the next
 * screen is started: location setup on a first run, the forecast otherwise. Extras of the
 * launching intent (location_index, forecast_type, widget_id, ...) are passed on to the forecast.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class LauncherActivity : Hilt_LauncherActivity() {

    @Inject
    lateinit var prefs: Prefs

    @Inject
    lateinit var gaHelper: GaHelper

    @Inject
    lateinit var adHelper: AdHelper

    @Inject
    lateinit var iabUtils: IABUtils

    @Inject
    lateinit var appOpenStats: AppOpenStats

    /**
     * The androidx splash screen installed in onCreate. The getter is renamed on the JVM so that it
     * doesn't clash with the platform's Activity.getSplashScreen().
     */
    @get:JvmName("getCompatSplashScreen")
    lateinit var splashScreen: SplashScreen
        private set

    /** Wall-clock time of onCreate; the app open ad load times are measured from it. */
    var startTimeMs = 0L
        private set

    /** Starts billing at once and publishes the purchase state on premiumStatusFlow. */
    val launchViewModel: LauncherViewModel by ViewModelLazy(
        LauncherViewModel::class,
        LauncherActivitySpecialInlinedViewModelsDefaultClosure2(this),
        LauncherActivitySpecialInlinedViewModelsDefaultClosure(this),
        LauncherActivitySpecialInlinedViewModelsDefaultClosure3(null, this),
    )

    /** The same view model, under the name the purchase and consent steps use for the status. */
    val premiumViewModel: LauncherViewModel
        get() = launchViewModel

    /** Consent flow bound to this activity; its steps are handled by the consent listener. */
    val boundConsentManager: ConsentUserManager by lazy {
        // Default consent options are used when the ad helper has none. The manager is built on
        // first use, which is the first checkConsent.
        ConsentUserManager(
            this,
            adHelper.consentOptions ?: ConsentOptions(ConsentOptions.Builder()),
            LauncherActivityStartConsentCheckProcessListenerClosure(this)
        )
    }

    /** Set once the next screen has been started, so later consent callbacks start nothing. */
    private var mainLaunched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must be installed before super.onCreate, which applies the post-splash theme.
        splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        // This is taken after super.onCreate. The load result time is measured against it, and
        // AppOpenStats keeps only the magnitude.
        startTimeMs = System.currentTimeMillis()
        AppPerfUtils.log("[launch] onCreate")

        // The condition is checked each time the splash is about to draw. Only an Unknown status
        // keeps it up.
        splashScreen.setKeepOnScreenCondition {
            premiumViewModel.premiumStatus == PremiumStatus.Unknown
        }

        // premiumStatusFlow does not replay, so the collection starts before any status is set.
        val appOpenCallback = LauncherActivityOnCreateCallbackClosure(this)
        // The collection runs in lifecycleScope, so it ends when the launcher is destroyed after
        // launchMain.
        lifecycleScope.launch {
            LauncherActivityOnCreateClosure2(this@LauncherActivity, appOpenCallback).invoke()
        }

        // With this activity as owner, results arrive only while it is at least started. Values
        // that are not a Result are ignored.
        launchViewModel.purchasesResult.observe(
            this,
            LauncherActivitySamAndroidxLifecycleObserverClosure0 { result ->
                if (result is Result<*>) onPurchasesResult(result)
            }
        )

        // Consent is checked on every launch while billing runs. The consent listener then calls
        // launchMain.
        continueLaunch(true)
    }

    /**
     * Goes on with the launch: with [checkConsent] the consent information is requested first (the
     * consent listener then opens the main screen), without it the main screen opens right away.
     */
    fun continueLaunch(checkConsent: Boolean) {
        if (checkConsent) {
            AppPerfUtils.log("[launch] [cns] start consent check")
            boundConsentManager.checkConsent()
        } else {
            launchMain()
        }
    }

    /**
     * Starts location setup when no location has been set yet, the forecast screen otherwise, and
     * closes the launcher. Only the first call does anything.
     */
    fun launchMain() {
        // Several consent callbacks may end up here. isFinishing also stops a second start once
        // the launcher is closing.
        if (mainLaunched || isFinishing) return
        mainLaunched = true

        // A named location exists once setup has stored one; the unnamed placeholder doesn't count.
        val locationSet = Locations.getInstance(this).isNotEmpty(this)
        AppPerfUtils.log("[launch] launch main, location set = $locationSet")
        val next = if (locationSet) {
            Intent(this, WeatherForecastActivity::class.java).apply {
                // Inside apply, intent still resolves to the launcher's own intent. This is how
                // widget and notification extras reach the forecast.
                intent.extras?.let { putExtras(it) }
            }
        } else {
            // Location setup receives none of the launching extras.
            Intent(this, AutoDetectLocationActivity::class.java)
        }
        startActivity(next)
        // The launcher is closed so that Back does not return to it.
        finish()
    }

    /**
     * Turns the billing result into the premium status: a purchased item means premium or ad
     * free. When billing failed or timed out the stored purchase state is used instead.
     */
    private fun onPurchasesResult(result: Result<*>) {
        // Success is paid only if some element is a UserPurchase in PURCHASED state; data that is
        // not a list counts as no purchases. Error falls back to the stored subscription state.
        val paid = when (result) {
            is Result.Success -> (result.data as? List<*>).orEmpty()
                .any { it is UserPurchase && it.purchaseState == PurchaseState.PURCHASED }
            is Result.Error -> iabUtils.hasSubscription()
            // Loading sets nothing; a later result decides.
            Result.Loading -> return
        }
        Timber.d("[launch] [iab] purchases result, paid = %s", paid)
        if (paid) {
            lifecycleScope.launch(block = LauncherActivityOnPurchasesResultClosure2(this))
        } else {
            lifecycleScope.launch(block = LauncherActivityOnPurchasesResultClosure(this))
        }
    }
}

package com.zalrotra.transparentclockweather

import android.app.Application
import android.content.pm.ApplicationInfo
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.zalrotra.config.RcHelper
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import net.elrilin.adjust.AdjustManager
import timber.log.Timber

/**
 * The app: logging, remote config (RcHelper hands over the in-app defaults and starts a fetch as
 * it is created), attribution, and Hilt's worker factory for the @HiltWorker classes.
 */
@HiltAndroidApp(Application::class)
class WeatherApplication : Hilt_WeatherApplication(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    /**
     * Never read here. Injecting it creates it, and per the class doc that hands over the defaults
     * and starts the fetch.
     */
    @Inject
    lateinit var rcHelper: RcHelper

    @Inject
    lateinit var adjustManager: AdjustManager

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        // Must come first: the @Inject fields are filled during super.onCreate, and adjustManager
        // is used below.
        super.onCreate()
        // The debug log tree is planted only in debuggable builds.
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            Timber.plant(Timber.DebugTree())
        }
        adjustManager.initialize()
    }
}

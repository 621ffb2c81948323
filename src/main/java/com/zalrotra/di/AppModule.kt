package com.zalrotra.di

import android.content.Context
import com.zalrotra.AppConfig
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * The app-wide bindings that no @Inject constructor covers: several classes take a plain
 * [Context], which is the application context; the downloads share one HTTP client; the app's
 * configuration is [AppConfigImpl].
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Lets classes ask for a plain Context without the qualifier. They always get the application
     * context and never an activity, so holding it does not keep a screen alive.
     */
    @Provides
    fun provideContext(@ApplicationContext context: Context): Context = context

    /**
     * One client is shared by every download. A stalled connect fails after 20 s and a stalled
     * read after 30 s.
     */
    @Provides
    @Singleton
    fun provideHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    @Provides
    @Singleton
    fun provideAppConfig(
        adHelper: AdHelper,
        iabUtils: IABUtils,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        prefs: Prefs
    ): AppConfig = AppConfigImpl(adHelper, iabUtils, rcHelper, gaHelper, prefs)
}

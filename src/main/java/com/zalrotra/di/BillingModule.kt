package com.zalrotra.di

import android.content.Context
import com.zalrotra.billing.BillingClientManager
import com.zalrotra.billing.BillingClientManagerImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * One billing manager for the whole app, injectable as [BillingClientManager] or as
 * [BillingClientManagerImpl]. It knows the premium and ad-free SKUs of AppConfigImpl.
 */
@Module
@InstallIn(SingletonComponent::class)
object BillingModule {

    /**
     * The Base64 Play Console key that purchases are verified with. The code names no source for
     * it, so it is empty: no purchase verifies and every user stays unpaid.
     */
    const val PUBLIC_API_KEY = ""

    /**
     * The product ids handed to the billing manager. A product whose id is missing here is not
     * handled by the manager.
     */
    private val SKUS = listOf("sub_01m_premium", "sub_03m_premium", "sub_12m_premium", "nc_premium", "ad_free")

    /**
     * SupervisorJob keeps one failed billing coroutine from cancelling the others. Nothing here
     * cancels this scope, so it lives as long as the process.
     */
    @Provides
    @Singleton
    fun provideBillingClientManagerImpl(@ApplicationContext context: Context): BillingClientManagerImpl =
        BillingClientManagerImpl(context, SKUS, PUBLIC_API_KEY, CoroutineScope(SupervisorJob() + Dispatchers.Default))

    /**
     * Not scoped itself, but it returns the singleton above, so both types resolve to one
     * instance.
     */
    @Provides
    fun provideBillingClientManager(impl: BillingClientManagerImpl): BillingClientManager = impl
}

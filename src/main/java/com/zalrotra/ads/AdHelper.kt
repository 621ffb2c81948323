/*
 * Builds ad-network configurations for AdMob (with Amazon nested inside it), "FAN" and Yandex from
 * string resources and remote config values, and registers each with addNetwork. It then picks one
 * network name to activate. The constructor does everything in a fixed order. The three builders
 * are filled and registered first, and the chosen name is written to the shared static
 * currentNetwork. Only then does initNetwork look that name up in networks and create the matching
 * manager. Last, a flag is read from private preferences into showRaTemp.
 */
package com.zalrotra.ads

import android.content.Context

import com.zalrotra.config.RcHelper
import com.zalrotra.transparentclockweather.R
import com.facebook.ads.AudienceNetworkAds
import com.yandex.mobile.ads.common.MobileAds

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Random

import javax.inject.Inject
import javax.inject.Singleton

import net.elrilin.adjust.AdjustManager
import net.elrilin.ads.BaseAdHelper
import net.elrilin.ads.admob.AdMobInitialization
import net.elrilin.ads.admob.AdMobManager
import net.elrilin.ads.fan.FANPubManager
import net.elrilin.ads.share.AdNetwork
import net.elrilin.ads.yandex.YandexManager
import net.elrilin.consent.share.ConsentOptions

import timber.log.Timber

/**
 * Helper class to show ads
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
@Singleton
class AdHelper @Inject constructor(
    @ApplicationContext val appContext: Context,
    val adjustManager: AdjustManager,
    rcHelper: RcHelper
) : BaseAdHelper() {

    companion object {
        @JvmField
        var currentNetwork = "ADMOB"  // admob by default
    }

    /**
     * Serves only as a namespace for tag strings, and SOURCE retention keeps the annotation itself
     * out of compiled code. Each tag is paired with a unit id in a network's bannerIds.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class BannerTags {
        companion object {
            const val GENERAL = "BANNER_GENERAL"
            const val WF = "BANNER_WF"
        }
    }

    /**
     * Tags that label each native unit id in a network's nativeIds; AdMob, FAN and Yandex each map
     * the same five tags.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class NativeTags {
        companion object {
            const val NATIVE_1 = "Native_1"
            const val NATIVE_2 = "Native_2"
            const val NATIVE_3 = "Native_3"
            const val EXIT = "App_Exit"
            const val LIST = "NATIVE_LIST"
        }
    }

    init {

        // This config supplies the Amazon flag, the analytics flag and the interstitial and
        // rewarded volumes read below.
        val config = rcHelper.config

        // AdMob
        val admobFactory = AdNetwork.Builder("ADMOB")
        admobFactory.appId = appContext.resources.getString(R.string.admob_interstitial_id)
        admobFactory.autoLoad = true

        // AdMob > Amazon
        val admobAmazonFactory = AdNetwork.Builder("AMAZON")
        admobAmazonFactory.appId = appContext.resources.getString(R.string.amazon_app_id)
        admobAmazonFactory.bannerId = appContext.resources.getString(R.string.amazon_banner_id)
        admobAmazonFactory.interstitialId = appContext.resources.getString(R.string.amazon_interstitial_id)

        // The Amazon settings become their own AdNetwork attached to the AdMob builder, so Amazon
        // is not passed to addNetwork as a separate network.
        admobFactory.amazonNetwork = AdNetwork(admobAmazonFactory)

        // If the remote flag cannot be read, the exception is printed and Amazon stays off instead
        // of construction failing.
        admobFactory.amazonEnabled = try {
            config.getBoolean("enable_amazon_ads")
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        // the remote value is read, but analytics stay disabled
        try {
            config.getBoolean("enable_admob_analytics")
        } catch (e: Exception) {
        }
        admobFactory.analyticsEnabled = false

        admobFactory.adjustManager = adjustManager

        admobFactory.bannerId = appContext.resources.getString(R.string.adUnitId)
        // Each inner array is a [tag, unitId] pair; AdMob has a single pair, under GENERAL.
        admobFactory.bannerIds = arrayOf(
            arrayOf(
                BannerTags.GENERAL,
                appContext.resources.getString(R.string.adUnitId)
            )
        )

        admobFactory.dozeMode = rcHelper.isDozeMode()

        admobFactory.interstitialId = appContext.resources.getString(R.string.admob_is_id)
        // getLong yields a nullable Long, and a missing value becomes 0 before toInt keeps the low
        // 32 bits. For example, a remote value of 3 gives a volume of 3.
        admobFactory.interstitialVolume = (config.getLong("ad_is_volume") ?: 0L).toInt()

        admobFactory.rewardedId = appContext.resources.getString(R.string.admob_reward_id)
        admobFactory.rewardedInterstitialId = appContext.resources.getString(R.string.admob_ra_id)
        admobFactory.rewardedVolume = (config.getLong("ad_rewarded_volume") ?: 0L).toInt()
        admobFactory.nativeId = appContext.resources.getString(R.string.admob_native_id)
        admobFactory.nativeListId = appContext.resources.getString(R.string.admob_native_hf)

        // admob native ads ids
        val admobNativeIds = arrayOf(
            arrayOf(NativeTags.NATIVE_1, appContext.resources.getString(R.string.admob_native_1)),
            arrayOf(NativeTags.NATIVE_2, appContext.resources.getString(R.string.admob_native_2)),
            arrayOf(NativeTags.NATIVE_3, appContext.resources.getString(R.string.admob_native_2)),
            arrayOf(NativeTags.EXIT, appContext.resources.getString(R.string.admob_native_app_exit)),
            arrayOf(NativeTags.LIST, appContext.resources.getString(R.string.admob_native_hf))
        )
        // Five [tag, unitId] pairs, one for each NativeTags constant.
        admobFactory.nativeIds = admobNativeIds

        val consentOptionsAdmob = ConsentOptions.Builder()
        // looked up, but the value is not used
        appContext.resources.getString(R.string.admob_consent_publisher_id)
        consentOptionsAdmob.amazonAppKey = appContext.resources.getString(R.string.amazon_app_id)
        consentOptions = ConsentOptions(consentOptionsAdmob)
        // Registers the AdMob configuration; if "ADMOB" is chosen, initNetwork later expects
        // networks["ADMOB"] to be present.
        addNetwork(AdNetwork(admobFactory))

        // for fan network
        val facebookFactory = AdNetwork.Builder("FAN")
        facebookFactory.appId = appContext.resources.getString(R.string.fan_banner_1)
        facebookFactory.bannerId = appContext.resources.getString(R.string.fan_banner_1)
        // FAN has two banner pairs, GENERAL and WF, both pointing at the same unit id.
        facebookFactory.bannerIds = arrayOf(
            arrayOf(
                BannerTags.GENERAL,
                appContext.resources.getString(R.string.fan_banner_1)
            ),
            arrayOf(
                BannerTags.WF,
                appContext.resources.getString(R.string.fan_banner_1)
            )
        )

        facebookFactory.dozeMode = rcHelper.isDozeMode()

        facebookFactory.interstitialId = appContext.resources.getString(R.string.fan_is_id)

        facebookFactory.rewardedId = appContext.resources.getString(R.string.fan_admob_reward_backup_id)
        facebookFactory.analyticsEnabled = false

        facebookFactory.nativeListId = appContext.resources.getString(R.string.fan_native_list)
        val fanNativeIds = arrayOf(
            arrayOf(
                NativeTags.NATIVE_1,
                appContext.resources.getString(R.string.fan_native_1)
            ),
            arrayOf(
                NativeTags.NATIVE_2,
                appContext.resources.getString(R.string.fan_native_2)
            ),
            arrayOf(
                NativeTags.NATIVE_3,
                appContext.resources.getString(R.string.fan_native_3)
            ),
            arrayOf(
                NativeTags.EXIT,
                appContext.resources.getString(R.string.fan_native_1)
            ),
            arrayOf(NativeTags.LIST, appContext.resources.getString(R.string.fan_native_list))
        )
        facebookFactory.nativeIds = fanNativeIds

        val consentOptionsFan = ConsentOptions.Builder()
        // looked up, but the value is not used
        appContext.resources.getString(R.string.admob_consent_publisher_id)
        consentOptionsFan.amazonAppKey = appContext.resources.getString(R.string.amazon_app_id)
        consentOptions = ConsentOptions(consentOptionsFan)
        addNetwork(AdNetwork(facebookFactory))

        // for yandex
        val yandexFactory = AdNetwork.Builder("YANDEX")
        yandexFactory.appId = appContext.resources.getString(R.string.yandex_interstitial_id)
        yandexFactory.autoLoad = true
        // Yandex always has Amazon off, unlike AdMob where the remote flag decides.
        yandexFactory.amazonEnabled = false
        // the remote value is read, but analytics stay disabled
        try {
            config.getBoolean("enable_admob_analytics")
        } catch (e: Exception) {
        }
        yandexFactory.analyticsEnabled = false
        yandexFactory.bannerId = appContext.resources.getString(R.string.yandex_banner_1)
        yandexFactory.bannerIds = arrayOf(
            arrayOf(
                BannerTags.GENERAL,
                appContext.resources.getString(R.string.yandex_banner_1)
            ),
            arrayOf(
                BannerTags.WF,
                appContext.resources.getString(R.string.yandex_banner_1)
            )
        )

        yandexFactory.dozeMode = rcHelper.isDozeMode()

        yandexFactory.interstitialId = appContext.resources.getString(R.string.yandex_is_id)
        // Same missing-to-zero rule as for AdMob, written with ?. before toInt instead of
        // defaulting the Long first.
        yandexFactory.interstitialVolume = config.getLong("ad_is_volume")?.toInt() ?: 0

        yandexFactory.rewardedId = appContext.resources.getString(R.string.yandex_reward_id)
        yandexFactory.rewardedInterstitialId = appContext.resources.getString(R.string.yandex_reward_id)
        yandexFactory.rewardedVolume = config.getLong("ad_rewarded_volume")?.toInt() ?: 0

        yandexFactory.nativeId = appContext.resources.getString(R.string.yandex_native_id)
        yandexFactory.nativeListId = appContext.resources.getString(R.string.yandex_native_1)

        val yandexNativeIds = arrayOf(
            arrayOf(NativeTags.NATIVE_1, appContext.resources.getString(R.string.yandex_native_1)),
            arrayOf(
                NativeTags.NATIVE_2,
                appContext.resources.getString(R.string.yandex_native_2)
            ),
            arrayOf(
                NativeTags.NATIVE_3,
                appContext.resources.getString(R.string.yandex_native_3)
            ),
            arrayOf(NativeTags.EXIT, appContext.resources.getString(R.string.yandex_native_1)),
            arrayOf(NativeTags.LIST, appContext.resources.getString(R.string.yandex_native_list))
        )

        yandexFactory.nativeIds = yandexNativeIds
        // Third and last registration, after which all three names that initNetwork matches on
        // have been added.
        addNetwork(AdNetwork(yandexFactory))

        // set default current network
        when (val adNetworkSetting = rcHelper.getInt("app_ad_network")) {
            // The remote "app_ad_network" value picks the active network: 1 is FAN and 2 is
            // YANDEX.
            1 ->
                currentNetwork = "FAN"

            2 ->
                currentNetwork = "YANDEX"

            else -> {
                // values below 1 keep the default network
                if (adNetworkSetting > 2) {
                    val random = Random()
                    // nextInt(100) gives 0..99, so the sum is 1..100 and the draws 51..100 pass,
                    // an even chance of FAN. Otherwise currentNetwork keeps its value. For
                    // example, a draw of 49 gives 50, which does not pass.
                    if (random.nextInt(100) + 1 > 50) {
                        currentNetwork = "FAN"
                    }
                }
            }
        }

        Timber.d("[ads] init networks")
        // Must come after the three addNetwork calls and the network choice, since it reads both.
        initNetwork(appContext)
        val sp = appContext.getSharedPreferences("net.elrilin.ads", Context.MODE_PRIVATE)
        // Read from the "net.elrilin.ads" preferences, and false when the key is absent.
        showRaTemp = sp.getBoolean(enableRaPrefKey, false)
        Timber.d("[iab[ [ads] init, ra=%s", showRaTemp)
    }

    /**
     * Creates the manager for currentNetwork only while adManager is still null, so a repeat call
     * does nothing. A name with no matching branch leaves adManager null. A matching name whose
     * network is absent from networks throws NullPointerException at the !! lookup.
     */
    private fun initNetwork(context: Context) {
        val name = currentNetwork
        if (adManager == null) {
            when (name) {
                "ADMOB" -> {
                    val network = networks[name]!!
                    adManager = AdMobManager(context, networks[name]!!)
                    // For AdMob, initializationState is replaced by the state object from
                    // AdMobInitialization, built from the network's initMode and amazonEnabled.
                    initializationState =
                        AdMobInitialization(context, network.initMode, network.amazonEnabled).state
                }

                "FAN" -> {
                    val network = networks[name]!!
                    val manager = FANPubManager()
                    // The SDK is initialized only if it is not already, and initializationState is
                    // set true at once without waiting for initialization to finish.
                    if (!AudienceNetworkAds.isInitialized(context)) {
                        AudienceNetworkAds.initialize(context)
                    }
                    manager.network = network
                    adManager = manager
                    initializationState.value = true
                }

                "YANDEX" -> {
                    val network = networks[name]!!
                    adManager = YandexManager(network)
                    // For Yandex, initializationState becomes true only inside the initialize
                    // callback, once the SDK reports completion.
                    MobileAds.initialize(context) { initializationState.value = true }
                }
            }
        }
    }
}

package net.elrilin.ads.share

import net.elrilin.adjust.AdjustManager

/**
 * One ad network's settings: its ad unit ids per format and placement, volumes and flags. Built
 * with [Builder]; [name] is the key the ad helper knows the network by ("ADMOB", "FAN", ...).
 */
class AdNetwork(builder: Builder) {

    val name: String = builder.name

    /** The network's app id; for Amazon, the APS app key. */
    val appId: String? = builder.appId

    /** Whether a full-screen ad is reloaded as soon as the shown one is closed. */
    val autoLoad: Boolean = builder.autoLoad

    /** Amazon's settings, when Amazon bids for this network's ads. */
    val amazonNetwork: AdNetwork? = builder.amazonNetwork

    /** Whether the [amazonNetwork] takes part. */
    val amazonEnabled: Boolean = builder.amazonEnabled

    val analyticsEnabled: Boolean = builder.analyticsEnabled

    val adjustManager: AdjustManager? = builder.adjustManager

    /** Banner unit used for placements that [bannerIds] doesn't list. */
    val bannerId: String? = builder.bannerId

    /** Banner units by placement: pairs of placement tag and unit id. */
    val bannerIds: Array<Array<String>> = builder.bannerIds

    /** While on, the network makes no ad requests. */
    val dozeMode: Boolean = builder.dozeMode

    /**
     * With a null or blank id the managers never request an interstitial.
     */
    val interstitialId: String? = builder.interstitialId

    /** Volume of interstitial and app open ads, in percent of the device volume. */
    val interstitialVolume: Int = builder.interstitialVolume

    val rewardedId: String? = builder.rewardedId

    val rewardedInterstitialId: String? = builder.rewardedInterstitialId

    /** Volume of rewarded ads, in percent of the device volume. */
    val rewardedVolume: Int = builder.rewardedVolume

    /** Native unit used for placements that [nativeIds] doesn't list. */
    val nativeId: String? = builder.nativeId

    /** Native unit of the list layout ([LIST_PLACEMENT]). */
    val nativeListId: String? = builder.nativeListId

    /** Native units by placement: pairs of placement tag and unit id. */
    val nativeIds: Array<Array<String>> = builder.nativeIds

    val appOpenAdId: String? = builder.appOpenAdId

    /** Days after the first launch before app open ads show; 0 for none. */
    val appOpenDelayDays: Int = builder.appOpenDelayDays

    /** How the SDK start is tracked: 1 records when it has finished, 0 only flags it ready. */
    val initMode: Int = builder.initMode

    /** Test mode: the networks' test units are requested instead of the real ones. */
    val isTest: Boolean = builder.isTest

    /** Amazon's registration settings, when Amazon is enabled and has an app key. */
    val amazonConfig: AmazonConfig? =
        amazonNetwork?.appId
            ?.takeIf { amazonEnabled && it.isNotBlank() }
            ?.let { AmazonConfig(it, isTest) }

    /** The banner unit for [placement]. */
    fun bannerIdFor(placement: String?): String? = find(bannerIds, placement) ?: bannerId

    /** The native unit for [placement]: the list unit for [LIST_PLACEMENT]. */
    fun nativeIdFor(placement: String?): String? =
        if (placement == LIST_PLACEMENT) nativeListId ?: nativeId
        else find(nativeIds, placement) ?: nativeId

    /**
     * A row matches on its first entry, and the first match wins. Rows with fewer than two entries
     * are skipped, and a null placement matches none. Example: [["BANNER_GENERAL", "x"]] with
     * "BANNER_GENERAL" gives "x".
     */
    private fun find(ids: Array<Array<String>>, placement: String?): String? =
        ids.firstOrNull { it.size >= 2 && it[0] == placement }?.get(1)

    /** Amazon Publisher Services registration: the app key, and whether to log and test. */
    class AmazonConfig(val appKey: String, val isDebug: Boolean)

    /**
     * Only the name is required. The defaults are: no units, full volume, no delay, initMode 1,
     * test mode off.
     */
    class Builder(val name: String) {
        var appId: String? = null
        var autoLoad: Boolean = false
        var amazonNetwork: AdNetwork? = null
        var amazonEnabled: Boolean = false
        var analyticsEnabled: Boolean = false
        var adjustManager: AdjustManager? = null
        var bannerId: String? = null
        var bannerIds: Array<Array<String>> = emptyArray()
        var dozeMode: Boolean = false
        var interstitialId: String? = null
        // 100 is the full device volume, which the managers turn into 1.0f.
        var interstitialVolume: Int = 100
        var rewardedId: String? = null
        var rewardedInterstitialId: String? = null
        var rewardedVolume: Int = 100
        var nativeId: String? = null
        var nativeListId: String? = null
        var nativeIds: Array<Array<String>> = emptyArray()
        var appOpenAdId: String? = null
        var appOpenDelayDays: Int = 0
        // The default 1 tracks when the SDK start finishes.
        var initMode: Int = 1
        var isTest: Boolean = false
    }

    companion object {
        /** Placement of native ads laid out as list rows. */
        const val LIST_PLACEMENT = "LIST"
    }
}

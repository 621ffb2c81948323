package net.elrilin.ads.share

import android.content.Context
import android.util.SparseArray
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import net.elrilin.ads.AdStyleOptions
import timber.log.Timber

/**
 * The network-independent part of a native ad loader: the slots of the list, the loaded ads and
 * the listeners. A network's loader sets up its SDK in [init] (called before the first request)
 * and hands each loaded ad to [onEvent].
 *
 * The loader follows the options' lifecycle owner and stops when it is destroyed.
 */
abstract class BaseNativeAdLoader(
    val adNetwork: AdNetwork,
    adOptions: AdOptions?
) : IAdNativeAdLoader, DefaultLifecycleObserver {

    /**
     * A null adOptions throws IllegalArgumentException here, so a loader never exists without
     * options.
     */
    val adOptions: AdOptions = requireNotNull(adOptions) { "A native ad loader needs ad options" }

    /** Loaded ads by slot. */
    val adsFlow = MutableStateFlow(SparseArray<Any>())

    private val slots = HashMap<Int, Int>()
    private val listeners = ArrayList<(Int) -> Unit>()
    private var initialized = false
    private var destroyed = false
    private var requested = 0

    init {
        // The loader registers at construction, so onDestroy reaches it even if no ad is ever
        // requested. Lifecycle observers are added on the main thread.
        this.adOptions.lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Sets up the network's loader for [adUnitId]; [isTest] asks for the network's test unit.
     * [eventName] names the loaded ads in the log.
     */
    protected abstract fun init(
        adUnitId: String,
        isTest: Boolean,
        adStyleOptions: AdStyleOptions,
        eventName: String
    )

    /**
     * Counts [numberOfAds] more requested ads, setting up the network's loader first if needed. A
     * network's loader then sends the request.
     */
    open fun requestAd(numberOfAds: Int) {
        // The count grows even when the loader is destroyed or has no unit. setAdCount relies on
        // this to end its loop.
        requested += numberOfAds
        // Setup runs only on the first call. Later calls just count, and a missing unit or doze
        // mode also marks the loader initialized, so setup is never retried.
        if (initialized || destroyed) return
        initialized = true
        val adUnitId = adNetwork.nativeIdFor(adOptions.placement)
        if (adUnitId.isNullOrBlank() || adNetwork.dozeMode) {
            Timber.d("[ads] [nad] %s: no native requests (placement %s)", adNetwork.name, adOptions.placement)
            return
        }
        init(
            adUnitId,
            adNetwork.isTest,
            adOptions.styleOptions ?: AdStyleOptions(AdStyleOptions.Builder()),
            adOptions.placement ?: "native"
        )
    }

    override fun setAdCount(count: Int) {
        // Each call raises requested by one. For example, requested 2 and count 5 means three
        // calls; a count at or below requested requests nothing.
        while (requested < count && !destroyed) {
            requestAd(1)
        }
    }

    /**
     * Slots go out in the order positions are first asked for. Positions 7 then 3 get slots 0 and
     * 1, and asking again returns the same slot.
     */
    override fun slotFor(position: Int): Int = slots.getOrPut(position) { slots.size }

    override fun getAd(slot: Int): Any? = adsFlow.value.get(slot)

    /** By default an ad is its own view (such as a banner view shown as a native ad). */
    override fun createAdView(context: Context, ad: Any): View? = ad as? View

    override fun addOnAdLoadedListener(listener: (slot: Int) -> Unit) {
        listeners.add(listener)
    }

    /** Puts a loaded ad into the first free slot and tells the listeners. */
    protected fun onEvent(nativeAd: Any, eventName: String) {
        if (destroyed) return
        // A new array is set each time because StateFlow emits only when the value changes;
        // writing into the current array would not notify collectors.
        val ads = adsFlow.value.clone()
        var slot = 0
        // This finds the first empty slot: with slots 0 and 2 filled, the ad goes to 1. Ads are
        // never removed here.
        while (ads.get(slot) != null) slot++
        ads.put(slot, nativeAd)
        adsFlow.value = ads
        Timber.d("[ads] [nad] %s loaded into slot %d (%s)", adNetwork.name, slot, eventName)
        // The listeners are copied first, so a listener that adds another listener does not change
        // the list being looped over.
        for (listener in listeners.toList()) {
            listener(slot)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // After this, loads are dropped in onEvent and setAdCount stops requesting.
        destroyed = true
        listeners.clear()
        owner.lifecycle.removeObserver(this)
    }
}

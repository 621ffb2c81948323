package net.elrilin.ads.share

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import net.elrilin.ads.AdStyleOptions
import java.lang.ref.WeakReference

/**
 * The settings of one ad request: the screen it belongs to, the view the ad goes in, and which
 * placement and style to use. Built with [Builder].
 */
class AdOptions(builder: Builder) {

    /** The screen whose lifecycle the ad follows. */
    val lifecycleOwner: LifecycleOwner = builder.lifecycleOwner

    /** The activity that hosts the ad; null when none was given. */
    val activityRef: WeakReference<Activity>? = builder.activityRef

    /** Id of the view the ad is placed in; 0 for none. */
    val containerId: Int = builder.containerId

    /**
     * The placement as given: a banner or native tag such as "BANNER_GENERAL", the native list
     * layout [AdNetwork.LIST_PLACEMENT], or an interstitial placement.
     */
    val placementId: String? = builder.placementId

    /** Comma-separated placements to pick from; empty for none. */
    val placementPool: String? = builder.placementPool

    /**
     * The placement to request: one of the [placementPool] entries, picked at random when the pool
     * names any, else [placementId].
     */
    val placement: String? =
        placementPool?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?.takeIf { it.isNotEmpty() }?.random()
            ?: placementId

    /** Index among the container's children at which a native ad is inserted. */
    val adPosition: Int = builder.adPosition

    /** Colours of a native ad; null for the layout's own. */
    val styleOptions: AdStyleOptions? = builder.styleOptions

    /** The remote settings of list native ads, as the remote config gives them. */
    val nativeAdsConfig: String? = builder.nativeAdsConfig

    /** Address of the privacy policy shown with the ad. */
    val privacyUrl: String? = builder.privacyUrl

    /** Banner height in dp, or [ADAPTIVE_SIZE] for an adaptive banner; [UNSET_SIZE] for the default. */
    val adSize: Int = builder.adSize

    /** Minutes a loaded full-screen ad may wait before it is considered stale and reloaded. */
    val cacheTimeInMinutes: Int = builder.cacheTimeInMinutes

    /** [activityRef], which requests that show an ad in an activity need. */
    fun requireActivityRef(): WeakReference<Activity> =
        checkNotNull(activityRef) { "These ad options have no activity" }

    /**
     * Builds [AdOptions] for a screen. Several names set the same value, e.g. [activity],
     * [contextReference] and [setActivity] all set [activityRef].
     */
    class Builder(val lifecycleOwner: LifecycleOwner) {

        // The setters that share a name with a chained setter below get another JVM name, so
        // that Java callers of the chained ones are not ambiguous.
        @set:JvmName("assignActivityRef")
        var activityRef: WeakReference<Activity>? = null
        @set:JvmName("assignContainerId")
        var containerId: Int = 0
        @set:JvmName("assignPlacementId")
        var placementId: String? = null
        @set:JvmName("assignPlacementPool")
        var placementPool: String? = null
        var adPosition: Int = 0
        var styleOptions: AdStyleOptions? = null
        var nativeAdsConfig: String? = null
        var privacyUrl: String? = null
        /**
         * Left unset, the banner manager falls back to its own size.
         */
        var adSize: Int = UNSET_SIZE
        /**
         * An interstitial older than this counts as not loaded. Example: 60 gives 3,600,000 ms.
         */
        var cacheTimeInMinutes: Int = 60

        // Other names of activityRef.
        @set:JvmName("assignActivity")
        var activity: WeakReference<Activity>?
            get() = activityRef
            set(value) { activityRef = value }
        var contextReference: WeakReference<Activity>?
            get() = activityRef
            set(value) { activityRef = value }
        var weakActivity: WeakReference<Activity>?
            get() = activityRef
            set(value) { activityRef = value }
        var requestContext: WeakReference<Activity>?
            get() = activityRef
            set(value) { activityRef = value }

        // Other names of containerId.
        var rootViewId: Int
            get() = containerId
            set(value) { containerId = value }
        /**
         * A view id like containerId, not an ad unit id like AdNetwork.bannerId.
         */
        var bannerId: Int
            get() = containerId
            set(value) { containerId = value }
        var containerLayoutId: Int
            get() = containerId
            set(value) { containerId = value }
        var layoutId: Int
            get() = containerId
            set(value) { containerId = value }
        /**
         * Its setter is renamed because the chained setAdContainerId below would have the same JVM
         * name.
         */
        @set:JvmName("assignAdContainerId")
        var adContainerId: Int
            get() = containerId
            set(value) { containerId = value }

        // Other names of placementId; the native layout ("LIST") is a placement too.
        var placement: String?
            get() = placementId
            set(value) { placementId = value }
        var placementName: String?
            get() = placementId
            set(value) { placementId = value }
        var placementKey: String?
            get() = placementId
            set(value) { placementId = value }
        var contentListId: String?
            get() = placementId
            set(value) { placementId = value }
        var adUnitName: String?
            get() = placementId
            set(value) { placementId = value }
        var adLayout: String?
            get() = placementId
            set(value) { placementId = value }
        var template: String?
            get() = placementId
            set(value) { placementId = value }

        // Other names of styleOptions.
        var adStyle: AdStyleOptions?
            get() = styleOptions
            set(value) { styleOptions = value }
        /**
         * The style property and the style() function below both set styleOptions.
         */
        var style: AdStyleOptions?
            get() = styleOptions
            set(value) { styleOptions = value }

        /**
         * A null activity clears the reference. setActivity(Activity) takes no null.
         */
        fun activity(activity: Activity?): Builder = setActivityRef(activity?.let { WeakReference(it) })

        fun setActivity(activity: Activity): Builder = setActivityRef(WeakReference(activity))

        /**
         * Passing null clears activityRef.
         */
        fun setActivity(activityRef: WeakReference<Activity>?): Builder = setActivityRef(activityRef)

        fun withActivity(activity: Activity): Builder = setActivityRef(WeakReference(activity))

        /**
         * Every activity setter ends here, so a later call overwrites an earlier one.
         */
        fun setActivityRef(activityRef: WeakReference<Activity>?): Builder {
            this.activityRef = activityRef
            return this
        }

        /**
         * 0 means the ad has no container.
         */
        fun setContainerId(containerId: Int): Builder {
            this.containerId = containerId
            return this
        }

        fun setAdContainerId(containerId: Int): Builder = setContainerId(containerId)

        fun setContainerViewId(containerId: Int): Builder = setContainerId(containerId)

        fun rootLayout(containerId: Int): Builder = setContainerId(containerId)

        fun viewToShow(containerId: Int): Builder = setContainerId(containerId)

        /**
         * The placement is only computed when the options are built, so a pool with any entry wins
         * over this.
         */
        fun setPlacementId(placementId: String?): Builder {
            this.placementId = placementId
            return this
        }

        fun placement(placement: String?): Builder = setPlacementId(placement)

        fun withPlacement(placement: String?): Builder = setPlacementId(placement)

        fun setAdId(placement: String?): Builder = setPlacementId(placement)

        fun setCardId(placement: String?): Builder = setPlacementId(placement)

        fun setXmlConfigKey(placement: String?): Builder = setPlacementId(placement)

        /**
         * Layout names are placements too, e.g. AdNetwork.LIST_PLACEMENT.
         */
        fun layoutStyle(layout: String?): Builder = setPlacementId(layout)

        fun type(layout: String?): Builder = setPlacementId(layout)

        /**
         * Example: "A, B,,C" yields A, B or C at random, with spaces and empty entries dropped. An
         * empty pool, or one of only commas, falls back to placementId.
         */
        fun setPlacementPool(placementPool: String?): Builder {
            this.placementPool = placementPool
            return this
        }

        fun adPosition(adPosition: Int): Builder {
            this.adPosition = adPosition
            return this
        }

        fun adStyleOptions(styleOptions: AdStyleOptions?): Builder {
            this.styleOptions = styleOptions
            return this
        }

        fun style(styleOptions: AdStyleOptions?): Builder = adStyleOptions(styleOptions)

        /**
         * The placement is picked once per build, so two builds from one pool may get different
         * entries.
         */
        fun build(): AdOptions = AdOptions(this)
    }

    companion object {
        /** [adSize] when the request leaves the size to the banner manager. */
        const val UNSET_SIZE = -100

        /** [adSize] of an anchored adaptive banner. */
        const val ADAPTIVE_SIZE = -1
    }
}

package com.zalrotra.weather.forecast.current

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.listeners.CardInflateTask
import app.listeners.ScrollingLayoutTask
import com.zalrotra.AppConfig
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.weather.forecast.current.CardAppInfo
import com.zalrotra.common.weather.forecast.current.CardCurrentConditions
import com.zalrotra.common.weather.forecast.current.CardMoon
import com.zalrotra.common.weather.forecast.current.CardRadar
import com.zalrotra.common.weather.forecast.current.CardSun
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.weatherinterface.layout.WeatherCard
import com.zalrotra.widgets.WeatherCardRelativeLayout
import net.elrilin.ads.NadStyleParser
import net.elrilin.ads.share.AdNetwork
import net.elrilin.ads.share.AdOptions
import timber.log.Timber

/**
 * Fills one page of the main screen (the cards_container of fragment_current_forecast) with the
 * location's cards, in the order and visibility of the card layout setting. Each card's layout
 * (card_ + its id) is inflated and the card is created through the flavor's [AppConfig] factory
 * and rendered; the radar card renders only once it scrolls into view (see [ScrollingLayoutTask]).
 * The first cards are added at once, the others on the following messages of the main thread so
 * the page shows quickly. Below card N sits the (hidden) native ad slot N, see [cardViewId]; the
 * app info card closes the page.
 */
class ScrollingLayout(
    val rcHelper: RcHelper,
    val gaHelper: GaHelper,
    val adHelper: AdHelper,
    val iabUtils: IABUtils,
    val appConfig: AppConfig,
    val appSettings: AppSettings,
    var isActive: Boolean,
    var renderData: RenderData,
    var rootView: View?
) {

    /** The host's action bar, whose background the scroll listener fades in; null without one. */
    var headerView: View? = null

    /** The app info card at the end of the page. */
    var footerView: View? = null

    /** Progress shown at the end of the page while cards are still being added. */
    var overlayView: View? = null

    /** The current conditions card, which follows the fragment's pause and resume. */
    var activeCard: CardCurrentConditions? = null
    /**
     * Kept so that [pause] and later steps can reach these cards; [clear] sets them back to null.
     */
    var sunCard: CardSun? = null
    var moonCard: CardMoon? = null
    var cardRadar: CardRadar? = null
    var cardAppInfo: CardAppInfo? = null

    /** The ad slots the native ads task filled last. */
    var nativeCard1: WeatherCardRelativeLayout? = null
    var nativeCard2: WeatherCardRelativeLayout? = null
    var nativeCard3: WeatherCardRelativeLayout? = null

    /**
     * Holds every card created by the current render, until [clear] drops them.
     */
    private val cards = ArrayList<BaseCard>()
    /**
     * Tasks posted but maybe not yet run. [clear] cancels them so that an earlier render cannot
     * add cards to a rebuilt page.
     */
    private val pendingTasks = ArrayList<Runnable>()
    /**
     * Number of cards in this render, the alert card included. The card at position cardCount - 1
     * finishes the page.
     */
    private var cardCount = 0

    /**
     * Builds the page again from the card layout setting: removes the cards of an earlier render,
     * then adds every visible card the flavor allows.
     */
    fun renderLayout(prefs: Prefs, renderData: RenderData, rootView: View?) {
        // Stored first, because [cardsContainer] and the posted tasks read these fields.
        this.renderData = renderData
        this.rootView = rootView
        val activity = renderData.activity
        val container = cardsContainer() ?: return
        if (activity.isFinishing) return
        // The earlier render's views, tasks and card references must be gone before new cards are
        // inserted.
        clear(container)

        headerView = if (renderData.useToolbar) {
            activity.findViewById(androidx.appcompat.R.id.action_bar_container)
        } else {
            null
        }
        // Shared through [RenderData] so that cards can reach the header without this class.
        renderData.headerView = headerView

        val cardIds = ArrayList<String>()
        WeatherCard.buildCardList(
            activity, appConfig, prefs, WeatherCard.getCardSetup(prefs), rcHelper, gaHelper, iabUtils
        ).forEach {
            // Ids without a layout are dropped here. "news" has none in [cardLayoutId], so it
            // never appears even when the setting shows it.
            if (it.visible && appConfig.isCardAllowed(it.cardId) && cardLayoutId(it.cardId) != 0) {
                cardIds.add(it.cardId)
            }
        }
        // weather alerts show right below the current conditions
        cardIds.add(cardIds.indexOf(WeatherCards.CT_CURRENT.id) + 1, ALERT_CARD_ID)
        cardCount = cardIds.size

        val inflater = LayoutInflater.from(activity)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = activity.resources.getDimensionPixelSize(R.dimen.forecast_card_spacing) }

        // The progress bar is added only when some cards are deferred. With 5 cards, 3 are added
        // now and 2 are posted.
        if (cardCount > IMMEDIATE_CARDS) {
            overlayView = ProgressBar(activity).also {
                container.addView(it, insertIndex(container), LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
            }
        }
        // Posted tasks run in the order they were posted, so cards keep the setting's order and
        // the last position is always handled last.
        cardIds.forEachIndexed { position, cardId ->
            if (position < IMMEDIATE_CARDS) {
                inflateCard(position, inflater, params, prefs, cardId, false)
            } else {
                // Deferred cards fade in, because they appear after the page is already visible.
                val task = CardInflateTask(this, prefs, inflater, params, position, cardId, true)
                // Kept so that a new render can cancel the tasks that have not run yet.
                pendingTasks.add(task)
                container.post(task)
            }
        }
    }

    /**
     * Adds the card [cardId] as card [position] of the page (after the ones added before it),
     * with ad slot position + 1 below it, and renders it. The last card also adds the app info
     * card and starts the native ads.
     */
    fun inflateCard(
        position: Int,
        inflater: LayoutInflater,
        params: LinearLayout.LayoutParams,
        prefs: Prefs,
        cardId: String,
        animate: Boolean
    ) {
        // A posted task can run after the page lost its root view or its activity began finishing.
        val container = cardsContainer() ?: return
        val activity = renderData.activity
        if (activity.isFinishing) return
        // A card without a layout still adds its ad slot and can still finish the page below.
        val layoutId = cardLayoutId(cardId)
        if (layoutId != 0) {
            val view = inflater.inflate(layoutId, container, false)
            // The card goes ahead of the progress bar or app info card, and each card gets its own
            // copy of the shared params.
            container.addView(view, insertIndex(container), LinearLayout.LayoutParams(params))
            // A card that throws is logged and its view stays on the page unrendered; the other
            // cards are still added.
            try {
                createCard(cardId, view, prefs)?.let {
                    cards.add(it)
                    // the radar is rendered once it scrolls into view
                    if (it !is CardRadar) it.render()
                }
            } catch (e: Exception) {
                Timber.e(e, "[scl] card %s failed", cardId)
            }
            if (animate) {
                view.alpha = 0f
                view.animate().alpha(1f)
                    .setDuration(activity.resources.getInteger(R.integer.mediumAnimTime).toLong())
            }
        }
        // Card 0 gets slot 1, card 1 slot 2, and so on. Positions past the last slot get no slot.
        addAdSlot(container, position + 1)

        // Reached once all cards are added: either in the immediate loop for 3 cards or fewer, or
        // by the last posted task.
        if (position == cardCount - 1) {
            overlayView?.let { container.removeView(it) }
            overlayView = null
            // Every posted task has run by the time the last one does, so nothing is left to
            // cancel.
            pendingTasks.clear()
            addAppInfoCard(inflater, params, prefs)
            // Posted so that it runs on a later message, once this card's layout pass can happen.
            container.post(ScrollingLayoutTask(this, 1))
        }
    }

    /**
     * Inflates [layoutId] into the view [containerId] of the page, in place of what it held, and
     * returns it; null when the page has no such container.
     */
    fun addCard(
        inflater: LayoutInflater,
        params: LinearLayout.LayoutParams,
        containerId: Int,
        layoutId: Int
    ): View? {
        // Null when there is no root view or the page has no container with that id.
        val container = rootView?.findViewById<ViewGroup>(containerId) ?: return null
        // Emptied first, so a repeated call replaces the content instead of stacking it.
        container.removeAllViews()
        val view = inflater.inflate(layoutId, container, false)
        container.addView(view, LinearLayout.LayoutParams(params))
        return view
    }

    /** Empties an ad slot and hides it until an ad has loaded into it. */
    fun prepareCard(card: WeatherCardRelativeLayout?) {
        card ?: return
        card.removeAllViews()
        card.visibility = View.GONE
    }

    /**
     * Loads the native ad [placement] into [card]. [config] is the slot's remote setting (slot 0
     * turns it off); [adType] 2 asks for the compact list-row ad. The slot gets an id of its own
     * first, as every page of the screen holds the same slots and the ad finds its slot by id.
     */
    fun loadNativeAd(config: IntArray, placement: String, card: WeatherCardRelativeLayout?, adType: Int) {
        // [config] needs at least one entry; slot value 0 means this ad is off.
        if (card == null || config[0] == 0) return
        val activity = renderData.activity
        if (activity.isFinishing) return
        // Each load gets a fresh id, because the ids from [cardViewId] are the same on every page.
        card.id = View.generateViewId()
        val builder = AdOptions.Builder(renderData.owner)
            .activity(activity)
            .viewToShow(card.id)
            .placement(if (adType == LIST_AD_TYPE) AdNetwork.LIST_PLACEMENT else placement)
            .adStyleOptions(NadStyleParser.parse(rcHelper.getNadStyle()))
        builder.privacyUrl = rcHelper.getPrivacyUrl()
        adHelper.loadNativeAd(builder.build())
    }

    /** The fragment was paused: stops the current conditions clock and releases the radar map. */
    fun pause() {
        // Safe to call with no cards, because every reference may be null here.
        activeCard?.onPause()
        cardRadar?.release()
    }

    private fun cardsContainer(): LinearLayout? = rootView?.findViewById(R.id.cards_container)

    /** New cards go after the cards added so far: before the progress and the app info card. */
    private fun insertIndex(container: ViewGroup): Int {
        // While cards are still being added, the progress bar marks the end; after that, the app
        // info container does.
        val before = overlayView ?: container.findViewById(R.id.app_info_container)
        val index = if (before != null) container.indexOfChild(before) else -1
        // When neither marker is in the container, the new view is appended at the end.
        return if (index >= 0) index else container.childCount
    }

    private fun addAdSlot(container: ViewGroup, slot: Int) {
        // Slots past [AD_SLOTS] have no id and get no view.
        val id = cardViewId(slot)
        if (id == View.NO_ID) return
        val adSlot = WeatherCardRelativeLayout(container.context)
        // The same id is used on every page, because the ids are shared across the whole process.
        adSlot.id = id
        adSlot.visibility = View.GONE
        container.addView(adSlot, insertIndex(container), LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))
    }

    private fun addAppInfoCard(inflater: LayoutInflater, params: LinearLayout.LayoutParams, prefs: Prefs) {
        // A page without app_info_container gets no footer and no app info card.
        val view = addCard(inflater, params, R.id.app_info_container, R.layout.card_app_info) ?: return
        footerView = view
        try {
            // A failure leaves the footer view inflated but with no card behind it.
            cardAppInfo = appConfig.createAppInfoCard(
                renderData, view, prefs, rcHelper, gaHelper, iabUtils, appConfig
            ).also { it.render() }
        } catch (e: Exception) {
            Timber.e(e, "[scl] app info card failed")
        }
    }

    /** Removes everything an earlier render added and drops its cards. */
    private fun clear(container: ViewGroup) {
        // Cancelled before the views go, so a pending task cannot insert a card into the emptied
        // page.
        pendingTasks.forEach { container.removeCallbacks(it) }
        pendingTasks.clear()
        // Paused while the old card references still exist; they are dropped below.
        pause()
        val appInfo = container.findViewById<ViewGroup>(R.id.app_info_container)
        // Walks backwards, because removing a child shifts the ones after it. The app info
        // container itself stays, as [addAppInfoCard] fills it again.
        for (i in container.childCount - 1 downTo 0) {
            if (container.getChildAt(i) !== appInfo) container.removeViewAt(i)
        }
        appInfo?.removeAllViews()
        cards.clear()
        activeCard = null
        sunCard = null
        moonCard = null
        cardRadar = null
        cardAppInfo = null
        nativeCard1 = null
        nativeCard2 = null
        nativeCard3 = null
        overlayView = null
        footerView = null
    }

    /**
     * Returns null for an id it does not know, so that view stays on the page without a card.
     */
    private fun createCard(cardId: String, view: View, prefs: Prefs): BaseCard? {
        val rd = renderData
        val c = appConfig
        return when (cardId) {
            // Cards that other steps reach later are also stored in their own fields.
            WeatherCards.CT_CURRENT.id ->
                c.createCurrentConditionsCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
                    .also { activeCard = it }
            WeatherCards.CT_DAILY.id -> c.createDailyForecastCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            WeatherCards.CT_HOURLY.id -> c.createHourlyForecastCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            WeatherCards.CT_MINUTE.id -> c.createMinuteForecastCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            WeatherCards.CT_ACTIVITIES.id -> c.createIndicesCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            WeatherCards.CT_AIR_QUALITY.id -> c.createAirQualityCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            WeatherCards.CT_POLLEN.id -> c.createPollenForecastCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            WeatherCards.CT_COMFORT.id -> c.createComfortForecastCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            WeatherCards.CT_UV_INDEX.id -> c.createUvForecastCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            WeatherCards.CT_WIND.id -> c.createWindForecastCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            WeatherCards.CT_PRECIPITATION.id -> c.createPrecipitationCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            WeatherCards.CT_CLOUD_COVER.id -> c.createCloudCoverCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            WeatherCards.CT_HURRICANE_TRACKER.id ->
                c.createHurricaneTrackerCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            WeatherCards.CT_MARINE.id -> c.createMarineForecastCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            WeatherCards.CT_SUN.id ->
                c.createSunCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c).also { sunCard = it }
            WeatherCards.CT_MOON.id ->
                c.createMoonCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c).also { moonCard = it }
            WeatherCards.CT_PHOTOGRAPHY.id -> c.createPhotographyCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            WeatherCards.CT_RADAR.id ->
                c.createRadarCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c).also { cardRadar = it }
            ALERT_CARD_ID -> c.createWeatherAlertCard(rd, view, prefs, rcHelper, gaHelper, iabUtils, c)
            else -> null
        }
    }

    companion object {
        /** The weather alert card, which the card layout setting does not list. */
        private const val ALERT_CARD_ID = "weather_alert"

        /** Cards added at once; the others follow on later main-thread messages. */
        private const val IMMEDIATE_CARDS = 3

        /** Ad type of the compact (list row) native ad. */
        private const val LIST_AD_TYPE = 2

        /**
         * A page has at most this many ad slots, one below each of its first 12 cards.
         */
        private const val AD_SLOTS = 12

        /**
         * Ids are generated once per process and shared by the slots of every page.
         */
        private val adSlotIds = IntArray(AD_SLOTS) { View.generateViewId() }

        /**
         * View id of native ad slot [slot], the slot below card [slot] (1 the first card);
         * [View.NO_ID] for slot 0 (ads off) or one past the slots a page has.
         */
        @JvmStatic
        fun cardViewId(slot: Int): Int =
            if (slot in 1..AD_SLOTS) adSlotIds[slot - 1] else View.NO_ID

        /** The layout of card [cardId] (card_ + the id); 0 for a card without one. */
        private fun cardLayoutId(cardId: String): Int = when (cardId) {
            // Each id here must match one in [createCard]. A layout without a card shows an empty
            // view.
            WeatherCards.CT_CURRENT.id -> R.layout.card_current
            WeatherCards.CT_DAILY.id -> R.layout.card_daily
            WeatherCards.CT_HOURLY.id -> R.layout.card_hourly
            WeatherCards.CT_MINUTE.id -> R.layout.card_minute
            WeatherCards.CT_ACTIVITIES.id -> R.layout.card_activities
            WeatherCards.CT_AIR_QUALITY.id -> R.layout.card_air_quality
            WeatherCards.CT_POLLEN.id -> R.layout.card_pollen
            WeatherCards.CT_COMFORT.id -> R.layout.card_comfort
            WeatherCards.CT_UV_INDEX.id -> R.layout.card_uv_index
            WeatherCards.CT_WIND.id -> R.layout.card_wind
            WeatherCards.CT_PRECIPITATION.id -> R.layout.card_precipitation
            WeatherCards.CT_CLOUD_COVER.id -> R.layout.card_cloud_cover
            WeatherCards.CT_HURRICANE_TRACKER.id -> R.layout.card_hurricane_tracker
            WeatherCards.CT_MARINE.id -> R.layout.card_marine
            WeatherCards.CT_SUN.id -> R.layout.card_sun
            WeatherCards.CT_MOON.id -> R.layout.card_moon
            WeatherCards.CT_PHOTOGRAPHY.id -> R.layout.card_photography
            WeatherCards.CT_RADAR.id -> R.layout.card_radar
            ALERT_CARD_ID -> R.layout.card_weather_alert
            else -> 0
        }
    }
}

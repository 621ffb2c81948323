/*
 * Shows a two-column grid of weather background themes, lets the user pick one, and writes the
 * choice to preferences before finishing with RESULT_OK. onCreate fills one shared list in a fixed
 * order: bundled string arrays go through parseTheme, and remote BackgroundInfo records go through
 * buildThemeFromInfo. It then either applies a theme passed in the intent at once, or inserts null
 * entries as ad slots. Clicks send premium-only themes to launchTrialOrPremium, themes whose
 * requiresDownload() is true to a confirmation dialog, and the rest straight to applyTheme.
 * findThemeById re-parses a theme from its module's assets so InstallStateListener can apply it
 * after a download.
 */
package com.zalrotra.skinning.weatherbackgrounds

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.Utilities
import com.zalrotra.common.weather.forecast.WeatherBackgroundTheme
import com.zalrotra.model.BackgroundInfo
import com.zalrotra.platform.OnDemandModulesManager
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.PackageUtilities
import com.zalrotra.utilities.WeatherThemeUtilities
import com.zalrotra.weather.base.GridSpacingItemDecoration
import com.zalrotra.weatherbackgrounds.WeatherBackgroundsData
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity

import dagger.hilt.android.AndroidEntryPoint

import java.lang.ref.WeakReference

import javax.inject.Inject

import net.elrilin.adjust.AdjustEventToken
import net.elrilin.adjust.AdjustManager
import net.elrilin.ads.AdStyleOptions
import net.elrilin.ads.share.AdOptions
import net.elrilin.weather.animation.XmlParser

import app.listeners.BackgroundSelectionClickListener
import app.listeners.BackgroundSelectionResultCallback
import app.listeners.DialogClickListener

import timber.log.Timber

@AndroidEntryPoint(com.zalrotra.base.BaseActivity::class)
class WeatherBackgroundSelectionActivity : Hilt_WeatherBackgroundSelectionActivity() {

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var gaHelper: GaHelper

    @Inject
    lateinit var adHelper: AdHelper

    @Inject
    lateinit var adjustManager: AdjustManager

    var adapter: WeatherBackgroundAdapter? = null
    /**
     * Null entries are ad-slot placeholders inserted in onCreate. The adapter is given this same
     * list instance, so entries added later appear after notifyDataSetChanged.
     */
    var themes: ArrayList<WeatherBackgroundTheme?>? = null
    /**
     * Counts the null ad slots added to themes; it also shifts the index checked for each later
     * slot.
     */
    var adSlotsInserted = 0
    var premiumPreviewEnabled = false
    var backgroundInfos: List<BackgroundInfo>? = null
    /**
     * -1 means no theme was requested through the "theme" intent extra.
     */
    var initialThemeId: Int = -1
    /**
     * Shared with InstallStateListener, which creates, dismisses and clears this dialog and sets
     * progressText while a module installs.
     */
    var downloadDialog: AlertDialog? = null
    /**
     * Registered in onCreate. launchTrialOrPremium uses it with !!, so it must not run before
     * onCreate.
     */
    var tryPremiumLauncher: ActivityResultLauncher<Intent>? = null
    val activityResultCallback = BackgroundSelectionResultCallback(this)

    @Inject
    lateinit var modulesInstaller: OnDemandModulesManager
    var progressText: TextView? = null

    companion object {
        /**
         * Passed to setResult in onCreate. The value 0 equals Activity.RESULT_CANCELED, so the
         * caller sees a cancel unless applyTheme later sets RESULT_OK.
         */
        const val sentinelValue = 0

        /**
         * Builds a theme from one string-array record. Entries 0 and 1 are used as strings, and
         * entries 2 to 23 are parsed as integers in order. Entries 28 and 29 mark premium and
         * animated when they equal "*1". With at least 34 entries, entry 30 becomes the extra
         * text. A record shorter than 24 entries throws an index exception, which both callers
         * catch. Example: a 30-entry record ending in "*1", "0" yields a premium, non-animated
         * theme with empty extra text. The version is always 1.
         */
        fun parseTheme(
            packageName: String,
            moduleName: String,
            string: Array<String>,
            assetPrefix: String,
            id: Int
        ): WeatherBackgroundTheme {
            var isRequiresPremium = false
            if (string.size > 28) {
                try {
                    isRequiresPremium = string[28] == "*1"
                } catch (_: Exception) {
                }
            }

            var isAnimated = false
            if (string.size > 29) {
                try {
                    isAnimated = string[29] == "*1"
                } catch (_: Exception) {
                }
            }

            val extraText: String
            if (string.size >= 34) {
                extraText = string[30]
                // the remaining fields of the extended format are read but not used
                string[31]
                string[32]
                string[33]
                string.getOrNull(34)
            } else {
                extraText = ""
            }

            return WeatherBackgroundTheme(
                id, packageName, isRequiresPremium,
                isAnimated, string[0], string[1],
                Utilities.parseInt(string[2]), Utilities.parseInt(string[3]),
                Utilities.parseInt(string[4]), Utilities.parseInt(string[5]),
                Utilities.parseInt(string[6]), Utilities.parseInt(string[7]),
                Utilities.parseInt(string[8]), Utilities.parseInt(string[9]),
                Utilities.parseInt(string[10]), Utilities.parseInt(string[11]),
                Utilities.parseInt(string[12]), Utilities.parseInt(string[13]),
                Utilities.parseInt(string[14]), Utilities.parseInt(string[15]),
                Utilities.parseInt(string[16]), Utilities.parseInt(string[17]),
                Utilities.parseInt(string[18]), Utilities.parseInt(string[19]),
                Utilities.parseInt(string[20]), Utilities.parseInt(string[21]),
                Utilities.parseInt(string[22]), Utilities.parseInt(string[23]),
                extraText,
                moduleName, assetPrefix, 1
            )
        }

        /**
         * Makes a grid entry for a remote background. Id, package, flags, footer text, module and
         * asset prefix come from the record, while every integer slot is -1 and the other texts
         * are empty.
         */
        fun buildThemeFromInfo(info: BackgroundInfo): WeatherBackgroundTheme {
            info.previewVideoUrl
            return WeatherBackgroundTheme(
                info.themeId,
                info.packageName,
                info.isRequiresPremium,
                info.isAnimated,
                info.footerText,
                "",
                -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
                "",
                info.moduleName,
                info.assetPrefix,
                info.version
            )
        }

        /**
         * Chooses between a premium trial and the purchase screen. The trial cap comes from remote
         * config key ani_bg_trial_max_trials, or 3 when unset; the used count comes from
         * preferences. With a cap of 3, 2 used and trials enabled, the count is saved as 3 and
         * TryPremiumActivity opens through tryPremiumLauncher, whose result goes to
         * activityResultCallback. The next call sees 3 used and opens PremiumActivity instead.
         */
        fun launchTrialOrPremium(activity: WeatherBackgroundSelectionActivity, theme: WeatherBackgroundTheme) {
            val possibleTrials =
                activity.rcHelper.remoteConfig.getLongOrNull("ani_bg_trial_max_trials")?.toInt() ?: 3
            val trialsUsedSoFar = activity.prefs.getInt(0, "preview_premium_bg_trials")

            // A trial needs both the remote-config switch and ads to be enabled.
            val trialEnabled = activity.rcHelper.isBackgroundTrialEnabled() && activity.appConfig.isAdsEnabled()

            if (trialsUsedSoFar < possibleTrials && trialEnabled) {
                // The count rises before launch, so a trial screen the user backs out of still
                // uses up one trial.
                activity.prefs.putInt(
                    trialsUsedSoFar + 1, "preview_premium_bg_trials"
                )
                val intent = Intent(activity.baseContext, TryPremiumActivity::class.java)
                intent.putExtra("themeId", theme.id)
                intent.putExtra("trial_type", "hours")
                intent.putExtra("hours", activity.rcHelper.getTrialHours())
                intent.putExtra("source_action", "weather_background")
                activity.tryPremiumLauncher!!.launch(intent)
            } else {
                // The toast appears only when trials are both used up and disabled. In every other
                // non-trial case the purchase screen opens with no message.
                if (trialsUsedSoFar >= possibleTrials && !trialEnabled) {
                    Toast.makeText(
                        activity,
                        R.string.trials_not_available, Toast.LENGTH_LONG
                    ).show()
                }
                val intent = Intent(activity, PremiumActivity::class.java)
                intent.putExtra("source_action", "weather_background")
                activity.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.d27_activity_weather_background_selection)

        // The Activity Result API requires registration before the activity is started, hence here
        // in onCreate.
        tryPremiumLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), activityResultCallback
        )

        getToolbar().let {
            setSupportActionBar(it)
            enableHomeAsUp(true)
            setToolbarTitle(this.resources.getString(R.string.wbg_select_background))
            getToolbar().setNavigationOnClickListener(
                BackgroundSelectionClickListener(
                    this
                )
            )
        }

        val intent = this.intent

        // A caller can ask for one theme by id; it is applied at once after the list is built.
        if (intent?.hasExtra("theme") == true) {
            initialThemeId = intent.getIntExtra("theme", -1)
        }

        prefs.putInt(100, "fp_wb_selection")
        // Sets a default cancelled result that carries the incoming intent; only applyTheme
        // replaces it with RESULT_OK.
        this.setResult(sentinelValue, intent)

        run {
            val builder = AdOptions.Builder(this)
            builder.contextReference = WeakReference(this)
            builder.bannerId = R.id.adPlaceholder
            builder.placementKey = "BANNER_GENERAL"
            adHelper.loadBanner(AdOptions(builder), null)
        }

        gaHelper.logEvent("page_view", "source", "pv_set_background")

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            supportActionBar!!.title = this.resources.getString(R.string.wbg_select_background)
            supportActionBar!!.setHomeButtonEnabled(true)
        }

        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)

        themes = ArrayList()
        val theme = appSettings.appTheme

        val builder = AdOptions.Builder(this)
        builder.contextReference = WeakReference(this)
        builder.template = "LIST"
        val styleBuilder = AdStyleOptions.Builder()
        styleBuilder.buttonTextColor = -1
        styleBuilder.buttonBackgroundColor = Color.rgb(101, 180, 54)
        styleBuilder.buttonTextColor = -1
        styleBuilder.backgroundColor = Color.rgb(30, 30, 30)
        styleBuilder.primaryTextColor = Color.rgb(10, 10, 10)
        styleBuilder.secondaryTextColor = Color.rgb(45, 45, 45)
        builder.adStyle = AdStyleOptions(styleBuilder)
        val options = AdOptions(builder)

        adapter = WeatherBackgroundAdapter(this, appConfig, adHelper.getNativeAdLoader(options), themes!!, theme, rcHelper)
        val layoutManager = GridLayoutManager(this, 2)

        // View type 2, the ad row, spans both columns; every other cell takes one of the two.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter!!.getItemViewType(position)) {
                    2 -> 2 // Full width for the ad row
                    else -> 1
                }
            }
        }
        recyclerView.layoutManager = layoutManager

        val spacing = GraphicsUtils.dpToPx(this, 10)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(spacing))

        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
        adapter?.onItemClickListener =
            object : WeatherBackgroundAdapter.OnItemClickListener {
                // The premium preview flag is re-read on every click, so a value written while
                // this screen was covered takes effect.
                override fun onItemClick(theme: WeatherBackgroundTheme) {
                    try {
                        premiumPreviewEnabled = prefs.getBoolean("preview_premium_bg", false)
                        // Both branches block premium themes the same way for users who are
                        // neither premium nor in preview. The difference is that themes needing a
                        // download ask for confirmation first, while others apply at once.
                        if (theme.requiresDownload()) {
                            // check whether user is not premium and theme requires premium
                            if (theme.isRequiresPremium && !appConfig.isPremium() && !premiumPreviewEnabled) {
                                launchTrialOrPremium(this@WeatherBackgroundSelectionActivity, theme)
                            } else {
                                showApplyConfirmation(theme)
                            }
                        } else {
                            // check whether user is not premium and theme requires premium
                            if (theme.isRequiresPremium && !appConfig.isPremium() && !premiumPreviewEnabled) {
                                launchTrialOrPremium(this@WeatherBackgroundSelectionActivity, theme)
                            } else {
                                applyTheme(theme)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        // prepare and add the backgrounds from APK resources
        Utilities.log(applicationContext, "[wbg] prepare data")
        // Themes are added in a fixed order: the first bundled pack, then all remote backgrounds,
        // then the remaining bundled packs, so the first pack leads the grid. Any exception stops
        // loading and keeps whatever was already added.
        try {
            val pacName = applicationContext.packageName
            val mResources = packageManager.getResourcesForApplication(pacName)
            // Each entry is a numeric theme id whose data lives in a string array named
            // wb_skin_<id>.
            val pGeneralPacks = resources.getStringArray(R.array.weatherBackgroundArray)

            addThemeFromResources(mResources, 0, pGeneralPacks)
            backgroundInfos = WeatherBackgroundsData.getBackgrounds(this, rcHelper)

            if (!backgroundInfos.isNullOrEmpty()) {
                for (info in backgroundInfos!!) {
                    Timber.Forest.d("[ico] loading not installed icon %s", info.packageName)
                    themes?.add(buildThemeFromInfo(info))
                }
            }

            for (i in 1 until pGeneralPacks.size) {
                addThemeFromResources(mResources, i, pGeneralPacks)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        premiumPreviewEnabled = prefs.getBoolean("preview_premium_bg", false)

        // If the requested theme is found, both branches leave onCreate, so no ad slots are
        // inserted and the adapter is not notified. A premium theme the user may not use is simply
        // not applied.
        if (initialThemeId >= 0) {
            val t = themes.orEmpty().find { it != null && it.id == initialThemeId }
            if (t != null) {

                if (t.isRequiresPremium && !appConfig.isPremium() && !premiumPreviewEnabled) {
                    return
                } else {
                    Utilities.log(
                        applicationContext,
                        "[wbg] >>> applying theme ${t.id}"
                    )
                    applyTheme(t)
                    return
                }
            }
        }

        // insert empty items for the ad positions
        if (appConfig.isAdsEnabled()) {
            // Walks the list and inserts null placeholders. Example with 20 themes: a null goes in
            // at index 8 and i jumps to 10. At i = 17 (16 plus one slot so far) another null goes
            // in and i jumps to 19, and i never reaches 18 after that. adSlotsInserted ends at 2
            // but adCount at 1, because slotsInserted counts only slots after the first. Lists
            // with 8 or fewer entries get no slot.
            var adCount = 0
            themes?.let { list ->
                var i = 0
                var slotsInserted = 0
                while (i < list.size) {
                    if (i == 8) {
                        list.add(i, null) // first ad slot at index 8
                        adSlotsInserted++
                        i++
                    } else if (i == (16 + adSlotsInserted)) {
                        list.add(i, null) // next ad slot
                        adSlotsInserted++
                        i++
                        slotsInserted++
                    }
                    i++
                }
                adCount = slotsInserted
            }

            // Asks the adapter's ad loader to preload adCount ads.
            adapter?.adLoader?.preloadAds(adCount)
        }

        // Refreshes the grid once, after all themes and placeholders are in the list.
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the action-bar toolbar set in onCreate.
        setSupportActionBar(null)
    }

    /**
     * The home/up arrow closes the screen; the method returns false in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return false
    }

    /**
     * Apply theme
     */
    fun applyTheme(theme: WeatherBackgroundTheme) {
        // Dynamic themes also send an Adjust activation event.
        if (theme.isDynamic) {
            adjustManager.trackEvent(
                AdjustEventToken.activate_animated_background.value,
                mapOf()
            )
        }

        // These keys record the chosen theme's package, module, asset prefix and id. Prefixing
        // with "" turns a null packageName into the text "null".
        prefs.putString("weatherThemePackageName", "" + theme.packageName)
        prefs.putString("weatherBackgroundModuleName", theme.moduleName)
        prefs.putString("weatherBackgroundAssetPrefixName", theme.assetPrefix)
        Utilities.log(this, "[wbg] applying theme ${theme.id}")
        prefs.putString("weatherTheme", "" + theme.id)

        // Loads the theme currently held in settings, then copies the chosen theme's id, image,
        // package and every colour field onto that object.
        val currentTheme: WeatherBackgroundTheme =
            WeatherThemeUtilities.getWeatherTheme(this, appConfig, appSettings, prefs)
        currentTheme.id = theme.id
        currentTheme.backgroundImage = theme.backgroundImage
        currentTheme.packageName = theme.packageName
        currentTheme.fontColor = theme.fontColor
        currentTheme.headerFontColor = theme.headerFontColor
        currentTheme.hourlyFontColor = theme.hourlyFontColor
        currentTheme.dailyFontColor = theme.dailyFontColor
        currentTheme.detailsFontColor = theme.detailsFontColor
        currentTheme.iconTintColor = theme.iconTintColor
        currentTheme.panelColor = theme.panelColor
        currentTheme.panelBorderColor = theme.panelBorderColor
        currentTheme.dividerColor = theme.dividerColor
        currentTheme.graphLineColor = theme.graphLineColor
        currentTheme.graphFillColor = theme.graphFillColor
        currentTheme.highlightColor = theme.highlightColor
        currentTheme.footerFontColor = theme.footerFontColor
        currentTheme.shadowColor = theme.shadowColor
        currentTheme.accentColor = theme.accentColor

        gaHelper.logEvent(
            "select_weather_background", "item_id",
            "skin_" + theme.id
        )

        // Replaces the cancelled result from onCreate and returns the incoming intent.
        this.setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Asks before applying a theme that needs a download. The yes button hands the theme to
     * WidgetSelectionListener, and cancel uses DialogClickListener with 1.
     */
    fun showApplyConfirmation(theme: WeatherBackgroundTheme) {
        val builder = AlertDialog.Builder(this)
        val message = """
                ${this.getString(R.string.wbg_applying_background_in_progress)}
                ${this.getString(R.string.please_wait)}
                """.trimIndent()
        builder.setTitle(R.string.applying)
            .setMessage(message)
            .setPositiveButton(
                R.string.dlg_yes,
                WidgetSelectionListener(0, this, theme)
            )
            .setNegativeButton(R.string.dlg_cancel, DialogClickListener(1))
        builder.create().show()
    }

    /**
     * Rebuilds a full theme for a remote background from its module's files. For theme id 42 with
     * asset prefix p, it loads the XML file <module path>/p_background_packs, reads the array
     * wb_skin_42, and passes it to parseTheme. It returns null when no record has the id, the file
     * does not load, or anything throws, including when backgroundInfos is still null.
     */
    fun findThemeById(id: Int): WeatherBackgroundTheme? {
        try {
            for (info in backgroundInfos!!) {
                if (info.themeId == id) {
                    val pName = "wb_skin_" + info.themeId

                    val moduleName = info.moduleName
                    val assetPrefix = info.assetPrefix
                    val path = modulesInstaller.getModulePath(moduleName)
                    val packsFileName = "${path}/${assetPrefix}_background_packs"

                    val doc =
                        XmlParser.loadDocument(this, packsFileName)

                    doc?.let {
                        val ss: Array<String> = XmlParser.readStringArray(
                            pName, it
                        )
                        return parseTheme(packageName, moduleName, ss, assetPrefix, info.themeId)
                    }
                }
            }
        } catch (e: Exception) {
            Utilities.log(this, "[wbg] error adding theme Id $id")
            e.printStackTrace()
        }

        return null
    }

    /**
     * Reads the bundled array wb_skin_<packs[i]> from the given resources and adds its parsed
     * theme, with packs[i] as the id. A missing array adds nothing; a non-numeric id or a short
     * record is logged and skipped.
     */
    fun addThemeFromResources(resources: Resources, i: Int, packs: Array<String>) {
        var theme = ""
        val th = PackageUtilities.getStringArrayByName(
            resources,
            "wb_skin_" + packs[i], packageName
        )
        if (th != null) {
            try {
                // Kept so the error log can name the theme.
                theme = th[0].trim()
                themes?.add(parseTheme(packageName, "", th, "", packs[i].toInt()))
            } catch (e: Exception) {
                Utilities.log(applicationContext, "Error adding theme $theme")
                e.printStackTrace()
            }
        }
    }
}

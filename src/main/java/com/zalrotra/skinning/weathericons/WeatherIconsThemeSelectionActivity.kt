package com.zalrotra.skinning.weathericons

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.Window
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ThemeDialogClickListener
import app.listeners.ThemeSelectionCallback
import com.google.gson.JsonObject
import com.zalrotra.analytics.GaHelper
import com.zalrotra.base.BaseActivity
import com.zalrotra.common.Utilities
import com.zalrotra.platform.InstallState
import com.zalrotra.platform.OnDemandModulesManager
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.weather.base.GridSpacingItemDecoration
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * Screen listing the weather icon sets (built-in and downloadable) in a two-column grid over the
 * user's wallpaper. Choosing a set stores it and finishes with RESULT_OK; premium sets need
 * premium access or a running trial, and downloadable sets are installed first.
 */
@AndroidEntryPoint(BaseActivity::class)
class WeatherIconsThemeSelectionActivity : Hilt_WeatherIconsThemeSelectionActivity() {

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var gaHelper: GaHelper

    @Inject
    lateinit var modulesManager: OnDemandModulesManager

    /** Downloads the module of the set waiting for installation ([pendingTheme]). */
    val modulesInstaller = ModulesInstaller()

    /** Trial settings of the premium icon sets. */
    val configProvider = ConfigProvider()

    /** The sets shown, in display order; null before onCreate. */
    var themes: ArrayList<WeatherIconsTheme>? = null

    /** The set the install dialog was shown for. */
    var pendingTheme: WeatherIconsTheme? = null

    private var adapter: WeatherIconsThemeAdapter? = null
    private var trialLauncher: ActivityResultLauncher<Intent>? = null
    private var progressDialog: ProgressDialog? = null

    inner class ModulesInstaller {
        /** Downloads the pending set's module, then applies the set. */
        fun install(activity: WeatherIconsThemeSelectionActivity) {
            val theme = activity.pendingTheme ?: return
            activity.downloadAndApply(theme)
        }
    }

    inner class ConfigProvider {
        /** Length in hours of a premium icon trial; remote config, 24 when not set. */
        fun getPreviewHours(): Int = rcHelper.getTrialHours().takeIf { it > 0 } ?: DEFAULT_TRIAL_HOURS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the layout brings its own toolbar in place of the theme's action bar
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // supportRequestWindowFeature must come before setContentView; once content is added,
        // Android throws when a window feature is requested.
        setContentView(R.layout.weather_icon_themes)

        // launchers must be registered before the activity starts
        @Suppress("UNCHECKED_CAST")
        val permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            ThemeSelectionCallback(this, 0) as ActivityResultCallback<Boolean>
        )
        @Suppress("UNCHECKED_CAST")
        trialLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ThemeSelectionCallback(this, 1) as ActivityResultCallback<ActivityResult>
        )

        setSupportActionBar(getToolbar())
        enableHomeAsUp(true)
        setToolbarTitle(getString(R.string.weather_icons_theme_selection_name))
        // leaving without choosing reports RESULT_CANCELED
        setResult(RESULT_CANCELED, intent)
        gaHelper.logEvent("page_view", "source", "pv_set_weather_icon")

        val list = loadThemes()
        themes = list
        // The stored id is trimmed and defaults to "1". Ids are compared as text with themeId as
        // loadThemes builds it, for example "21" and not "021".
        val themesAdapter = WeatherIconsThemeAdapter(list, prefs.getString("weatherIconsTheme", "1").trim())
        themesAdapter.itemClickListener = ThemeSelectionCallback(this, 1)
        adapter = themesAdapter

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(GraphicsUtils.dpToPx(this, 10)))
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = themesAdapter

        // the wallpaper behind the list needs read access to images
        permissionLauncher.launch(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
            else Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    override fun onResume() {
        super.onResume()
        y = true
    }

    override fun onPause() {
        super.onPause()
        y = false
    }

    override fun onDestroy() {
        // A progress dialog still showing when the activity is destroyed would leak its window.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Built-in sets apply at once. A downloadable set needs an app at least as new as the set, and
     * its module installed: when it is missing the user is asked to install it.
     */
    fun selectTheme(theme: WeatherIconsTheme) {
        if (theme.isBuiltIn) {
            applyTheme(theme)
            return
        }
        if (!checkVersion(theme)) return
        if (isInstalled(theme)) {
            applyTheme(theme)
            return
        }
        // No dialog is shown on a finishing activity. pendingTheme is set only when the dialog
        // will appear.
        if (isFinishing) return
        // ModulesInstaller.install reads this set later. Closing the dialog leaves it set.
        pendingTheme = theme
        AlertDialog.Builder(this)
            .setTitle(theme.title)
            .setMessage(R.string.weather_icons_theme_not_installed)
            .setPositiveButton(R.string.weather_icons_theme_install, ThemeDialogClickListener(this, 0))
            .setNegativeButton(R.string.weather_icons_theme_close, null)
            .show()
    }

    /** Animated sets always come as a module: it is downloaded at once when missing, then applied. */
    fun selectAnimatedTheme(theme: WeatherIconsTheme) {
        // Unlike selectTheme, there is no confirmation dialog: a missing module starts downloading
        // at once.
        if (!checkVersion(theme)) return
        if (isInstalled(theme)) {
            applyTheme(theme)
        } else {
            pendingTheme = theme
            downloadAndApply(theme)
        }
    }

    /**
     * For a premium set without premium access: a running trial lets the set through; otherwise a
     * rewarded trial is offered while trials remain, else the premium screen opens.
     */
    fun showPremiumPrompt(theme: WeatherIconsTheme) {
        // A running trial unlocks every premium set, so the normal selection path runs.
        if (isTrialRunning()) {
            if (theme.isAnimated) selectAnimatedTheme(theme) else selectTheme(theme)
            return
        }
        // Number of trials already used; once it reaches MAX_TRIALS, no further trial is offered.
        val trialsUsed = prefs.readInt(0, "preview_premium_icons_trials")
        // A trial is offered only when remote config enables it and ads are enabled.
        val trialEnabled = rcHelper.isTrialEnabled() && appConfig.isAdsEnabled()
        if (trialsUsed < MAX_TRIALS && trialEnabled) {
            val intent = Intent(baseContext, TryPremiumActivity::class.java)
            intent.putExtra("themeId", theme.themeId)
            intent.putExtra("trial_type", "hours")
            intent.putExtra("hours", configProvider.getPreviewHours())
            intent.putExtra("source_action", "weather_icons")
            trialLauncher?.launch(intent)
            return
        }
        // The toast appears only when the trial limit is the reason. A disabled trial goes
        // straight to the premium screen without it.
        if (trialsUsed >= MAX_TRIALS) {
            Toast.makeText(this, R.string.trials_not_available, Toast.LENGTH_LONG).show()
        }
        val intent = Intent(this, PremiumActivity::class.java)
        intent.putExtra("source_action", "weather_icons")
        startActivity(intent)
    }

    /** Stores [theme] as the icon set in use and closes the screen with RESULT_OK. */
    fun applyTheme(theme: WeatherIconsTheme) {
        // For built-in sets the package and module names are stored as empty strings.
        prefs.putString("weatherIconsTheme", theme.themeId)
        prefs.putString("weatherIconPackageName", theme.packageName)
        prefs.putString("weatherIconsModuleName", theme.moduleName)
        prefs.putBoolean("weatherIconsIsPremium", theme.isPremium)
        WeatherIconUtilities.initialize(appConfig, appSettings)
        gaHelper.logEvent("select_weather_icon", "item_id", "skin_" + theme.themeId)
        Utilities.log(this, "[ico] applying icon set ${theme.themeId}")
        adapter?.let {
            it.selectedThemeId = theme.themeId
            it.notifyDataSetChanged()
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    /** Downloads the module of [theme] with a progress dialog and applies the set once installed. */
    fun downloadAndApply(theme: WeatherIconsTheme) {
        // Without a module name there is nothing to download. A set from an installed icon app is
        // applied; anything else shows the download error.
        if (theme.moduleName.isEmpty()) {
            if (isInstalled(theme)) applyTheme(theme) else showDownloadError()
            return
        }
        // States are moved to the main thread before any dialog is touched. The WeakReference lets
        // the manager hold the activity without keeping it alive.
        modulesManager.installModules(
            theme.moduleName,
            titleTextId = theme.title,
            activityRef = WeakReference(this)
        ) { state ->
            runOnUiThread { onInstallState(theme, state) }
        }
    }

    private fun onInstallState(theme: WeatherIconsTheme, state: InstallState) {
        // States that arrive after the screen is finishing or destroyed are dropped, because no
        // dialog can be shown then.
        if (isFinishing || isDestroyed) return
        when (state) {
            is InstallState.Downloading -> {
                // The dialog is created on the first Downloading state and reused for later
                // progress updates.
                val dialog = progressDialog ?: ProgressDialog(this).also {
                    it.setMessage(getString(R.string.msg_loading_skin))
                    // The user cannot dismiss it while the module downloads.
                    it.setCancelable(false)
                    it.show()
                    progressDialog = it
                }
                dialog.setMessage("${getString(R.string.msg_loading_skin)} ${state.progress}%")
            }
            is InstallState.Downloaded -> {
                // A Downloaded state for other modules is ignored. The dialog stays up until this
                // set's module is among those listed.
                if (theme.moduleName in state.moduleNames) {
                    progressDialog?.dismiss()
                    progressDialog = null
                    pendingTheme = null
                    applyTheme(theme)
                }
            }
            else -> {
                // Every other state is treated as a failed download.
                progressDialog?.dismiss()
                progressDialog = null
                showDownloadError()
            }
        }
    }

    private fun showDownloadError() {
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setMessage(R.string.download_error)
            .setPositiveButton(R.string.weather_icons_theme_close, null)
            .show()
    }

    /** False (after asking the user to update the app) when the set needs a newer app. */
    private fun checkVersion(theme: WeatherIconsTheme): Boolean {
        // Equal version codes pass. A set with versionCode 0, the value when its entry has none,
        // passes on any installed app.
        if (theme.versionCode <= appVersionCode()) return true
        if (!isFinishing) {
            AlertDialog.Builder(this)
                .setTitle(theme.title)
                .setMessage(R.string.weather_icons_theme_update)
                .setPositiveButton(R.string.weather_icons_theme_update_app, ThemeDialogClickListener(this, 1))
                .setNegativeButton(R.string.weather_icons_theme_close, null)
                .show()
        }
        return false
    }

    /** Whether the icons of a downloadable set are on the device (as a module or an app). */
    private fun isInstalled(theme: WeatherIconsTheme): Boolean {
        // The module is checked first. A set from a separate icon app counts as installed when
        // that package exists.
        if (theme.moduleName.isNotEmpty() && modulesManager.isModuleInstalled(theme.moduleName)) return true
        if (theme.packageName.isEmpty()) return false
        return try {
            // getPackageInfo throws NameNotFoundException for an absent package; its return value
            // is not needed.
            packageManager.getPackageInfo(theme.packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * The value under this key is compared as the trial's end time: the trial runs while now is
     * before it. A missing value reads as 0, so no trial is running.
     */
    private fun isTrialRunning(): Boolean =
        prefs.getBoolean("preview_premium_icons", false) &&
            System.currentTimeMillis() < prefs.getLong(0L, "preview_premium_icons_start_millis")

    @Suppress("DEPRECATION")
    private fun appVersionCode(): Int = try {
        packageManager.getPackageInfo(packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        // If the app's own package cannot be read, every set counts as supported.
        Int.MAX_VALUE
    }

    /** The built-in sets found in the app, followed by the downloadable sets of remote config. */
    private fun loadThemes(): ArrayList<WeatherIconsTheme> {
        val list = ArrayList<WeatherIconsTheme>()
        val defaultColor = Color.parseColor("#cecece")
        // Built-in numbers run from 1 to 19. A number is listed only when it is not retired and
        // its drawable exists.
        for (number in 1 until FIRST_ADDON_THEME) {
            if (number in RETIRED_THEMES) continue
            // Locale.US keeps the digits ASCII whatever the device locale. For example, 3 gives
            // "wb_sunny_d_03".
            val iconName = String.format(java.util.Locale.US, "wb_sunny_d_%02d", number)
            // getIdentifier returns 0 when no such drawable exists, so sets without resources drop
            // out.
            if (resources.getIdentifier(iconName, "drawable", packageName) == 0) continue
            val title = BUILT_IN_TITLES[number] ?: "Icons $number"
            list.add(WeatherIconsTheme("$number", title, "", "", true, false, false, 0, defaultColor))
        }
        // A malformed remote list is logged, and the built-in sets are still shown.
        val iconSets = try {
            WeatherIconsData.getIconSets(this, rcHelper)
        } catch (e: Exception) {
            Utilities.logError(e, this)
            null
        }
        // Entries without a numeric themeId are skipped. Downloadable sets follow the built-ins in
        // remote order.
        iconSets?.mapNotNullTo(list) { parseIconSet(it, defaultColor) }
        return list
    }

    /** A downloadable set from its remote config entry; null without a theme number. */
    private fun parseIconSet(json: JsonObject, defaultColor: Int): WeatherIconsTheme? {
        // Missing keys, JSON null, nested objects and arrays all read as an empty string; values
        // are trimmed.
        fun text(key: String): String =
            json.get(key)?.takeIf { it.isJsonPrimitive }?.asString?.trim() ?: ""
        // Flags accept "1" or "true" in any case. Anything else, including a missing key, is
        // false.
        fun flag(key: String): Boolean = text(key).let { it == "1" || it.equals("true", true) }
        // The id is normalised through Int, so " 021" becomes "21" and matches the id stored on
        // selection.
        val number = text("themeId").toIntOrNull() ?: return null
        val color = try {
            // The leading # is optional: "ffcc00" and "#ffcc00" parse alike. An empty or invalid
            // colour falls back to defaultColor.
            Color.parseColor(text("backgroundColor").let { if (it.startsWith("#")) it else "#$it" })
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
        return WeatherIconsTheme(
            "$number", text("title").ifEmpty { "Icons $number" }, text("packageName"),
            text("moduleName"), false, flag("isPremium"), flag("isAnimated"),
            text("versionCode").toIntOrNull() ?: 0, color
        )
    }

    companion object {
        /** Whether an icon set screen is in the foreground. */
        @JvmField
        var y = false

        /**
         * Numbers from here on belong to downloadable sets; the built-in scan stops below this
         * value.
         */
        private const val FIRST_ADDON_THEME = 20
        private const val MAX_TRIALS = 3
        private const val DEFAULT_TRIAL_HOURS = 24
        /**
         * Skipped even when their drawables are still in the app.
         */
        private val RETIRED_THEMES = setOf(6, 8, 10, 12)
        private val BUILT_IN_TITLES = mapOf(
            1 to "Realistic", 2 to "Graphic", 3 to "Plain - light", 4 to "Vero",
            5 to "Playdough", 7 to "Minimal black", 9 to "Vivo"
        )
    }
}

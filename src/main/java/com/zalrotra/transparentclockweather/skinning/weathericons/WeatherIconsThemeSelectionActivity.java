/*
 * Shows the weather icon themes in a two-column grid, saves the theme the user picks, then
 * finishes with a success result. onCreate builds the theme list from fixed built-in entries plus
 * the add-ons from WeatherIconsAddons, registers the permission and trial launchers, and shows a
 * banner ad. applyThemeSelection routes a chosen theme: free or subscribed built-ins go straight
 * to applyTheme, add-ons go through checkAndApplyTheme for version and module checks, and locked
 * premium themes go to showPremiumPreview. handleTrialResult acts on the result of a
 * TryPremiumActivity launch. handleDownloadState turns a module's download state into the shared
 * loadingDialog, an error dialog or the final apply.
 */
package com.zalrotra.transparentclockweather.skinning.weathericons;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.transparentclockweather.R;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import shared.AddonUpdateClickListener;
import shared.AdsComponent;
import shared.AdsManager;
import shared.AnalyticsTracker;
import shared.AppLog;
import shared.AppSettings;
import shared.CancelDialogListener;
import shared.CloseDialogListener;
import shared.DynamicModuleInstaller;
import shared.IconModuleDownloadListener;
import shared.LauncherResultCallback;
import shared.Logger;
import shared.PermissionResultCallback;
import shared.PreferencesManager;
import shared.PremiumHelper;
import shared.RewardCallbackAdapter;
import shared.SkinDownloadState;
import shared.SpacingItemDecoration;
import shared.TrialAlarmScheduler;
import shared.WeatherIconData;
import shared.WeatherIconTheme;

public class WeatherIconsThemeSelectionActivity extends WeatherIconsBaseActivity {
    public static final int defaultSelection = 0;
    /**
     * Used only by checkAndApplyTheme, so it has to be non-null by the time an add-on theme is
     * chosen.
     */
    DynamicModuleInstaller moduleInstaller;
    private ActivityResultLauncher<String> permissionLauncher;
    private ActivityResultLauncher<Intent> trialLauncher;
    private final PermissionResultCallback permissionCallback = new PermissionResultCallback(this, 6);
    private final LauncherResultCallback trialResultCallback = new LauncherResultCallback(this, 5);
    /**
     * At most one progress dialog exists at a time; the field is null when none is showing, and
     * handleDownloadState checks it before creating another.
     */
    ProgressDialog loadingDialog = null;
    /**
     * Null until onCreate fills it; handleTrialResult searches it by themeId, so it must be built
     * before a trial result arrives.
     */
    private ArrayList<WeatherIconTheme> themeItems = null;
    RewardCallbackAdapter itemClickListener = new RewardCallbackAdapter(this, 5);

    /**
     * Routes by two flags: built-in themes need no module and are applied directly, add-ons go
     * through checkAndApplyTheme. A premium theme without an active subscription goes to
     * showPremiumPreview in either case. For example, a built-in premium theme for a free user
     * opens the preview, and a free add-on goes to the module check.
     */
    public static void applyThemeSelection(WeatherIconsThemeSelectionActivity weatherIconsThemeSelectionActivity, WeatherIconTheme weatherIconTheme) {
        if (weatherIconTheme.isBuiltIn) {
            if (weatherIconTheme.isPremium) {
                if (PremiumHelper.isPremium()) {
                    weatherIconsThemeSelectionActivity.applyTheme(weatherIconTheme);
                } else {
                    weatherIconsThemeSelectionActivity.showPremiumPreview(weatherIconTheme);
                }
            } else {
                weatherIconsThemeSelectionActivity.applyTheme(weatherIconTheme);
            }
        } else if (weatherIconTheme.isPremium) {
            if (PremiumHelper.isPremium()) {
                weatherIconsThemeSelectionActivity.checkAndApplyTheme(weatherIconTheme);
            } else {
                weatherIconsThemeSelectionActivity.showPremiumPreview(weatherIconTheme);
            }
        } else {
            weatherIconsThemeSelectionActivity.checkAndApplyTheme(weatherIconTheme);
        }
    }

    /**
     * Saves the theme id as a string, the package, the premium flag and the module name, and logs
     * "skin_" plus the theme number. It then returns RESULT_OK (-1) with the launching intent and
     * closes the screen.
     */
    private void applyTheme(WeatherIconTheme weatherIconTheme) {
        PreferencesManager.getInstance().setString(this, "weatherIconsTheme", weatherIconTheme.themeId + "");
        PreferencesManager.getInstance().setString(this, "weatherIconPackageName", weatherIconTheme.packageName);
        PreferencesManager.getInstance().setBoolean(this, "weatherIconsIsPremium", weatherIconTheme.isPremium);
        PreferencesManager.getInstance().setString(this, "weatherIconsModuleName", weatherIconTheme.moduleName);
        AnalyticsTracker.getInstance(this).logEvent(this, "ca_app_engagement", "select_weather_icon", "skin_" + weatherIconTheme.themeNumber);
        setResult(-1, getIntent());
        finish();
    }

    private void checkAndApplyTheme(final WeatherIconTheme weatherIconTheme) {
        // An add-on with a versionCode above 901 is not applied. The user gets a yes/no prompt
        // instead, and the yes action goes to AddonUpdateClickListener.
        if (weatherIconTheme.versionCode > 901) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            // The dialog is skipped on a finishing activity, so no window is shown without a live
            // activity behind it.
            if (isFinishing()) {
                return;
            }
            builder.setTitle(R.string.msg_information).setMessage(getString(R.string.msg_addon_update_to_new_version)).setPositiveButton(getString(R.string.bitYes), new AddonUpdateClickListener(this, 0)).setNegativeButton(getString(R.string.bitNo), new CancelDialogListener(2)).show();
        } else if (this.moduleInstaller.isInstalled(weatherIconTheme.moduleName)) {
            applyTheme(weatherIconTheme);
        } else {
            // When the module is missing, an install is started. The installer gets only a weak
            // reference, so it does not keep the activity alive, and the listener is given the
            // theme.
            this.moduleInstaller.install(new String[]{weatherIconTheme.moduleName}, new WeakReference<>(this), new IconModuleDownloadListener(this, weatherIconTheme));
        }
    }

    private void showPremiumPreview(final WeatherIconTheme weatherIconTheme) {
        // A rewarded trial is offered only while the stored icon trial count is below the remote
        // maximum and rewarded trials are enabled.
        int maxTrials = AppSettings.getInstance().getMaxPremiumIconTrials();
        final PreferencesManager prefs = PreferencesManager.getInstance();
        int trialCount = prefs.getInt(this, 0, "preview_premium_icons_trials");
        boolean rewardedTrialEnabled = AppSettings.getInstance().isRewardedTrialEnabled();
        if (trialCount < maxTrials && rewardedTrialEnabled) {
            prefs.setInt(this, trialCount + 1, "preview_premium_bg_trials");
            // themeId is sent as a String extra; handleTrialResult reads it back with
            // getStringExtra to find the theme again.
            Intent intent = new Intent(getBaseContext(), (Class<?>) TryPremiumActivity.class);
            intent.putExtra("themeId", weatherIconTheme.themeId);
            intent.putExtra("trial_type", "hours");
            intent.putExtra("source_action", "weather_icons");
            this.trialLauncher.launch(intent);
            return;
        }
        // This runs when no trial is offered. The toast shows only when the limit is reached and
        // rewarded trials are off. With a maximum of 3, a count of 3 with trials enabled shows no
        // toast, while a count of 3 with trials disabled shows one. Both cases then open the
        // subscription screen.
        if (trialCount >= maxTrials && !rewardedTrialEnabled) {
            Toast.makeText(this, R.string.preview_btn_reward_limit_msg, 1).show();
        }
        // Premium screen version 0 opens the first subscription screen; any other value opens the
        // table layout.
        Intent intent2 = AppSettings.getInstance().getPremiumScreenVersion() == 0 ? new Intent(this, (Class<?>) PremiumSubscriptionActivity.class) : new Intent(this, (Class<?>) PremiumSubscriptionTableActivity.class);
        intent2.putExtra("source_action", "weather_icons");
        startActivity(intent2);
    }

    /**
     * Reacts to one of three states. Downloading shows a progress dialog, Failed replaces it with
     * an error dialog, and Installed applies the theme, but only when the installed modules
     * include this theme's module.
     */
    public static void handleDownloadState(WeatherIconsThemeSelectionActivity weatherIconsThemeSelectionActivity, WeatherIconTheme weatherIconTheme, SkinDownloadState skinDownloadState) {
        Dialog dialog;
        if (skinDownloadState instanceof SkinDownloadState.Downloading) {
            // A repeated Downloading state keeps the dialog already shown instead of stacking new
            // ones.
            if (weatherIconsThemeSelectionActivity.loadingDialog != null || weatherIconsThemeSelectionActivity.isFinishing()) {
                return;
            }
            ProgressDialog progressDialog = new ProgressDialog(new ContextThemeWrapper(weatherIconsThemeSelectionActivity, android.R.style.Theme_Holo_Light_Dialog));
            weatherIconsThemeSelectionActivity.loadingDialog = progressDialog;
            progressDialog.setMessage(weatherIconsThemeSelectionActivity.getString(R.string.msg_loading_skin));
            // Style 0 is the spinner style. The dialog cannot be cancelled, so the user waits for
            // the download to end.
            weatherIconsThemeSelectionActivity.loadingDialog.setProgressStyle(0);
            weatherIconsThemeSelectionActivity.loadingDialog.setCancelable(false);
            weatherIconsThemeSelectionActivity.loadingDialog.show();
            return;
        }
        if (skinDownloadState instanceof SkinDownloadState.Failed) {
            // The field is cleared after dismissing, so a later Downloading state can create a
            // fresh dialog.
            if (weatherIconsThemeSelectionActivity.loadingDialog != null) {
                weatherIconsThemeSelectionActivity.loadingDialog.dismiss();
                weatherIconsThemeSelectionActivity.loadingDialog = null;
            }
            if (weatherIconsThemeSelectionActivity.isFinishing()) {
                return;
            }
            new AlertDialog.Builder(weatherIconsThemeSelectionActivity, android.R.style.Theme_Material_Light_Dialog_Alert).setMessage(weatherIconsThemeSelectionActivity.getString(R.string.download_error)).setPositiveButton(weatherIconsThemeSelectionActivity.getString(R.string.button_close), new CloseDialogListener(1)).show();
            return;
        }
        // Installed states for other modules are ignored.
        if ((skinDownloadState instanceof SkinDownloadState.Installed) && ((SkinDownloadState.Installed) skinDownloadState).getModules().contains(weatherIconTheme.moduleName)) {
            // The dialog is dismissed before applyTheme, which closes the activity.
            dialog = weatherIconsThemeSelectionActivity.loadingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            weatherIconsThemeSelectionActivity.applyTheme(weatherIconTheme);
        }
    }

    /**
     * Acts only on RESULT_OK (-1) carrying user_action "watch_ad"; any other result leaves prefs
     * and the selection unchanged. A valid result enables the trial, counts it, and then tries to
     * apply the theme named in the result.
     */
    public static void handleTrialResult(WeatherIconsThemeSelectionActivity weatherIconsThemeSelectionActivity, ActivityResult activityResult) {
        if (activityResult.getResultCode() == -1 && activityResult.getData() != null && activityResult.getData().hasExtra("user_action") && activityResult.getData().getStringExtra("user_action").equals("watch_ad")) {
            AppLog.TREE.tag("[pit]");
            AppLog.TREE.debug("Enable premium icon trial period", new Object[0]);
            Calendar calendar = Calendar.getInstance();
            PreferencesManager prefs = PreferencesManager.getInstance();
            // Field 10 is Calendar.HOUR, so the trial ends that many hours from now; for example,
            // 3 hours added at 10:00 gives 13:00.
            calendar.add(10, AppSettings.getInstance().getPremiumIconTrialHours());
            // An alarm is set for the trial's end time, and that same end time is the value stored
            // under the start_millis key.
            new TrialAlarmScheduler((AlarmManager) weatherIconsThemeSelectionActivity.getSystemService("alarm"), weatherIconsThemeSelectionActivity).schedule(calendar.getTimeInMillis());
            prefs.setLong(calendar.getTimeInMillis(), weatherIconsThemeSelectionActivity, "preview_premium_icons_start_millis");
            prefs.setBoolean(weatherIconsThemeSelectionActivity, "preview_premium_icons", true);
            // This is the counter showPremiumPreview compares with the remote maximum.
            prefs.setInt(weatherIconsThemeSelectionActivity, prefs.getInt(weatherIconsThemeSelectionActivity, 0, "preview_premium_icons_trials") + 1, "preview_premium_icons_trials");
            Intent data = activityResult.getData();
            // If themeId is missing or matches no listed theme, the trial stays enabled but
            // nothing is applied.
            String stringExtra = data.hasExtra("themeId") ? data.getStringExtra("themeId") : null;
            if (stringExtra != null) {
                Iterator<WeatherIconTheme> it = weatherIconsThemeSelectionActivity.themeItems.iterator();
                while (it.hasNext()) {
                    WeatherIconTheme next = it.next();
                    if (next.themeId.equals(stringExtra)) {
                        // The match goes to checkAndApplyTheme directly, not through
                        // applyThemeSelection, so the premium check that would reopen the preview
                        // is skipped.
                        weatherIconsThemeSelectionActivity.checkAndApplyTheme(next);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Both launchers are registered here because AndroidX result launchers must be registered
     * before the activity is started. Their results go to the two callback fields.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.weather_icon_themes);
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this.permissionCallback);
        this.trialLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this.trialResultCallback);
        setSupportActionBar(getToolbar());
        setToolbarTitle(getResources().getString(R.string.weather_icons_theme_selection_name));
        AdsManager adsManager = AdsComponent.getAdsManager(getApplicationContext());
        net.elrilin.ads.share.AdOptions.Builder adOptions = new net.elrilin.ads.share.AdOptions.Builder(this);
        adOptions.setActivity(new WeakReference<>(this));
        adOptions.setContainerId(R.id.adLayout);
        adOptions.setPlacementId("BANNER_GENERAL");
        adsManager.showBanner(adOptions.build(), null);
        AnalyticsTracker.getInstance(this).logScreenView(this, "pv_set_weather_icon");
        int selectedTheme;
        // A non-numeric stored theme falls back to 0, the same value as defaultSelection.
        try {
            selectedTheme = Integer.parseInt(PreferencesManager.getInstance().getString(this, "weatherIconsTheme", "0"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            selectedTheme = 0;
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.themeItems = new ArrayList<>();
        int defaultColor = Logger.parseColor("cecece");
        // The list order is the grid order: three built-in themes, then every add-on, then six
        // more built-ins. Every built-in is free, has no module and has version 1, so
        // checkAndApplyTheme's version limit never applies to them.
        this.themeItems.add(new WeatherIconTheme("", "Realistic", "01", 1, true, "", defaultColor, false, "", 1));
        this.themeItems.add(new WeatherIconTheme("", "Graphic", "02", 2, true, "", defaultColor, false, "", 1));
        this.themeItems.add(new WeatherIconTheme("", "Plain - light (by IconSmith)", "03", 3, true, "", defaultColor, false, "", 1));
        List<WeatherIconData> addons = WeatherIconsAddons.loadAddons();
        // A null or empty add-on list just leaves the nine built-ins.
        if (addons != null && addons.size() > 0) {
            for (WeatherIconData weatherIconData : addons) {
                // Add-ons carry their id both as a string and as a number. Their built-in flag is
                // false, which sends them through the module checks.
                this.themeItems.add(new WeatherIconTheme(weatherIconData.getTitle(), weatherIconData.getPackageName(), "" + weatherIconData.getThemeId(), weatherIconData.getThemeId(), false, weatherIconData.getDescription(), weatherIconData.getBackgroundColor(), weatherIconData.isPremium(), weatherIconData.getModuleName(), weatherIconData.getVersionCode()));
            }
        }
        this.themeItems.add(new WeatherIconTheme("", "Vero", "04", 4, true, "", defaultColor, false, "", 1));
        this.themeItems.add(new WeatherIconTheme("", "Playdough", "05", 5, true, "", defaultColor, false, "", 1));
        this.themeItems.add(new WeatherIconTheme("", "Minimal white", "06", 6, true, "", defaultColor, false, "", 1));
        this.themeItems.add(new WeatherIconTheme("", "Minimal black", "07", 7, true, "", defaultColor, false, "", 1));
        this.themeItems.add(new WeatherIconTheme("", "Minimal color", "08", 8, true, "", defaultColor, false, "", 1));
        this.themeItems.add(new WeatherIconTheme("", "Vivo", "09", 9, true, "", defaultColor, false, "", 1));
        WeatherIconsThemeAdapter adapter = new WeatherIconsThemeAdapter(new WeakReference<>(this), this.themeItems, selectedTheme);
        adapter.setOnItemClickListener(this.itemClickListener);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // Two columns; WeatherIconsSpanSizeLookup decides how many columns each item takes.
        gridLayoutManager.setSpanSizeLookup(new WeatherIconsSpanSizeLookup());
        recyclerView.setLayoutManager(gridLayoutManager);
        // Unit 1 is dp, so the spacing is 10dp in pixels; at density 2.0 that is Math.round(20.0)
        // = 20 px.
        recyclerView.addItemDecoration(new SpacingItemDecoration(Math.round(TypedValue.applyDimension(1, 10.0f, getResources().getDisplayMetrics()))));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Storage read permission is requested on every creation, and the answer goes to
        // permissionCallback.
        this.permissionLauncher.launch("android.permission.READ_EXTERNAL_STORAGE");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        setSupportActionBar(null);
    }

    /**
     * Home closes the screen; false is returned for every item, including home.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}

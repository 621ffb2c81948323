/*
 * Shows the widget's settings screen, inflated from R.xml.preferences into the shared-preferences
 * store named "com.zalrotra.transparentclockweather". It registers this activity as click or
 * change listener on each entry and keeps dependent entries enabled or disabled to match the
 * checkbox that controls them. onCreate binds the entries and runs the update*Enabled helpers
 * once. After that, onPreferenceClick and onPreferenceChange route by key to sub-activities,
 * dialogs, color pickers, location and locale changes, and summary updates. App-wide state lives
 * in AppState, and onResume and onPause bracket each visit so location updates are reconfigured
 * only when the stored refresh limits changed.
 */
package com.zalrotra.transparentclockweather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.widget.EditText;

import com.zalrotra.apputilities.DialogUtils;
import com.zalrotra.apputilities.MailUtils;
import com.zalrotra.apputilities.SettingsSelectionActivity;
import com.zalrotra.colorpicker.ColorPickerDialog;
import com.zalrotra.common.AppPreferences;
import com.zalrotra.common.DeviceChecks;
import com.zalrotra.common.LocaleUtils;
import com.zalrotra.common.NotificationHelper;
import com.zalrotra.location.LocationBackup;
import com.zalrotra.location.LocationHolder;
import com.zalrotra.seekbarpreference.SeekBarPreference;
import com.zalrotra.transparentclockweather.skinning.externalthemes.ExternalThemeSelectionActivity;
import com.zalrotra.transparentclockweather.skinning.fonts.FontSelectionActivity;
import com.zalrotra.transparentclockweather.skinning.themes.ThemeLoader;
import com.zalrotra.transparentclockweather.skinning.themes.WidgetThemeSelectionActivity;
import com.zalrotra.transparentclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.transparentclockweather.utilities.AppLog;
import com.zalrotra.transparentclockweather.utilities.GpsAvailabilityChecker;
import com.zalrotra.weather.CacheUtils;
import com.zalrotra.weather.WeatherUpdateListener;
import com.zalrotra.weather.base.UnitFormatter;
import com.zalrotra.weather.base.WeatherContext;
import com.zalrotra.weatherinterface.SelectLocationActivity;

import java.io.File;

/**
 * One instance serves as both listener types for every bound entry, and dispatch compares
 * preference key strings. A key renamed in the XML therefore has to be renamed in the matching
 * equals check as well, or its taps and changes go unhandled.
 */
public class PreferencesActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Holds the most recently created AlertDialog (release notes, location backup or restore
     * confirmation, settings-name prompt) so onPause can dismiss it. It is static, so it outlives
     * a single activity instance, and each new dialog replaces the reference to the previous one.
     */
    private static AlertDialog dialog = null;
    /**
     * The most recent color picker, created in showColorPicker and dismissed in onPause. It is
     * package-visible and static, so other code in this package can reach it as well.
     */
    static ColorPickerDialog colorPicker = null;

    /**
     * A single listener instance created when the class loads and passed to
     * CacheUtils.requestUpdate whenever use-my-location is switched on.
     */
    static WeatherUpdateListener callback = new PreferencesActivityClosure();

    /**
     * Handles to entries from R.xml.preferences, filled by findPreference in onCreate. The
     * update*Enabled helpers and the change handler read and modify them, so they are null until
     * onCreate has bound them.
     */
    private CheckBoxPreference displayAmPmPref;
    private Preference selectLocationPref;
    private CheckBoxPreference display24HourTimePref;
    private CheckBoxPreference displaySystemInfoPanelPref;
    private CheckBoxPreference displayBatteryInfoPanelPref;
    private CheckBoxPreference useGpsLocationPref;
    private CheckBoxPreference displayDateInfoPref;
    private CheckBoxPreference displayMoonPhasePref;
    private CheckBoxPreference displayMoonPhaseIfDayPref;
    private CheckBoxPreference displayExtendedLocationNamePref;
    private CheckBoxPreference abbreviateStatePref;
    private Preference backupLocationsPref;
    private Preference restoreLocationsPref;
    private Preference backupSettingsPref;
    private Preference restoreSettingsPref;
    private CheckBoxPreference useDefaultTextColorsPref;
    private CheckBoxPreference logActivityPref;
    private Preference sendLogPref;
    private Preference clearCachePref;
    private Preference timeColorPref;
    private Preference timeStrokeColorPref;
    private Preference dateColorPref;
    private Preference amPmColorPref;
    private Preference weekNumberColorPref;
    private Preference systemInfoColorPref;
    private Preference batteryLevelColorPref;
    private Preference nextAlarmColorPref;
    private Preference nextEventColorPref;
    private Preference locationColorPref;
    private Preference weatherConditionColorPref;
    private Preference temperatureColorPref;
    private Preference hiColorPref;
    private Preference loColorPref;
    private Preference feelsLikeColorPref;
    private Preference windSpeedColorPref;
    private Preference humidityColorPref;
    private Preference baroPressureColorPref;
    private CheckBoxPreference useDefaultAlarmApplicationPref;
    private Preference hourClickActionPref;
    private CheckBoxPreference useDefaultMinutesActionPref;
    private Preference minutesClickActionPref;
    private Preference weekdayClickActionPref;
    private Preference settingsSharePref;
    private Preference settingsAboutPref;
    private Preference settingsHelpPref;
    private Preference settingsReleaseNotesPref;
    private Preference settingsRateWidgetPref;
    private Preference settingsAppVersionPref;
    private Preference widgetThemeSelectionPref;
    private Preference timeFontSelectionPref;
    private ListPreference nextEventDateFormatPref;
    private ListPreference weatherServerPref;
    private ListPreference windSpeedUnitPref;
    private ListPreference temperatureUnitPref;
    private ListPreference pressureUnitPref;
    private ListPreference visibilityUnitPref;
    private CheckBoxPreference drawTimeShadowPref;
    private CheckBoxPreference drawTimeStrokePref;
    private Preference weatherIconsThemePref;
    private ListPreference weatherLanguagePref;
    private CheckBoxPreference displayWeekNumberPref;
    private ListPreference widgetDateFormatPref;
    private CheckBoxPreference useMyLocationPref;
    private CheckBoxPreference displayWeatherForecastNotificationPref;
    private CheckBoxPreference displayLocationTimePref;

    /**
     * Passed as the second argument to every ColorPickerDialog built here. Nothing in this class
     * assigns it after initialisation, so it stays -1.
     */
    int requestCode = -1;

    /**
     * Snapshot of locationMinRefreshTime and locationMinRefreshDistance taken in onResume. onPause
     * compares the currently stored values against these two fields. The defaults of 30 and 5 are
     * repeated in onResume, onPause and applyLocationUpdates, and they must stay equal or an unset
     * preference would look like a change.
     */
    private int lastRefreshTime = 0;
    private int lastRefreshDistance = 0;

    /**
     * Finds the index of the stored value in R.array.nextEventDateFormatValues and returns the
     * entry at the same index of R.array.nextEventDateFormatNames. Both arrays must therefore keep
     * the same order and length. For example, a value found at index 2 of the values array yields
     * names[2]. The resource array is fetched again on every loop pass and on the match.
     */
    private static String getDateFormatName(String value) {
        for (int i = 0;
             i < AppState.appContext.getResources().getStringArray(R.array.nextEventDateFormatValues).length;
             i++) {
            if (AppState.appContext.getResources()
                    .getStringArray(R.array.nextEventDateFormatValues)[i]
                    .equals(value)) {
                return AppState.appContext.getResources()
                        .getStringArray(R.array.nextEventDateFormatNames)[i];
            }
        }
        return WeatherContext.getInstance().getContext().getResources()
                .getStringArray(R.array.visibilityUnitNames)[0];
    }

    /**
     * Saves every setting to a file named after settingsName with a ".set" suffix, inside a
     * TransparentClockWeather folder on external storage, and reports the result as a message. The
     * method is static, so the activity is passed in to supply resources and the message context.
     * A null or empty name gets the not-saved message and returns before any File is built.
     */
    static void access$200(PreferencesActivity activity, String settingsName) {
        String folderName =
                Environment.getExternalStorageDirectory().toString() + File.separator + "TransparentClockWeather";
        if (settingsName == null) {
            AppLog.showMessage(activity,
                    activity.getResources().getString(R.string.msg_settings_not_saved));
            return;
        } else if (settingsName.equals("")) {
            AppLog.showMessage(activity,
                    activity.getResources().getString(R.string.msg_settings_not_saved));
            return;
        }
        // The folder and ".set" suffix match the path onActivityResult builds for restore, so a
        // name saved here can be restored by the same name. For example, "settings" becomes
        // TransparentClockWeather/settings.set.
        File file = new File(folderName, settingsName + ".set");
        // backupToFile's boolean result alone selects the success or error message; no retry is
        // made.
        if (AppState.prefs.backupToFile(file)) {
            AppLog.showMessage(activity,
                    activity.getResources().getString(R.string.msg_settings_succesfully_saved));
        } else {
            AppLog.showMessage(activity,
                    activity.getResources().getString(R.string.msg_error_saving_settings));
        }
    }

    /**
     * Passes two preference key names, such as hourClickPackageName and hourClickClassName, as the
     * al_package and al_class extras. This method neither reads nor writes those keys itself. A
     * failure to start the activity is only printed.
     */
    private void openApplicationSelection(String packageName, String className) {
        try {
            Intent intent = new Intent(this.getBaseContext(),
                    ApplicationSelectionActivity.class);
            intent.putExtra("al_package", packageName);
            intent.putExtra("al_class", className);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconfigures AppState.locationUpdater with the given GPS flag and the stored minimum refresh
     * time and distance, using 30 and 5 when those keys are absent. It is called with the new
     * value when the GPS checkbox changes, and from onPause when the refresh limits differ from
     * the onResume snapshot.
     */
    private void applyLocationUpdates(boolean useGpsLocation) {
        AppState.locationUpdater.configure(useGpsLocation,
                AppState.prefs.getInt("locationMinRefreshTime", 30),
                AppState.prefs.getInt("locationMinRefreshDistance", 5));
    }

    /**
     * The battery low-level slider is looked up by key on each call instead of being cached. It is
     * enabled only while the battery panel checkbox is ticked. A null lookup or a failed cast is
     * caught and printed, and the slider's current state is left as it was.
     */
    private void updateBatteryLevelLowEnabled() {
        try {
            SeekBarPreference p = (SeekBarPreference) findPreference("battery_level_low");
            p.setEnabled(displayBatteryInfoPanelPref.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a picker whose current and default colors are both the value stored under colorKey, or
     * -1 when the key is absent. The Ok listener is built with this activity and the key, and
     * Cancel gets its own listener. The picker is stored in the static field before show so that
     * onPause can dismiss it.
     */
    private void showColorPicker(String colorKey) {
        try {
            int currentColor = AppState.prefs.getInt(colorKey, -1);
            colorPicker = new ColorPickerDialog(PreferencesActivity.this, requestCode);
            colorPicker.init();
            colorPicker.setColor(currentColor);
            colorPicker.setDefaultColor(currentColor);
            colorPicker.setButton(ColorPickerDialog.BUTTON_POSITIVE, "Ok", new PreferencesActivityClosure2(this, colorKey));
            colorPicker.setButton(ColorPickerDialog.BUTTON_NEGATIVE, "Cancel", new PreferencesActivityClosure3(this));
            colorPicker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The AM/PM toggle applies only to 12-hour display, so it is disabled while 24-hour time is
     * ticked. This runs from onCreate and from the display24HourTime click.
     */
    private void updateAmPmEnabled() {
        try {
            displayAmPmPref.setEnabled(!display24HourTimePref.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Week number display and the widget date format both depend on date info being shown, so both
     * follow that single checkbox.
     */
    private void updateDateInfoEnabled() {
        try {
            displayWeekNumberPref.setEnabled(displayDateInfoPref.isChecked());
            widgetDateFormatPref.setEnabled(displayDateInfoPref.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While default text colors are ticked, all 18 per-element color entries are disabled, and
     * clearing the box enables them all. The calls run in order inside one try, so an exception
     * from one call leaves the entries after it unchanged. A new color entry has to be bound in
     * onCreate and added here to follow the checkbox.
     */
    private void updateTextColorsEnabled() {
        try {
            boolean isChecked = useDefaultTextColorsPref.isChecked();
            timeColorPref.setEnabled(!isChecked);
            timeStrokeColorPref.setEnabled(!isChecked);
            dateColorPref.setEnabled(!isChecked);
            amPmColorPref.setEnabled(!isChecked);
            weekNumberColorPref.setEnabled(!isChecked);
            systemInfoColorPref.setEnabled(!isChecked);
            batteryLevelColorPref.setEnabled(!isChecked);
            locationColorPref.setEnabled(!isChecked);
            nextAlarmColorPref.setEnabled(!isChecked);
            nextEventColorPref.setEnabled(!isChecked);
            weatherConditionColorPref.setEnabled(!isChecked);
            temperatureColorPref.setEnabled(!isChecked);
            hiColorPref.setEnabled(!isChecked);
            loColorPref.setEnabled(!isChecked);
            feelsLikeColorPref.setEnabled(!isChecked);
            windSpeedColorPref.setEnabled(!isChecked);
            humidityColorPref.setEnabled(!isChecked);
            baroPressureColorPref.setEnabled(!isChecked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabled only when the default minutes action is not used, so a custom target can be picked
     * only after unticking the default.
     */
    private void updateMinutesActionEnabled() {
        try {
            minutesClickActionPref.setEnabled(!useDefaultMinutesActionPref.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule for the hour tap: a custom application can be picked only when the default alarm
     * application checkbox is clear.
     */
    private void updateAlarmApplicationEnabled() {
        try {
            hourClickActionPref.setEnabled(!useDefaultAlarmApplicationPref.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Abbreviating the state is offered only while the extended location name is displayed.
     */
    private void updateLocationNameEnabled() {
        try {
            abbreviateStatePref.setEnabled(displayExtendedLocationNamePref.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The day-time moon phase option depends on moon phase display being on at all.
     */
    private void updateMoonPhaseIfDayEnabled() {
        try {
            displayMoonPhaseIfDayPref.setEnabled(displayMoonPhasePref.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between two ways of setting the location. With use-my-location ticked, the GPS
     * option is enabled and manual selection disabled; unticked, the reverse applies. It runs from
     * onCreate and from the useMyLocation click. Android calls the click listener after the
     * checkbox has stored its toggled state, so isChecked already gives the new value.
     */
    private void updateLocationEnabled() {
        try {
            AppLog.log("in useMyLocationClicked, useMyLocation.isChecked is " +
                    useMyLocationPref.isChecked());
            this.useGpsLocationPref.setEnabled(useMyLocationPref.isChecked());
            this.selectLocationPref.setEnabled(!useMyLocationPref.isChecked());
            useMyLocationPref.isChecked();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on RESULT_OK with request code 105 (settings restore). Location selection is
     * started with request code 100, and those results, like every canceled result, pass through
     * without action.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 105:
                        try {
                            // A result without extras throws here, the exception is caught below,
                            // and nothing is restored.
                            String filename = data.getExtras().getString("filename");
                            String fileName =
                                    Environment.getExternalStorageDirectory().toString() + File.separator + "TransparentClockWeather";
                            // The same folder and ".set" suffix that access$200 uses when saving,
                            // so the chosen name maps to the saved file.
                            File file = new File(fileName, filename + ".set");

                            if (AppState.prefs.restoreFromFile(file)) {
                                AppLog.showMessage(PreferencesActivity.this,
                                        getResources().getString(R.string.msg_settings_succesfully_loaded));
                                // AppState.prefs is replaced before the theme is reloaded and the
                                // updater is called, so anything reading AppState.prefs in those
                                // steps sees the new object.
                                AppState.prefs = null;
                                AppState.prefs = new AppPreferences(PreferencesActivity.this,
                                        "com.zalrotra.transparentclockweather");
                                AppState.theme = null;
                                AppState.theme = ThemeLoader.load("theme_data_031");
                                AppState.updater.update("restoreSettings");
                            } else {
                                AppLog.showMessage(PreferencesActivity.this,
                                        getResources().getString(R.string.msg_error_loading_settings));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The whole body sits in one try. If an entry used without a null check is missing, binding
     * stops at that line, and the later bindings and the initial update*Enabled calls are skipped
     * while the screen still displays. AppState.prefs is created first when absent, because
     * summary setup below reads it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppState.prefs == null) {
            AppState.prefs = new AppPreferences(this,
                    "com.zalrotra.transparentclockweather");
        }

        try {
            // Must run before addPreferencesFromResource, so the inflated entries load and persist
            // their values in the named store rather than the default one.
            getPreferenceManager().setSharedPreferencesName("com.zalrotra.transparentclockweather");

            addPreferencesFromResource(R.xml.preferences);

            // bind the preferences
            settingsSharePref = findPreference("settingsShare");
            // Entries checked against null below are treated as optional in the XML. Those used
            // directly, like this one, must exist or the remaining setup is cut short.
            settingsSharePref.setOnPreferenceClickListener(this);

            settingsAboutPref = findPreference("settingsAbout");
            settingsAboutPref.setOnPreferenceClickListener(this);

            settingsReleaseNotesPref = findPreference("settingsReleaseNotes");
            settingsReleaseNotesPref.setOnPreferenceClickListener(this);

            settingsRateWidgetPref = findPreference("settingsRateWidget");
            settingsRateWidgetPref.setOnPreferenceClickListener(this);

            settingsHelpPref = findPreference("settingsHelp");
            settingsHelpPref.setOnPreferenceClickListener(this);

            settingsAppVersionPref = findPreference("settingsAppVersion");
            if (settingsAppVersionPref != null) {
                settingsAppVersionPref.setOnPreferenceClickListener(this);
                // Shows the version name from AppLog as the summary of the version entry.
                settingsAppVersionPref.setSummary(AppLog.getVersionName(this));
            }

            widgetThemeSelectionPref = findPreference("widgetThemeSelection");
            widgetThemeSelectionPref.setOnPreferenceClickListener(this);

            timeFontSelectionPref = findPreference("timeFontSelection");
            // Font selection is enabled only when a non-default theme is loaded. With no theme in
            // AppState, the entry keeps its inflated state and gets no click listener, so
            // onPreferenceClick never sees its taps.
            if (timeFontSelectionPref != null) {
                if (AppState.theme != null) {
                    timeFontSelectionPref.setEnabled(!AppState.theme.isDefault());
                    timeFontSelectionPref.setOnPreferenceClickListener(this);
                }
            }

            weatherIconsThemePref = findPreference("weatherIconsTheme");
            weatherIconsThemePref.setOnPreferenceClickListener(this);

            weatherLanguagePref = (ListPreference) findPreference("weatherLanguage");
            if (weatherLanguagePref != null) {
                weatherLanguagePref.setOnPreferenceChangeListener(this);
            }

            useMyLocationPref = (CheckBoxPreference) findPreference("useMyLocation");
            if (useMyLocationPref != null) {
                useMyLocationPref.setOnPreferenceClickListener(this);
                useMyLocationPref.setOnPreferenceChangeListener(this);
            }
            displayWeatherForecastNotificationPref = (CheckBoxPreference) findPreference("displayWeatherForecastNotification");
            if (useMyLocationPref != null) {
                displayWeatherForecastNotificationPref.setOnPreferenceChangeListener(this);
            }

            nextEventDateFormatPref = (ListPreference) findPreference("nextEventDateFormat");
            if (nextEventDateFormatPref != null) {
                nextEventDateFormatPref.setOnPreferenceChangeListener(this);
            }

            // The summary is filled from the stored format, defaulting to "EEE d", so it shows a
            // display name right away before any change.
            if (nextEventDateFormatPref != null) {
                nextEventDateFormatPref.setSummary(
                        getDateFormatName(AppState.prefs.getString("nextEventDateFormat", "EEE d")));
            }

            weatherServerPref = (ListPreference) findPreference("weatherServer");
            if (weatherServerPref != null) {
                weatherServerPref.setOnPreferenceChangeListener(this);
            }

            // hide the share and rate entries
            if (DeviceChecks.isRestrictedDevice(this)) {
                // On devices DeviceChecks reports as restricted, the share and rate entries are
                // removed from the information category. They were already bound above, but once
                // removed they cannot be tapped. A failure here is printed and setup continues,
                // because this block has its own try.
                try {
                    PreferenceCategory pc = (PreferenceCategory) findPreference("informationCategory");
                    pc.removePreference(findPreference("settingsShare"));
                    pc.removePreference(findPreference("settingsRateWidget"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            windSpeedUnitPref = (ListPreference) findPreference("windSpeedUnit");
            if (windSpeedUnitPref != null) {
                windSpeedUnitPref.setOnPreferenceChangeListener(this);
            }

            temperatureUnitPref = (ListPreference) findPreference("temperatureUnit");
            if (temperatureUnitPref != null) {
                temperatureUnitPref.setOnPreferenceChangeListener(this);
            }

            pressureUnitPref = (ListPreference) findPreference("pressureUnit");
            if (pressureUnitPref != null) {
                pressureUnitPref.setOnPreferenceChangeListener(this);
            }

            visibilityUnitPref = (ListPreference) findPreference("visibilityUnit");
            if (visibilityUnitPref != null) {
                visibilityUnitPref.setOnPreferenceChangeListener(this);
            }

            // Each unit or server summary shows the display name for the stored code. The defaults
            // used when nothing is stored are the server from GpsAvailabilityChecker, mph, f, mbar
            // and mi. A failure while naming the server is swallowed, leaving the summary from the
            // XML.
            if (weatherServerPref != null) {
                try {
                    weatherServerPref.setSummary(UnitFormatter.getServerName(
                            AppState.prefs.getString("weatherServer", GpsAvailabilityChecker.getDefaultServer())));
                } catch (Exception e) {
                }
            }

            if (windSpeedUnitPref != null) {
                windSpeedUnitPref.setSummary(
                        UnitFormatter.getWindSpeedName(AppState.prefs.getString("windSpeedUnit", "mph")));
            }

            if (temperatureUnitPref != null) {
                temperatureUnitPref.setSummary(
                        UnitFormatter.getTemperatureName(AppState.prefs.getString("temperatureUnit", "f")));
            }

            if (pressureUnitPref != null) {
                pressureUnitPref.setSummary(UnitFormatter.getPressureName(AppState.prefs.getString("pressureUnit", "mbar")));
            }

            if (visibilityUnitPref != null) {
                visibilityUnitPref.setSummary(
                        UnitFormatter.getVisibilityName(AppState.prefs.getString("visibilityUnit", "mi")));
            }

            // display preferences
            displayLocationTimePref = (CheckBoxPreference) findPreference("displayLocationTime");
            displayLocationTimePref.setOnPreferenceClickListener(this);

            selectLocationPref = findPreference("selectLocation");
            selectLocationPref.setOnPreferenceClickListener(this);

            display24HourTimePref = (CheckBoxPreference) findPreference("display24HourTime");
            display24HourTimePref.setOnPreferenceClickListener(this);

            // The AM/PM checkbox gets no listener; only its enabled state is driven, by
            // updateAmPmEnabled.
            displayAmPmPref = (CheckBoxPreference) findPreference("displayAmPm");

            displaySystemInfoPanelPref = (CheckBoxPreference) findPreference("display_system_info_panel");
            displaySystemInfoPanelPref.setOnPreferenceClickListener(this);

            displayBatteryInfoPanelPref = (CheckBoxPreference) findPreference("display_battery_info_panel");
            displayBatteryInfoPanelPref.setOnPreferenceClickListener(this);

            useGpsLocationPref = (CheckBoxPreference) findPreference("useGpsLocation");
            if (useGpsLocationPref != null) {
                useGpsLocationPref.setOnPreferenceClickListener(this);
                useGpsLocationPref.setOnPreferenceChangeListener(this);
            }

            displayMoonPhasePref = (CheckBoxPreference) findPreference("displayMoonPhase");
            displayMoonPhasePref.setOnPreferenceClickListener(this);

            // Like abbreviateState and the week number and date format entries below, this one is
            // bound only for its enabled state, which its parent checkbox controls.
            displayMoonPhaseIfDayPref = (CheckBoxPreference) findPreference("displayMoonPhaseIfDay");

            displayExtendedLocationNamePref = (CheckBoxPreference) findPreference("displayExtendedLocationName");
            displayExtendedLocationNamePref.setOnPreferenceClickListener(this);

            abbreviateStatePref = (CheckBoxPreference) findPreference("abbreviateState");

            displayDateInfoPref = (CheckBoxPreference) findPreference("displayDateInfo");
            displayDateInfoPref.setOnPreferenceClickListener(this);

            displayWeekNumberPref = (CheckBoxPreference) findPreference("displayWeekNumber");

            widgetDateFormatPref = (ListPreference) findPreference("widget_date_format");

            drawTimeShadowPref = (CheckBoxPreference) findPreference("draw_time_shadow");
            if (drawTimeShadowPref != null) {
                drawTimeShadowPref.setOnPreferenceChangeListener(this);
            }

            drawTimeStrokePref = (CheckBoxPreference) findPreference("draw_time_stroke");
            if (drawTimeStrokePref != null) {
                drawTimeStrokePref.setOnPreferenceChangeListener(this);
            }

            // advanced preferences
            logActivityPref = (CheckBoxPreference) findPreference("logActivity");
            // logActivity has both listeners. The change listener updates AppState.logEnabled
            // immediately, and the click is routed through onPreferenceClick, which has no branch
            // for this key.
            if (logActivityPref != null) {
                logActivityPref.setOnPreferenceChangeListener(this);
                logActivityPref.setOnPreferenceClickListener(this);
            }

            sendLogPref = findPreference("sendLog");
            if (sendLogPref != null) {
                // The send-log entry is kept only if logging is on when the screen is created.
                // Ticking logActivity later sets AppState.logEnabled but does not bring the entry
                // back until the screen is rebuilt.
                if (!AppState.logEnabled) {
                    PreferenceScreen ps = (PreferenceScreen) findPreference("advancedSettings");
                    if (ps != null) {
                        ps.removePreference(sendLogPref);
                    }
                } else {
                    sendLogPref.setOnPreferenceClickListener(this);
                }
            }

            clearCachePref = findPreference("clearCache");
            if (clearCachePref != null) {
                clearCachePref.setOnPreferenceClickListener(this);
            }

            // colors
            useDefaultTextColorsPref = (CheckBoxPreference) findPreference("useDefaultTextColors");
            useDefaultTextColorsPref.setOnPreferenceClickListener(this);

            // locations backup and restore
            backupLocationsPref = findPreference("backupLocations");
            if (backupLocationsPref != null) {
                backupLocationsPref.setOnPreferenceClickListener(this);
            }

            restoreLocationsPref = findPreference("restoreLocations");
            if (restoreLocationsPref != null) {
                restoreLocationsPref.setOnPreferenceClickListener(this);
            }

            // settings backup and restore
            backupSettingsPref = findPreference("backupSettings");
            if (backupSettingsPref != null) {
                backupSettingsPref.setOnPreferenceClickListener(this);
            }

            restoreSettingsPref = findPreference("restoreSettings");
            if (restoreSettingsPref != null) {
                restoreSettingsPref.setOnPreferenceClickListener(this);
            }

            timeColorPref = findPreference("timeColor");
            timeColorPref.setOnPreferenceClickListener(this);

            timeStrokeColorPref = findPreference("timeStrokeColor");
            if (timeStrokeColorPref != null) {
                timeStrokeColorPref.setOnPreferenceClickListener(this);
            }

            dateColorPref = findPreference("dateColor");
            dateColorPref.setOnPreferenceClickListener(this);

            amPmColorPref = findPreference("amPmColor");
            amPmColorPref.setOnPreferenceClickListener(this);

            weekNumberColorPref = findPreference("weekNumberColor");
            weekNumberColorPref.setOnPreferenceClickListener(this);

            systemInfoColorPref = findPreference("systemInfoColor");
            systemInfoColorPref.setOnPreferenceClickListener(this);

            batteryLevelColorPref = findPreference("batteryLevelColor");
            batteryLevelColorPref.setOnPreferenceClickListener(this);

            nextAlarmColorPref = findPreference("nextAlarmColor");
            nextAlarmColorPref.setOnPreferenceClickListener(this);

            nextEventColorPref = findPreference("nextEventColor");
            nextEventColorPref.setOnPreferenceClickListener(this);

            locationColorPref = findPreference("locationColor");
            locationColorPref.setOnPreferenceClickListener(this);

            weatherConditionColorPref = findPreference("weatherConditionColor");
            weatherConditionColorPref.setOnPreferenceClickListener(this);

            temperatureColorPref = findPreference("temperatureColor");
            temperatureColorPref.setOnPreferenceClickListener(this);

            hiColorPref = findPreference("hiColor");
            hiColorPref.setOnPreferenceClickListener(this);

            loColorPref = findPreference("loColor");
            loColorPref.setOnPreferenceClickListener(this);

            feelsLikeColorPref = findPreference("feelsLikeColor");
            feelsLikeColorPref.setOnPreferenceClickListener(this);

            windSpeedColorPref = findPreference("windSpeedColor");
            windSpeedColorPref.setOnPreferenceClickListener(this);

            humidityColorPref = findPreference("humidityColor");
            humidityColorPref.setOnPreferenceClickListener(this);

            baroPressureColorPref = findPreference("baroPressureColor");
            baroPressureColorPref.setOnPreferenceClickListener(this);

            useDefaultAlarmApplicationPref = (CheckBoxPreference) findPreference("useDefaultAlarmApplication");
            useDefaultAlarmApplicationPref.setOnPreferenceClickListener(this);

            hourClickActionPref = findPreference("hourClickAction");
            hourClickActionPref.setOnPreferenceClickListener(this);

            useDefaultMinutesActionPref = (CheckBoxPreference) findPreference("useDefaultMinutesAction");
            useDefaultMinutesActionPref.setOnPreferenceClickListener(this);

            minutesClickActionPref = findPreference("minutesClickAction");
            minutesClickActionPref.setOnPreferenceClickListener(this);

            weekdayClickActionPref = findPreference("weekdayClickAction");
            weekdayClickActionPref.setOnPreferenceClickListener(this);

            // Run once after binding, so dependent entries start in the correct state. Later, each
            // helper is called again from the click branch of its controlling checkbox.
            updateAmPmEnabled();
            updateBatteryLevelLowEnabled();
            updateLocationEnabled();
            updateMoonPhaseIfDayEnabled();
            updateLocationNameEnabled();
            updateTextColorsEnabled();
            updateDateInfoEnabled();
            updateAlarmApplicationEnabled();
            updateMinutesActionEnabled();

            // A launch intent carrying CONFIG_SERVER equal to 1 simulates a tap on list position 4
            // of the root screen, so reordering top-level entries in the XML changes what opens.
            // Any other value, or no extras at all, leaves the screen as shown.
            try {
                Bundle extras = getIntent().getExtras();
                int configureAt = 0;
                if (extras != null) {
                    configureAt = getIntent().getIntExtra("CONFIG_SERVER", 0);
                }
                if (configureAt == 1) {
                    getPreferenceScreen().onItemClick(null, null, 4, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }   // end try
        } catch (Exception e) {
            e.printStackTrace();
        }   // end try

    }		// end onCreate

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Order of work: dismiss any open dialog and color picker so they don't outlive the window,
     * reconfigure location updates if the limits changed during this visit, then ask the widget
     * updater to refresh with the edited settings. Each step has its own try, so one failure does
     * not skip the others.
     */
    protected void onPause() {

        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (colorPicker != null) {
                colorPicker.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int currentLocationMinRefreshTime = AppState.prefs.getInt("locationMinRefreshTime", 30);
            int currentLocationMinRefreshDistance = AppState.prefs.getInt("locationMinRefreshDistance", 5);
            // For example, with 30 and 5 recorded on resume and 60 and 5 stored now, the time
            // differs, so updates are reconfigured using the stored GPS flag (false if unset).
            // With both values unchanged, the location updater is not touched.
            if (lastRefreshTime != currentLocationMinRefreshTime ||
                    lastRefreshDistance != currentLocationMinRefreshDistance) {
                applyLocationUpdates(AppState.prefs.getBoolean("useGpsLocation", false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // update current instance
        try {
            AppState.updater.update("PreferencesActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();

    }

    /**
     * Handles changes before Android persists them: newValue is the proposed value, and the return
     * value decides whether it is saved. Keys without a branch leave handled false, which rejects
     * the change. Every entry bound to this listener therefore needs its own branch here.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean handled = false;

        if (preference.getKey().equals("logActivity")) {
            // Applied at once, so logging starts or stops immediately. The send-log entry is still
            // only added or removed in onCreate.
            AppState.logEnabled = (Boolean) newValue;
            handled = true;
        } else if (preference.getKey().equals("useMyLocation")) {
            if ((Boolean) newValue) {
                // invalidate
                LocationHolder.locations.get(0).name = "";
                CacheUtils.requestUpdate(callback, -1, "Preferences.onPreferenceChange", false);
            }
            // Runs for both ticking and unticking, so the location updater always follows the
            // checkbox.
            AppState.locationUpdater.setLocationEnabled((boolean) newValue, "PreferencesActivity");
            handled = true;
        } else if (preference.getKey().equals("displayWeatherForecastNotification")) {
            // Unticking removes the forecast notification at once. Ticking does nothing here
            // beyond letting the value be saved.
            if (!(boolean) newValue) {
                NotificationHelper.removeNotification(this);
            }
            handled = true;
        } else if (preference.getKey().equals("useGpsLocation")) {
            applyLocationUpdates((Boolean) newValue);
            handled = true;
        } else if (preference.getKey().equals("weatherLanguage")) {
            AppLog.log("Setting new locale to " + (String) newValue);
            LocaleUtils.setLocale(this, (String) newValue);
            handled = true;
        } else if (preference.getKey().equals("draw_time_shadow")) {
            // The shadow and stroke toggles need no immediate work but still return true so the
            // new value is stored for the widget.
            handled = true;
        } else if (preference.getKey().equals("draw_time_stroke")) {
            handled = true;
        } else if (preference.getKey().equals("nextEventDateFormat")) {
            // The summary is computed from newValue rather than the stored preference, because at
            // this point the new value has not been persisted yet.
            nextEventDateFormatPref.setSummary(getDateFormatName((String) newValue));
            handled = true;
        } else if (preference.getKey().equals("weatherServer")) {
            // A failure naming the server is ignored, but handled is still set, so the new server
            // is saved even if its summary did not update.
            try {
                weatherServerPref.setSummary(UnitFormatter.getServerName((String) newValue));
            } catch (Exception e) {
                // Ignore
            }
            handled = true;
        } else if (preference.getKey().equals("windSpeedUnit")) {
            windSpeedUnitPref.setSummary(UnitFormatter.getWindSpeedName((String) newValue));
            handled = true;
        } else if (preference.getKey().equals("temperatureUnit")) {
            temperatureUnitPref.setSummary(UnitFormatter.getTemperatureName((String) newValue));
            handled = true;
        } else if (preference.getKey().equals("visibilityUnit")) {
            visibilityUnitPref.setSummary(
                    UnitFormatter.getVisibilityName((String) newValue));
            handled = true;
        } else if (preference.getKey().equals("pressureUnit")) {
            pressureUnitPref.setSummary(UnitFormatter.getPressureName((String) newValue));
            handled = true;
        }

        return handled;
    }

    /**
     * Dispatches on the key. The first five checks are separate ifs, and the else-if chain starts
     * at weatherIconsTheme, so those earlier keys also run through the rest of the chain without
     * matching. Exceptions are printed, and false is always returned, so Android goes on with the
     * entry's own default handling, such as opening a list dialog.
     */
    public boolean onPreferenceClick(Preference preference) {
        AppLog.log("on click..., key = " + preference.getKey());
        try {
            if (preference.getKey().equals("settingsAbout")) {
                // launch About box
                try {
                    startActivity(new Intent(this.getBaseContext(), About.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (preference.getKey().equals("settingsShare")) {
                // Shares plain promotional text converted by Html.fromHtml, through a chooser so
                // the user picks the app that receives it.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/html");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        getString(R.string.share_title));
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        getResources().getString(R.string.share_title));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("Semse Flip Clock & World Weather Widget" +
                        "<br/><br/>" +
                        "http://market.android.com/details?id=com.zalrotra.transparentclockweather"));

                startActivity(Intent.createChooser(sharingIntent,
                        getResources().getString(R.string.share_widget)));
            }


            if (preference.getKey().equals("downloadSkins")) {
                // launch download skins activity
                try {
                    startActivity(new Intent(this.getBaseContext(), ExternalThemeSelectionActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (preference.getKey().equals("widgetThemeSelection")) {
                // launch widget skin selection activity
                try {
                    Intent webIntent = new Intent(this.getBaseContext(), WidgetThemeSelectionActivity.class);
                    webIntent.putExtra("package_name", "com.zalrotra.transparentclockweather");
                    startActivity(webIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (preference.getKey().equals("timeFontSelection")) {
                // launch font selection activity
                try {
                    startActivity(new Intent(this.getBaseContext(), FontSelectionActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (preference.getKey().equals("weatherIconsTheme")) {
                // launch weather icons skin selection activity
                try {
                    startActivity(new Intent(this.getBaseContext(), WeatherIconsThemeSelectionActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (preference.getKey().equals("settingsHelp")) {
                // display help activity
                try {
                    Intent webIntent = new Intent(this.getBaseContext(), ViewHtmlActivity.class);
                    webIntent.putExtra("p_html_file", "file:///android_asset/help.html");
                    startActivity(webIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (preference.getKey().equals("settingsReleaseNotes")) {
                // display release notes html dialog
                dialog = new AlertDialog.Builder(this).create();
                DialogUtils.showHtmlDialog(dialog, this,
                        "file:///android_asset/release_notes.html",
                        getResources().getString(R.string.release_notes),
                        getResources().getString(R.string.button_close));
            } else if (preference.getKey().equals("settingsRateWidget")) {
                // rate the widget
                Uri uri = Uri.parse("http://market.android.com/details?id=com.zalrotra.transparentclockweather");
                // Opens the widget's store page with ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW).setData(uri));
            } else if (preference.getKey().equals("useMyLocation")) {
                // By the time this click runs, the change listener has already handled
                // useMyLocation, and the checkbox shows its new state.
                updateLocationEnabled();
            } else if (preference.getKey().equals("displayMoonPhase")) {
                updateMoonPhaseIfDayEnabled();
            } else if (preference.getKey().equals("displayExtendedLocationName")) {
                updateLocationNameEnabled();
            } else if (preference.getKey().equals("selectLocation")) {
                // select a new location
                try {
                    Intent sl = new Intent(this.getBaseContext(), SelectLocationActivity.class);
                    sl.putExtra("p_add_to_ml", "0");
                    // Result code 100 is not handled in onActivityResult, so nothing here reacts
                    // when the user returns from location selection.
                    startActivityForResult(sl, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (preference.getKey().equals("display24HourTime")) {
                updateAmPmEnabled();
            } else if (preference.getKey().equals("display_system_info_panel")) {
                // nothing to do here
            } else if (preference.getKey().equals("display_battery_info_panel")) {
                updateBatteryLevelLowEnabled();
            } else if (preference.getKey().equals("backupLocations")) {
                // If a backup already exists, the user must confirm the overwrite, and the
                // dialog's buttons go to this listener. Otherwise the locations are backed up
                // straight away, and the count from LocationBackup.getBackupCount(true) fills the
                // placeholder in the confirmation message.
                PreferencesActivityClosure6 dialogClickListener = new PreferencesActivityClosure6(this);

                if (LocationBackup.hasBackup()) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getResources().getString(R.string.lbr_backup_locations))
                                .setMessage(getResources().getString(R.string.lbr_confirm_overwrite_locations))
                                .setPositiveButton(getResources().getString(R.string.ls_yes), dialogClickListener)
                                .setNegativeButton(getResources().getString(R.string.ls_no), dialogClickListener);
                        dialog = builder.create();
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LocationBackup.backupLocations(LocationHolder.locations, true);
                    AppLog.showMessage(getBaseContext(), String.format(getResources().getString(R.string.lbr_locations_backed_up),
                            LocationBackup.getBackupCount(true)));
                }

            } else if (preference.getKey().equals("restoreLocations")) {
                // Restore is offered only when a backup exists. Otherwise the user just sees a
                // no-backup message and no dialog opens.
                if (!LocationBackup.hasBackup()) {
                    AppLog.showMessage(this, getString(R.string.lbr_no_backup_found));
                } else {
                    PreferencesActivityClosure7 dialogClickListener = new PreferencesActivityClosure7(this);
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getResources().getString(R.string.lbr_restore_locations))
                                .setMessage(getResources().getString(R.string.lbr_confirm_restore_locations))
                                .setPositiveButton(getResources().getString(R.string.ls_yes), dialogClickListener)
                                .setNegativeButton(getResources().getString(R.string.ls_no), dialogClickListener);
                        dialog = builder.create();
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (preference.getKey().equals("backupSettings")) {
                // Prompts for a settings name, prefilled with "settings". The Ok listener is given
                // the EditText itself, and Cancel gets its own listener. The dialog goes in the
                // static field so onPause can dismiss it.
                dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle(getResources().getString(R.string.save_settings));
                dialog.setMessage(getResources().getString(R.string.enter_settings_name));
                final EditText input = new EditText(this);
                dialog.setView(input);
                input.setText("settings");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getResources().getString(R.string.btnOk),
                        new PreferencesActivityClosure4(this, input)
                );
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        getResources().getString(R.string.btnCancel),
                        new PreferencesActivityClosure5(this)
                );
                dialog.show();
            } else if (preference.getKey().equals("restoreSettings")) {
                // launch settings selection activity
                try {
                    Intent webIntent = new Intent(this.getBaseContext(), SettingsSelectionActivity.class);
                    // Request code 105 ties the chosen settings file to the restore branch in
                    // onActivityResult.
                    startActivityForResult(webIntent, 105);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (preference.getKey().equals("displayDateInfo")) {
                updateDateInfoEnabled();
            } else if (preference.getKey().equals("useDefaultTextColors")) {
                updateTextColorsEnabled();
            } else if (preference.getKey().equals("sendLog")) {
                // The log is prepared before mailing so that the file at getLogPath is ready when
                // it is attached.
                AppLog.prepareLog();
                MailUtils.sendMail(this, AppLog.getLogPath());
            } else if (preference.getKey().equals("clearCache")) {
                // Deletes the cached files under AppLog's cache directory, then confirms with a
                // message.
                CacheUtils.deleteCache(AppLog.getCacheDir());
                AppLog.showMessage(PreferencesActivity.this,
                        getResources().getString(R.string.msg_cached_files_deleted));
            } else if (preference.getKey().equals("textColor")) {
                showColorPicker("textColor");
            } else if (preference.getKey().equals("timeColor")) {
                // Each color entry passes its own key, which is both where the starting color is
                // read and the key handed to the picker's Ok listener.
                showColorPicker("timeColor");
            } else if (preference.getKey().equals("timeStrokeColor")) {
                showColorPicker("timeStrokeColor");
            } else if (preference.getKey().equals("nextAlarmColor")) {
                showColorPicker("nextAlarmColor");
            } else if (preference.getKey().equals("nextEventColor")) {
                showColorPicker("nextEventColor");
            } else if (preference.getKey().equals("amPmColor")) {
                showColorPicker("amPmColor");
            } else if (preference.getKey().equals("weekNumberColor")) {
                showColorPicker("weekNumberColor");
            } else if (preference.getKey().equals("systemInfoColor")) {
                showColorPicker("systemInfoColor");
            } else if (preference.getKey().equals("batteryLevelColor")) {
                showColorPicker("batteryLevelColor");
            } else if (preference.getKey().equals("dateColor")) {
                showColorPicker("dateColor");
            } else if (preference.getKey().equals("locationColor")) {
                showColorPicker("locationColor");
            } else if (preference.getKey().equals("weatherConditionColor")) {
                showColorPicker("weatherConditionColor");
            } else if (preference.getKey().equals("temperatureColor")) {
                showColorPicker("temperatureColor");
            } else if (preference.getKey().equals("hiColor")) {
                showColorPicker("hiColor");
            } else if (preference.getKey().equals("loColor")) {
                showColorPicker("loColor");
            } else if (preference.getKey().equals("feelsLikeColor")) {
                showColorPicker("feelsLikeColor");
            } else if (preference.getKey().equals("windSpeedColor")) {
                showColorPicker("windSpeedColor");
            } else if (preference.getKey().equals("humidityColor")) {
                showColorPicker("humidityColor");
            } else if (preference.getKey().equals("baroPressureColor")) {
                showColorPicker("baroPressureColor");
            } else if (preference.getKey().equals("hourClickAction")) {
                // Each tap target passes its own pair of package and class keys. Weekday taps use
                // the dateClick pair.
                openApplicationSelection("hourClickPackageName", "hourClickClassName");
            } else if (preference.getKey().equals("minutesClickAction")) {
                openApplicationSelection("minutesClickPackageName", "minutesClickClassName");
            } else if (preference.getKey().equals("weekdayClickAction")) {
                openApplicationSelection("dateClickPackageName", "dateClickClassName");
            } else if (preference.getKey().equals("useDefaultAlarmApplication")) {
                // These two branches re-run the enabled-state helpers, so the custom hour and
                // minutes actions follow their default checkboxes.
                updateAlarmApplicationEnabled();
            } else if (preference.getKey().equals("useDefaultMinutesAction")) {
                updateMinutesActionEnabled();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Records the current location refresh limits at the start of each visit. onPause compares
     * against them, so a change made while the screen is open triggers reconfiguration exactly
     * once on leaving.
     */
    protected void onResume() {
        try {
            lastRefreshTime = AppState.prefs.getInt("locationMinRefreshTime", 30);
            lastRefreshDistance = AppState.prefs.getInt("locationMinRefreshDistance", 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

}		// end class

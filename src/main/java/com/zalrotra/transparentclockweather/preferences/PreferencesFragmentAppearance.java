/*
 * Appearance settings screen. It loads its preference XML, titles the toolbar, and registers
 * itself as click listener for the theme, font, advanced and per-element colour entries.
 * onPreferenceClick dispatches on the clicked key: theme and font keys start their selection
 * activities, the advanced key swaps in the advanced fragment, and colour keys open a colour
 * picker seeded with the colour stored under that key. The picker lives in a static field so that
 * onPause can dismiss it; the OK listener receives this fragment and the key, and the Cancel
 * listener receives the fragment.
 */
package com.zalrotra.transparentclockweather.preferences;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;

import com.zalrotra.colorpicker.ColorPickerDialog;
import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.skinning.fonts.FontSelectionActivity;
import com.zalrotra.transparentclockweather.skinning.weatherbackgrounds.WeatherBackgroundThemeSelectionActivity;
import com.zalrotra.transparentclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.transparentclockweather.skinning.widgetthemes.WidgetThemeSelectionActivity;
import com.zalrotra.utilities.AppPreferences;

public class PreferencesFragmentAppearance extends PreferencesFragmentBase implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Static, so all instances share it; each showColorPicker call replaces it, and onPause reads
     * it to dismiss a picker still on screen.
     */
    static ColorPickerDialog colorPickerDialog = null;
    /**
     * Colour handed to the ColorPickerDialog constructor; the stored-colour fallback in
     * showColorPicker is also white but is written separately.
     */
    int defaultColor = Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must define every key looked up below, because findPreference returns null for a
        // missing key and the listener call on it would throw.
        addPreferencesFromResource(R.xml.preferences_appearance);
        setToolbarTitle(getResources().getString(R.string.appearance_settings));
        applyBackIcon();

        findPreference("widgetThemeSelection").setOnPreferenceClickListener(this);
        findPreference("weatherIconsTheme").setOnPreferenceClickListener(this);
        // This key comes from a string resource, and onPreferenceClick compares against the same
        // resource.
        findPreference(getResources().getString(R.string.prefs_appearance_advanced)).setOnPreferenceClickListener(this);

        findPreference("timeColor").setOnPreferenceClickListener(this);
        findPreference("timeBorderColor").setOnPreferenceClickListener(this);
        findPreference("dateColor").setOnPreferenceClickListener(this);
        findPreference("amPmColor").setOnPreferenceClickListener(this);
        findPreference("weekNumberColor").setOnPreferenceClickListener(this);
        findPreference("systemInfoColor").setOnPreferenceClickListener(this);
        findPreference("batteryLevelColor").setOnPreferenceClickListener(this);
        findPreference("nextAlarmColor").setOnPreferenceClickListener(this);
        findPreference("nextEventColor").setOnPreferenceClickListener(this);

        findPreference("locationColor").setOnPreferenceClickListener(this);
        findPreference("weatherConditionColor").setOnPreferenceClickListener(this);
        findPreference("temperatureColor").setOnPreferenceClickListener(this);
        findPreference("hiColor").setOnPreferenceClickListener(this);
        findPreference("loColor").setOnPreferenceClickListener(this);

        findPreference("feelsLikeColor").setOnPreferenceClickListener(this);
        findPreference("windSpeedColor").setOnPreferenceClickListener(this);
        findPreference("humidityColor").setOnPreferenceClickListener(this);
        findPreference("baroPressureColor").setOnPreferenceClickListener(this);
        findPreference("dewPointColor").setOnPreferenceClickListener(this);
        findPreference("chanceOfRainColor").setOnPreferenceClickListener(this);

        findPreference("timeFontSelection").setOnPreferenceClickListener(this);
    }

    @Override
    public void onPause() {
        // A dialog still showing when the window goes away would leak it, so it is dismissed
        // before super.onPause.
        if (colorPickerDialog != null && colorPickerDialog.isShowing()) {
            colorPickerDialog.dismiss();
        }

        super.onPause();
    }

    /**
     * Shows the colour stored under pref, or white, as both the original and current colour, with
     * initialize called before either is set. OK gives ColorPickerOkListener this key. Any
     * exception while building or showing the dialog is only printed.
     */
    private void showColorPicker(final String pref) {
        try {
            // Reads the same named preference file that PreferencesFragmentBase gives the
            // preference manager.
            int curColor = AppPreferences.getInstance(getActivity(), "com.zalrotra.transparentclockweather").getInt(pref, Color.WHITE);
            colorPickerDialog = new ColorPickerDialog(getActivity(), defaultColor);
            colorPickerDialog.initialize();
            colorPickerDialog.setOriginalColor(curColor);
            colorPickerDialog.setColor(curColor);
            colorPickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new ColorPickerOkListener(this, pref));
            colorPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new ColorPickerCancelListener(this));

            colorPickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false rejects any change routed to this listener, so no such value is saved
     * through it.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Each branch calls getKey().equals, so every preference that reaches this method must
        // have a key.
        if (preference.getKey().equals("widgetThemeSelection")) {
            try {
                Intent themeSelection = new Intent(getActivity(), WidgetThemeSelectionActivity.class);
                themeSelection.putExtra("package_name", "com.zalrotra.transparentclockweather");
                startActivity(themeSelection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (preference.getKey().equals("weatherBackgroundTheme")) {
            try {
                Intent themeSelection = new Intent(getActivity(), WeatherBackgroundThemeSelectionActivity.class);
                startActivity(themeSelection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (preference.getKey().equals("weatherIconsTheme")) {
            try {
                Intent themeSelection = new Intent(getActivity(), WeatherIconsThemeSelectionActivity.class);
                startActivity(themeSelection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (preference.getKey().equals(getResources().getString(R.string.prefs_appearance_advanced))) {
            // Replaces the container's content with the advanced fragment and pushes the step onto
            // the back stack under the advanced title, so Back returns to this screen.
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new PreferencesFragmentAppearanceAdvanced())
                    .addToBackStack(getResources().getString(R.string.appearance_advanced_settings))
                    .commit();
        } else if (preference.getKey().equals("timeFontSelection")) {
            try {
                startActivity(new Intent(getActivity(), FontSelectionActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (preference.getKey().equals("textColor")) {
            // Each colour branch passes its own key, so the picker reads, and the OK listener
            // receives, exactly that preference.
            showColorPicker("textColor");
        } else if (preference.getKey().equals("timeColor")) {
            showColorPicker("timeColor");
        } else if (preference.getKey().equals("timeBorderColor")) {
            showColorPicker("timeBorderColor");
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
        } else if (preference.getKey().equals("dewPointColor")) {
            showColorPicker("dewPointColor");
        } else if (preference.getKey().equals("chanceOfRainColor")) {
            showColorPicker("chanceOfRainColor");
        }
        // Returns false on every path, so the click is never reported as handled and the
        // preference's own default click handling still runs.
        return false;
    }
}

/*
 * Binds the quick settings screen to the "com.zalrotra.transparentclockweather" preferences file,
 * shows each chosen unit as a readable summary and keeps dependent options enabled or disabled.
 * onCreate loads the XML and finds each preference by key. It registers this fragment as the click
 * listener for the checkboxes and the location entry, and as the change listener for the four unit
 * lists, then fills in summaries and enabled states. Later clicks and changes go through the same
 * helpers. onPause compares the use-my-location checkbox with the value read at creation and
 * passes any change on to the shared location object.
 */
package com.zalrotra.transparentclockweather.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.WidgetSettings;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.weather.base.UnitConverter;
import com.zalrotra.weatherinterface.AddLocationActivity;

/**
 * Settings screen for clock format, units and location; it reads and writes the
 * "com.zalrotra.transparentclockweather" preferences file, the same file the services read.
 */
public class QuickPreferencesFragmentMain extends PreferencesFragmentBase
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private CheckBoxPreference displayAmPmPref;
    private CheckBoxPreference use24HourPref;
    private CheckBoxPreference displayDateInfoPref;
    private ListPreference windSpeedUnitPref;
    private ListPreference temperatureUnitPref;
    private ListPreference pressureUnitPref;
    private ListPreference visibilityUnitPref;
    private Preference selectLocationPref;
    private CheckBoxPreference useMyLocationPref;

    /**
     * Use-my-location value as stored when the screen was created, defaulting to true if the key
     * was never saved. onPause compares the checkbox against it.
     */
    private boolean wasUsingMyLocation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before addPreferencesFromResource, so the inflated preferences read and save
        // their values in this named file and not in the default one.
        getPreferenceManager().setSharedPreferencesName("com.zalrotra.transparentclockweather");
        addPreferencesFromResource(R.xml.quick_preferences);

        setToolbarTitle(getResources().getString(R.string.settings_category));
        applyBackIcon();

        displayAmPmPref = (CheckBoxPreference) findPreference("displayAmPm");

        use24HourPref = (CheckBoxPreference) findPreference("display24HourTime");
        use24HourPref.setOnPreferenceClickListener(this);

        selectLocationPref = (Preference) findPreference("selectLocation");
        selectLocationPref.setOnPreferenceClickListener(this);

        displayDateInfoPref = (CheckBoxPreference) findPreference("displayDateInfo");
        displayDateInfoPref.setOnPreferenceClickListener(this);

        useMyLocationPref = (CheckBoxPreference) findPreference("useMyLocation");
        useMyLocationPref.setOnPreferenceClickListener(this);

        windSpeedUnitPref = (ListPreference) findPreference("windSpeedUnit");
        // The unit lists are looked up with null checks, so a layout without one of them still
        // loads; the summary code below repeats the same checks.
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

        wasUsingMyLocation = AppPreferences.getInstance(getActivity(), "com.zalrotra.transparentclockweather").getBoolean("useMyLocation", true);

        // set values
        if (windSpeedUnitPref != null) {
            // Each summary shows the readable name for the stored unit code, falling back to mph,
            // f, mbar and mi when nothing is stored; onPreferenceChange keeps them current
            // afterwards.
            windSpeedUnitPref.setSummary(UnitConverter.getWindSpeedUnitName(getActivity(),
                    AppPreferences.getInstance(getActivity(), "com.zalrotra.transparentclockweather").getString("windSpeedUnit", "mph")));
        }
        if (temperatureUnitPref != null) {
            temperatureUnitPref.setSummary(UnitConverter.getTemperatureUnitName(getActivity(),
                    AppPreferences.getInstance(getActivity(), "com.zalrotra.transparentclockweather").getString("temperatureUnit", "f")));
        }
        if (pressureUnitPref != null) {
            pressureUnitPref.setSummary(UnitConverter.getPressureUnitName(getActivity(),
                    AppPreferences.getInstance(getActivity(), "com.zalrotra.transparentclockweather").getString("pressureUnit", "mbar")));
        }
        if (visibilityUnitPref != null) {
            visibilityUnitPref.setSummary(UnitConverter.getVisibilityUnitName(getActivity(),
                    AppPreferences.getInstance(getActivity(), "com.zalrotra.transparentclockweather").getString("visibilityUnit", "mi")));
        }

        // Initial enabled states come from the checkbox values just loaded, so AM/PM and manual
        // location start greyed out when 24-hour time or my-location is on.
        updateAmPmEnabled();
        updateSelectLocationEnabled();
    }

    @Override
    public void onPause() {
        try {
            // if location settings changed, update myLocation
            if (wasUsingMyLocation != useMyLocationPref.isChecked()) {
                WidgetSettings.getInstance(getActivity()).getMyLocation().setUseMyLocation(
                        useMyLocationPref.isChecked(), "QuickPreferencesActivity");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The base result is ignored and false is returned in every case.
        super.onPreferenceTreeClick(preferenceScreen, preference);

        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the unit lists register this listener. Returning true lets the new value be saved;
        // false would reject it. The summary is built from newValue because the stored value has
        // not changed yet when this runs. Example: choosing "f" for temperatureUnit sets its
        // summary to getTemperatureUnitName(activity, "f").
        boolean result = true;
        if (preference.getKey().equals("windSpeedUnit")) {
            windSpeedUnitPref.setSummary(UnitConverter.getWindSpeedUnitName(getActivity(), (String) newValue));
        } else if (preference.getKey().equals("temperatureUnit")) {
            temperatureUnitPref.setSummary(UnitConverter.getTemperatureUnitName(getActivity(), (String) newValue));
        } else if (preference.getKey().equals("visibilityUnit")) {
            visibilityUnitPref.setSummary(UnitConverter.getVisibilityUnitName(getActivity(), (String) newValue));
        } else if (preference.getKey().equals("pressureUnit")) {
            pressureUnitPref.setSummary(UnitConverter.getPressureUnitName(getActivity(), (String) newValue));
        } else {
            result = false;
        }
        return result;
    }

    private void updateAmPmEnabled() {
        try {
            // AM/PM is enabled exactly when 24-hour time is off; any exception here is printed and
            // ignored.
            displayAmPmPref.setEnabled(!use24HourPref.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSelectLocationEnabled() {
        try {
            // Manual location choice is enabled only while use-my-location is unchecked.
            selectLocationPref.setEnabled(!useMyLocationPref.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            if (preference.getKey().equals("useMyLocation")) {
                updateSelectLocationEnabled();
            } else if (preference.getKey().equals("selectLocation")) {
                // open the location selection activity
                Intent intent;
                try {
                    intent = new Intent(getActivity(), AddLocationActivity.class);
                    // Opens the location picker with p_add_to_ml set to "0" and request code 100;
                    // if it fails to start, the error is printed and swallowed.
                    intent.putExtra("p_add_to_ml", "0");
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (preference.getKey().equals("display24HourTime")) {
                updateAmPmEnabled();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}

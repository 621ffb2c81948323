/*
 * Quick settings screen inflated from quick_preferences over the app's named shared-preferences
 * file, covering clock format, date display, location source and weather units. Each unit list
 * shows the readable name of its stored value as its summary and updates it when the choice
 * changes. The AM/PM box is enabled only while 24-hour time is off, and Select Location only while
 * Use My Location is off. Leaving via Back notifies AppState.settingsListener and, when the
 * launching intent asked for it, opens the weather forecast. A changed Use My Location value is
 * pushed to AppState.locationUpdater in onPause.
 */
package com.zalrotra.transparentclockweather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.weather.units.UnitFormatter;
import com.zalrotra.weatherinterface.SelectLocationActivity;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

public class QuickPreferencesActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	private CheckBoxPreference displayAmPmPref;

	private CheckBoxPreference display24HourPref;
	private CheckBoxPreference displayDateInfoPref;
	private CheckBoxPreference useMyLocationPref;
	private Preference selectLocationPref;

	private ListPreference windSpeedPref;
	private ListPreference temperaturePref;
	private ListPreference pressurePref;
	private ListPreference visibilityPref;

	/**
	 * Use My Location as it was when the screen was built; onPause compares against it so the
	 * updater hears only about a real change.
	 */
	private boolean initialUseMyLocation = false;

	/**
	 * Static, so it holds the value from the most recent onCreate.
	 */
	private static boolean launchWeatherForecast = false;

	/**
	 * Runs on Back: notifies the settings listener (failures are printed and ignored), optionally
	 * opens the forecast, then finishes.
	 */
	private void exitScreen() {
		try {
			if (AppState.settingsListener != null){
				AppState.settingsListener.onSettingsClosed("QuickPreferencesActivity");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (launchWeatherForecast) {
			startActivity(new Intent(getBaseContext(),
					WeatherForecastActivity.class));
		}
		finish();
	}

	/**
	 * Inverse of the 24-hour box: with 24-hour checked, the AM/PM box is disabled.
	 */
	private void toggleAmPmEnabled() {
		try {
			displayAmPmPref.setEnabled(!display24HourPref.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void toggleSelectLocationEnabled() {
		try {
			selectLocationPref.setEnabled(!useMyLocationPref.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitScreen();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			// A missing extra sets the flag to false.
			launchWeatherForecast = "1".equals(getIntent().getStringExtra(
					"launch_weather_forecast"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set at creation, so any caller that started this screen for a result gets RESULT_OK with
		// its own intent back.
		try {
			setResult(RESULT_OK, getIntent());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {			
			// Creates the shared AppPreferences if it does not exist yet, using the same name
			// given to the preference manager below.
			if (AppState.prefs == null) {
				AppState.prefs = new AppPreferences(this, "com.zalrotra.transparentclockweather");		
			}

			// Must come before addPreferencesFromResource so that the inflated preferences bind to
			// this named file and not to the default one.
			getPreferenceManager().setSharedPreferencesName("com.zalrotra.transparentclockweather");
			addPreferencesFromResource(R.xml.quick_preferences);

			// get prefs
			displayAmPmPref = (CheckBoxPreference) findPreference("displayAmPm");
			// These keys are used without null checks, so the XML must define them; a missing one
			// throws, is caught, and the rest of setup is skipped.
			display24HourPref = (CheckBoxPreference) findPreference("display24HourTime");
			display24HourPref.setOnPreferenceClickListener(this);
			selectLocationPref = (Preference) findPreference("selectLocation");
			selectLocationPref.setOnPreferenceClickListener(this);
			displayDateInfoPref = (CheckBoxPreference) findPreference("displayDateInfo");
			displayDateInfoPref.setOnPreferenceClickListener(this);
			useMyLocationPref = (CheckBoxPreference) findPreference("useMyLocation");
			useMyLocationPref.setOnPreferenceClickListener(this);

			windSpeedPref = (ListPreference) findPreference("windSpeedUnit");
			// The unit lists are optional in the XML, so each one is null-checked here and below.
			if (windSpeedPref != null)
				windSpeedPref.setOnPreferenceChangeListener(this);
			temperaturePref = (ListPreference) findPreference("temperatureUnit");
			if (temperaturePref != null)
				temperaturePref.setOnPreferenceChangeListener(this);
			pressurePref = (ListPreference) findPreference("pressureUnit");
			if (pressurePref != null)
				pressurePref.setOnPreferenceChangeListener(this);
			visibilityPref = (ListPreference) findPreference("visibilityUnit");
			if (visibilityPref != null)
				visibilityPref.setOnPreferenceChangeListener(this);

			// The defaults mph, f, mbar and mi are used when nothing is stored yet.
			if (windSpeedPref != null)
				windSpeedPref.setSummary(UnitFormatter.getWindSpeedUnitName(AppState.prefs.getString(
						"windSpeedUnit", "mph")));
			if (temperaturePref != null)
				temperaturePref.setSummary(UnitFormatter.getTemperatureUnitName(AppState.prefs.getString(
						"temperatureUnit", "f")));
			if (pressurePref != null)
				pressurePref.setSummary(UnitFormatter.getPressureUnitName(AppState.prefs.getString(
						"pressureUnit", "mbar")));
			if (visibilityPref != null)
				visibilityPref.setSummary(UnitFormatter.getVisibilityUnitName(AppState.prefs.getString(
						"visibilityUnit", "mi")));

			initialUseMyLocation = useMyLocationPref.isChecked();

			// disable some preferences
			toggleAmPmEnabled();
			toggleSelectLocationEnabled();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// onBackPressed exists only from API level 5, so older releases handle Back here; SDK
			// is the release number as a string.
			if (Integer.parseInt(Build.VERSION.SDK) < 5) {
				exitScreen();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {		
		try {
			getPreferenceScreen().getSharedPreferences()
					.unregisterOnSharedPreferenceChangeListener(this);

			if (initialUseMyLocation != useMyLocationPref.isChecked()) {
				// Passes the new value with the string QuickPreferencesActivity as the second
				// argument.
				AppState.locationUpdater.setUseMyLocation(useMyLocationPref.isChecked(), "QuickPreferencesActivity");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.getKey().equals("windSpeedUnit"))
			windSpeedPref.setSummary(UnitFormatter
					.getWindSpeedUnitName((String) newValue));
		else if (preference.getKey().equals("temperatureUnit"))
			temperaturePref.setSummary(UnitFormatter
					.getTemperatureUnitName((String) newValue));
		else if (preference.getKey().equals("visibilityUnit"))
			visibilityPref
					.setSummary(UnitFormatter.getVisibilityUnitName((String) newValue));
		else if (preference.getKey().equals("pressureUnit"))
			pressurePref.setSummary(UnitFormatter.getPressureUnitName((String) newValue));
		else
			return false;

		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		try {
			if (preference.getKey().equals("useMyLocation")) {
				toggleSelectLocationEnabled();
			} else if (preference.getKey().equals("selectLocation")) {
				// select location
				try {
					Intent i = new Intent(getBaseContext(),
							SelectLocationActivity.class);
					// Opens location selection with p_add_to_ml set to "0"; the result comes back
					// with request code 100.
					i.putExtra("p_add_to_ml", "0");
					startActivityForResult(i, 100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (preference.getKey().equals("display24HourTime")) {
				toggleAmPmEnabled();
			} else if (preference.getKey().equals("displayDateInfo")) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Registered here and removed in onPause, so the listener is attached only while the
		// screen is in the foreground.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

}

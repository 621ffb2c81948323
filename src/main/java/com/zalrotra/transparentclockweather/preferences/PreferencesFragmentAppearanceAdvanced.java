/*
 * Advanced appearance settings screen that loads its preference XML, sets the advanced title and
 * shows the back icon. The UV index checkbox is kept only when the resolved weather provider is
 * WUN or FORECA; for any other provider it is removed from the advanced category. The change and
 * click callbacks return false and do nothing else.
 */
package com.zalrotra.transparentclockweather.preferences;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.WidgetSettings;
import com.zalrotra.transparentclockweather.utilities.WeatherProviderResolver;
import com.zalrotra.weather.WeatherProvider;

public class PreferencesFragmentAppearanceAdvanced extends PreferencesFragmentBase implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_appearance_advanced);
        setToolbarTitle(getResources().getString(R.string.appearance_advanced_settings));
        applyBackIcon();

        CheckBoxPreference pref;

        // Everything below is skipped when the XML has no ewDisplayUVIndex entry.
        pref = (CheckBoxPreference) findPreference("ewDisplayUVIndex");
        if (pref != null) {
            boolean isWunProvider = false;

            // getWeatherPrefs is called with an empty name before each provider lookup, and its
            // result is not kept.
            WidgetSettings.getInstance(getActivity()).getWeatherPrefs("");
            boolean uvIndexSupported = false;
            // WUN keeps the checkbox through isWunProvider alone; otherwise only FORECA sets
            // uvIndexSupported.
            if (WeatherProviderResolver.getProvider(getActivity()) == WeatherProvider.WUN) {
                isWunProvider = true;
            } else {
                WidgetSettings.getInstance(getActivity()).getWeatherPrefs("");
                if (WeatherProviderResolver.getProvider(getActivity()) == WeatherProvider.FORECA) {
                    uvIndexSupported = true;
                }
            }

            // the UV index option is only kept for providers that deliver it
            if (!uvIndexSupported && !isWunProvider) {
                // Removal needs the category found under this key; if it is absent, the checkbox
                // stays.
                PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("prefsAppearanceAdvancedCategory");
                if (preferenceScreen != null) {
                    preferenceScreen.removePreference(pref);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}

/*
 * Base preference fragment for the settings screens. onCreate sets the shared WeatherPrefs
 * instance when none exists, points the preference manager at the app's named preference file, and
 * caches the activity's toolbar. setToolbarTitle and applyBackIcon act on that cached toolbar, do
 * nothing when it was not found, and so only take effect after super.onCreate.
 */
package com.zalrotra.transparentclockweather.preferences;

import android.os.Bundle;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;

import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.WidgetSettings;
import com.zalrotra.weather.prefs.WeatherPrefs;

public class PreferencesFragmentBase extends PreferenceFragment {

    private String title = "";
    Toolbar toolbar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load weather preferences
        if (WeatherPrefs.getInstance() == null) {
            WeatherPrefs.setInstance(WidgetSettings.getInstance(getActivity()).getWeatherPrefs("prefs"));
        }

        // Subclass preferences read and write this named file instead of the default preference
        // file.
        getPreferenceManager().setSharedPreferencesName("com.zalrotra.transparentclockweather");

        // Looked up in the activity, so the activity layout must already contain the actionbar
        // view at this point.
        toolbar = getActivity().findViewById(R.id.actionbar);

        try {
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.ic_up);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void setToolbarTitle(String title) {
        this.title = title;
        try {
            if (toolbar != null) {
                toolbar.setTitle(this.title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applyBackIcon() {
        try {
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.ic_up);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

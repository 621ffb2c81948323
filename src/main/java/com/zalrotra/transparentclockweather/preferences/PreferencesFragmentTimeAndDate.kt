package com.zalrotra.transparentclockweather.preferences

import android.os.Bundle
import android.text.format.DateFormat
import androidx.preference.CheckBoxPreference
import com.zalrotra.transparentclockweather.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * App-wide time and date settings: the 24-hour clock and the date format. The values are applied
 * when the settings activity pauses, like those of the other screens.
 */
@AndroidEntryPoint(CoroutinePreferenceFragment::class)
class PreferencesFragmentTimeAndDate : Hilt_PreferencesFragmentTimeAndDate() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate sets up the preference manager that addPreferencesFromResource needs, and
        // reads the widget arguments.
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences_time_date)
        setScreenTitle(resources.getString(R.string.time_date))

        // Until the user picks one, the clock follows the system setting; the box shows that.
        if (!prefs.contains("display24HourTime")) {
            // This runs only while the key is absent. Once a value is stored, the box shows the
            // stored value instead.
            findPreference<CheckBoxPreference>("display24HourTime")?.isChecked =
                DateFormat.is24HourFormat(requireContext())
        }
    }
}

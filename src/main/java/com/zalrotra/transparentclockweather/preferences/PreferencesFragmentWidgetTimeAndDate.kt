/*
 * Shows a widget's time and date settings, removing entries its size cannot use and any listed in
 * its hiddenFields value. It uses the same load and save cycle as the shortcut screen, moving
 * values between id 0 and the current widget id through WidgetPrefsUtilities in onCreate, onPause
 * and onResume. Seek bar entries open their own dialog fragment, and every other dialog preference
 * uses the default one.
 */
package com.zalrotra.transparentclockweather.preferences

import android.os.Bundle
import androidx.preference.Preference
import com.zalrotra.transparentclockweather.R
import com.zalrotra.widgets.seekbarpreference.OnSeekbarChangeListener
import com.zalrotra.widgets.seekbarpreference.SeekBarPreference
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(CoroutinePreferenceFragment::class)
class PreferencesFragmentWidgetTimeAndDate : Hilt_PreferencesFragmentWidgetTimeAndDate(),
    Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener,
    OnSeekbarChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(resources.getString(R.string.widget_preference_category_time_title))
        setNavIcon(R.drawable.ic_arrow_back)
        // The order is the same as on the other widget screens: save id 0, then load the widget,
        // and onPause does the reverse.
        WidgetPrefsUtilities.saveTimeDateSettings(0, getPrefs())
        WidgetPrefsUtilities.loadTimeDateSettings(mWidgetId, getPrefs())
        addPreferencesFromResource(R.xml.widget_time_and_date_prefs)
        // An empty stored value splits into a single empty key.
        val hiddenFields = getPrefs().getString(mWidgetId, "hiddenFields", "").split(",")
        val widgetSize = mWidgetSize
        val clockSizes = WidgetPrefsUtilities.clockWidgetSizes
        val dateSizes = WidgetPrefsUtilities.dateWidgetSizes
        val secondsSizes = WidgetPrefsUtilities.secondsWidgetSizes
        // The next alarm goes with clock sizes and the date fields with date sizes, while seconds
        // and AM/PM padding go with seconds sizes.
        WidgetPrefsUtilities.removePreferenceIfUnsupported(this, "widgetTimeDateSettings", "displayNextAlarm", clockSizes, widgetSize)
        WidgetPrefsUtilities.removePreferenceIfUnsupported(this, "widgetTimeDateSettings", "displayDateInfo", dateSizes, widgetSize)
        WidgetPrefsUtilities.removePreferenceIfUnsupported(this, "widgetTimeDateSettings", "widget_date_format", dateSizes, widgetSize)
        WidgetPrefsUtilities.removePreferenceIfUnsupported(this, "widgetTimeDateSettings", "displayWeekNumber", dateSizes, widgetSize)
        WidgetPrefsUtilities.removePreferenceIfUnsupported(this, "widgetTimeDateSettings", "displaySeconds", secondsSizes, widgetSize)
        WidgetPrefsUtilities.removePreferenceIfUnsupported(this, "widgetTimeDateSettings", "ampm_padding", secondsSizes, widgetSize)
        for (hiddenField in hiddenFields) {
            WidgetPrefsUtilities.removePreference(this, "widgetTimeDateSettings", hiddenField)
        }
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // The base method accepts only the library's built-in dialog types, so a SeekBarPreference
        // gets its own fragment, created from its key.
        if (preference is SeekBarPreference) {
            val manager = fragmentManager
            if (manager != null) {
                val dialogFragment =
                    SeekBarPreference.DialogPreferenceCompatDialogFragment.newInstance(preference.key)
                // The dialog is tied to this fragment as its target with request code 0, and when
                // fragmentManager is null the click shows nothing.
                dialogFragment.setTargetFragment(this, 0)
                dialogFragment.show(
                    manager,
                    null
                )
            }
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onPause() {
        WidgetPrefsUtilities.saveTimeDateSettings(mWidgetId, getPrefs())
        WidgetPrefsUtilities.loadTimeDateSettings(0, getPrefs())
        super.onPause()
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        // Returning true lets every change be stored.
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        WidgetPrefsUtilities.loadTimeDateSettings(mWidgetId, getPrefs())
    }
}

/*
 * Shows a widget's tap-shortcut settings, trimmed to what its size supports, and lets the user
 * pick an app for the hour, minutes and date taps. Settings move between id 0 and the current
 * widget id through WidgetPrefsUtilities: onCreate and onResume load the widget's values, and
 * onPause saves them under the widget id and then loads id 0. Entries are removed first by size
 * group, then by the widget's comma-separated hiddenFields value.
 */
package com.zalrotra.transparentclockweather.preferences

import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.ApplicationSelectionActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(CoroutinePreferenceFragment::class)
class PreferencesFragmentWidgetShortcuts : Hilt_PreferencesFragmentWidgetShortcuts(),
    Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(resources.getString(R.string.pref_widget_shortcuts))
        setNavIcon(R.drawable.ic_arrow_back)
        // Id 0 is saved before the widget's values are loaded, and onPause reverses the pair,
        // saving under mWidgetId and then loading 0.
        WidgetPrefsUtilities.saveShortcutSettings(0, getPrefs())
        WidgetPrefsUtilities.loadShortcutSettings(mWidgetId, getPrefs())
        addPreferencesFromResource(R.xml.widget_shortcut_preferences)
        // Splitting an empty stored value yields one empty string, so the loop below runs once
        // with an empty key, while "a,b" yields two keys.
        val hiddenFields = getPrefs().getString(mWidgetId, "hiddenFields", "").split(",")
        val widgetSize = mWidgetSize
        val clockSizes = WidgetPrefsUtilities.clockWidgetSizes
        val dateSizes = WidgetPrefsUtilities.dateWidgetSizes
        val hotspotSizes = WidgetPrefsUtilities.hotspotWidgetSizes
        // Each key is checked against the size list of the part it configures: hotspot keys here,
        // then clock keys, then date keys.
        WidgetPrefsUtilities.removePreferenceIfUnsupported(this, "widgetShortcutSettings", "enableDailyHourlyHotspot", hotspotSizes, widgetSize)
        WidgetPrefsUtilities.removePreferenceIfUnsupported(this, "widgetShortcutSettings", "showDailyHourlyHotspot", hotspotSizes, widgetSize)
        WidgetPrefsUtilities.removePreferenceIfUnsupported(
            this,
            "widgetShortcutSettings",
            "useDefaultAlarmApplication",
            clockSizes,
            widgetSize
        )
        WidgetPrefsUtilities.removePreferenceIfUnsupported(this, "widgetShortcutSettings", "hourClickAction", clockSizes, widgetSize)
        WidgetPrefsUtilities.removePreferenceIfUnsupported(
            this,
            "widgetShortcutSettings",
            "useDefaultMinutesAction",
            clockSizes,
            widgetSize
        )
        WidgetPrefsUtilities.removePreferenceIfUnsupported(this, "widgetShortcutSettings", "minutesClickAction", clockSizes, widgetSize)
        WidgetPrefsUtilities.removePreferenceIfUnsupported(this, "widgetShortcutSettings", "useDefaultDateAction", dateSizes, widgetSize)
        WidgetPrefsUtilities.removePreferenceIfUnsupported(this, "widgetShortcutSettings", "dateClickAction", dateSizes, widgetSize)
        WidgetPrefsUtilities.removePreferenceIfUnsupported(this, "widgetShortcutSettings", "weekdayClickAction", dateSizes, widgetSize)
        for (hiddenField in hiddenFields) {
            WidgetPrefsUtilities.removePreference(this, "widgetShortcutSettings", hiddenField)
        }
        // Only these three entries get this fragment as click listener, and onPreferenceClick maps
        // each one to its package and class keys.
        findPreference<Preference>("hourClickAction")?.onPreferenceClickListener = this
        findPreference<Preference>("minutesClickAction")?.onPreferenceClickListener = this
        findPreference<Preference>("dateClickAction")?.onPreferenceClickListener = this
    }

    override fun onPause() {
        WidgetPrefsUtilities.saveShortcutSettings(mWidgetId, getPrefs())
        WidgetPrefsUtilities.loadShortcutSettings(0, getPrefs())
        super.onPause()
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        return false
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            "hourClickAction" -> startAppSelection(
                "hourClickPackageName",
                "hourClickClassName"
            )
            "minutesClickAction" -> startAppSelection(
                "minutesClickPackageName",
                "minutesClickClassName"
            )
            "dateClickAction" -> startAppSelection(
                "dateClickPackageName",
                "dateClickClassName"
            )
        }
        // Returning false lets the default handling that follows the listener go on.
        return false
    }

    override fun onResume() {
        super.onResume()
        // This runs again after ApplicationSelectionActivity closes, because onPause loaded id 0
        // when it opened.
        WidgetPrefsUtilities.loadShortcutSettings(mWidgetId, getPrefs())
    }

    /**
     * The two arguments are preference key names, not an app's names, and they are sent as the
     * al_package and al_class extras along with the widget id and size.
     */
    fun startAppSelection(packageName: String, className: String) {
        try {
            val intent = Intent(activity, ApplicationSelectionActivity::class.java)
            intent.putExtra("al_package", packageName)
            intent.putExtra("al_class", className)
            intent.putExtra("widget_id", mWidgetId)
            intent.putExtra("widget_size", mWidgetSize)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

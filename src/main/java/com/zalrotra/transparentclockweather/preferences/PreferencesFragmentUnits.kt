/*
 * Shows the unit choices for wind speed, temperature, pressure, precipitation and visibility, each
 * as a list preference whose summary is the readable unit name. onCreate keeps references to the
 * five lists, makes this fragment their change listener and fills the summaries from stored
 * values. onPreferenceChange then rewrites the matching summary from the newly picked value.
 */
package com.zalrotra.transparentclockweather.preferences

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.weather.base.WeatherUnitUtilities
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(CoroutinePreferenceFragment::class)
class PreferencesFragmentUnits : Hilt_PreferencesFragmentUnits(), Preference.OnPreferenceClickListener,
    Preference.OnPreferenceChangeListener {

    @Inject
    lateinit var appSettings: AppSettings

    /**
     * Kept so onPreferenceChange can update summaries without looking the preferences up again;
     * each stays null if its key is missing from the XML.
     */
    var windSpeedPreference: ListPreference? = null
    var temperaturePreference: ListPreference? = null
    var pressurePreference: ListPreference? = null
    var precipitationPreference: ListPreference? = null
    var visibilityPreference: ListPreference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        addPreferencesFromResource(R.xml.preferences_units)
        setScreenTitle(resources.getString(R.string.pref_category_units))
        setScreenIcon(R.drawable.ic_prefnotifications)

        var preference: Preference? = null

        preference = findPreference<ListPreference>("windSpeedUnit")
        windSpeedPreference = preference as ListPreference?
        preference?.onPreferenceChangeListener = this

        preference = findPreference<ListPreference>("temperatureUnit")
        temperaturePreference = preference as ListPreference?
        preference?.onPreferenceChangeListener = this

        preference = findPreference<ListPreference>("pressureUnit")
        pressurePreference = preference as ListPreference?
        preference?.onPreferenceChangeListener = this

        preference = findPreference<ListPreference>("precipitationUnit")
        precipitationPreference = preference as ListPreference?
        preference?.onPreferenceChangeListener = this

        preference = findPreference<ListPreference>("visibilityUnit")
        visibilityPreference = preference as ListPreference?
        preference?.onPreferenceChangeListener = this

        val activity: FragmentActivity? = activity

        // Summaries need a live activity for resources; when it is missing or finishing they keep
        // the text from the XML. Wind, pressure and visibility read raw stored strings with
        // defaults "mph", "mbar" and "mi", while temperature and precipitation come from
        // appSettings.
        if (activity != null && !activity.isFinishing) {
            windSpeedPreference?.summary = WeatherUnitUtilities.getWindSpeedUnitName(
                activity,
                getPrefs().getString("windSpeedUnit", "mph")
            )

            temperaturePreference?.summary = WeatherUnitUtilities.getTemperatureUnitName(
                activity,
                appSettings.temperatureUnit
            )

            pressurePreference?.summary = WeatherUnitUtilities.getPressureUnitName(
                activity,
                getPrefs().getString("pressureUnit", "mbar")
            )
            precipitationPreference?.summary = WeatherUnitUtilities.getPrecipitationUnitName(
                activity,
                appSettings.precipitationUnit
            )

            visibilityPreference?.summary = WeatherUnitUtilities.getVisibilityUnitName(
                activity,
                getPrefs().getString("visibilityUnit", "mi")
            )
        }
    }

    /**
     * Runs before the new value is stored, so each summary is built from newValue; a missing or
     * finishing activity, or an unknown key, returns false, which rejects the change and keeps the
     * old value.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {

        val activity: FragmentActivity = activity ?: return false
        if (activity.isFinishing) {
            return false
        }

        when (preference.key) {
            "windSpeedUnit" -> windSpeedPreference?.summary =
                WeatherUnitUtilities.getWindSpeedUnitName(activity, newValue as String)

            "temperatureUnit" -> temperaturePreference?.summary =
                WeatherUnitUtilities.getTemperatureUnitName(activity, newValue as String)

            "pressureUnit" -> pressurePreference?.summary =
                WeatherUnitUtilities.getPressureUnitName(activity, newValue as String)

            "precipitationUnit" -> precipitationPreference?.summary =
                WeatherUnitUtilities.getPrecipitationUnitName(activity, newValue as String)

            "visibilityUnit" -> visibilityPreference?.summary =
                WeatherUnitUtilities.getVisibilityUnitName(activity, newValue as String)

            else -> return false
        }

        return true
    }

    /**
     * Reports every click as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        return true
    }
}

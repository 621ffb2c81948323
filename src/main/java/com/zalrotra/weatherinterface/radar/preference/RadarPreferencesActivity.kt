package com.zalrotra.weatherinterface.radar.preference

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreferenceCompat
import com.zalrotra.transparentclockweather.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * Settings of the animated radar: opacity of the radar layer, animation speed, map style and the
 * weather icon at the location. The values go to the app's default preferences, where the radar
 * reads them; the result is RESULT_OK once any of them changed, so the radar reloads them.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class RadarPreferencesActivity : Hilt_RadarPreferencesActivity() {

    /** Whether a setting changed while this screen was open. */
    private var changed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.radar_settings)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, RadarPreferencesFragment())
                .commit()
        } else if (savedInstanceState.getBoolean(STATE_CHANGED)) {
            setResult(Activity.RESULT_OK, intent)
            changed = true
        }
    }

    /** Called by the fragment on every change of a setting. */
    fun onSettingChanged() {
        changed = true
        setResult(Activity.RESULT_OK, intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_CHANGED, changed)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    class RadarPreferencesFragment : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            val context = preferenceManager.context
            val screen = preferenceManager.createPreferenceScreen(context)
            // Stored as the opacity in percent; the radar uses (100 - value) / 100 as the layer's
            // transparency.
            screen.addPreference(SeekBarPreference(context).apply {
                key = "key_radar_opacity"
                title = getString(R.string.radar_pref_opacity)
                min = 0
                max = 100
                showSeekBarValue = true
                setDefaultValue(100)
            })
            screen.addPreference(SeekBarPreference(context).apply {
                key = "radar_animation_speed"
                title = getString(R.string.radar_pref_animation_speed)
                min = 0
                max = 100
                showSeekBarValue = true
                setDefaultValue(50)
            })
            screen.addPreference(ListPreference(context).apply {
                key = "key_radar_map_style"
                title = getString(R.string.radar_pref_map_style)
                dialogTitle = getString(R.string.pref_dialog_select_map_style)
                setEntries(R.array.radarTypeNames)
                setEntryValues(R.array.radarTypeValues)
                setDefaultValue("1")
                summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()
            })
            screen.addPreference(SwitchPreferenceCompat(context).apply {
                key = "key_radar_display_weather_icon"
                title = getString(R.string.radar_pref_weather_icon)
                summary = getString(R.string.radar_pref_weather_icon_summary)
                setDefaultValue(true)
            })
            val listener = Preference.OnPreferenceChangeListener { _, _ ->
                (activity as? RadarPreferencesActivity)?.onSettingChanged()
                true
            }
            for (i in 0 until screen.preferenceCount) {
                screen.getPreference(i).onPreferenceChangeListener = listener
            }
            preferenceScreen = screen
        }
    }

    private companion object {
        const val STATE_CHANGED = "radar_settings_changed"
    }
}

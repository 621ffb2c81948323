/*
 * Builds the appearance settings screen for one widget. It inflates a preference XML, then removes
 * entries that do not fit the widget's size, its stored hidden-field list or the API level, and
 * shows or hides the theme and background entries based on stored values. Clicks go through
 * onPreferenceClick, which either starts a picker activity that carries the widget id or swaps in
 * a sub-screen fragment on the back stack. onCreate and onResume call the appearance helpers with
 * widgetId, and onPause calls them with widgetId and 0 swapped. AppConfig comes through Hilt
 * injection via the generated base class.
 */
package com.zalrotra.transparentclockweather.preferences

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen
import com.zalrotra.AppConfig
import com.zalrotra.skinning.weatherbackgrounds.WeatherBackgroundSelectionActivity
import com.zalrotra.skinning.weathericons.WeatherIconsThemeSelectionActivity
import com.zalrotra.transparentclockweather.skinning.widgetfont.FontSelectionActivity
import com.zalrotra.transparentclockweather.skinning.widgetthemes.CustomThemeActivity
import com.zalrotra.transparentclockweather.skinning.widgetthemes.WidgetSkinSelectionActivity
import com.zalrotra.widgets.seekbarpreference.SeekBarPreference
import com.google.android.material.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The fragment is its own click and change listener, so any preference given this as a listener
 * ends up in the methods below.
 */
@AndroidEntryPoint(CoroutinePreferenceFragment::class)
class PreferencesFragmentWidget : Hilt_PreferencesFragmentWidget(),
    Preference.OnPreferenceClickListener,
    Preference.OnPreferenceChangeListener {

    @Inject
    lateinit var appConfig: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPreferenceTitle(resources.getString(2131953632))
        setPreferenceIcon(2131231791)
        // These helpers run before addPreferencesFromResource inflates the XML; onPause calls the
        // same pair with widgetId and 0 swapped.
        WidgetPrefsUtilities.copyAppearancePrefs(0, prefs)
        WidgetPrefsUtilities.setAppearanceDefaults(widgetId, prefs)
        addPreferencesFromResource(2132148244)

        // The stored value is comma separated, so "fontname,timeFontSelection" yields two keys.
        // The loop below removes each of them from widgetSettings after the size-based removals.
        val hiddenFields = prefs.getWidgetString(widgetId, "hiddenFields", "").split(",")

        // remove items unwanted for this widget size
        WidgetPrefsUtilities.removePreferenceForWidget(
            this, "widgetSettings", "fontname"
            , WidgetPrefsUtilities.STANDARD_ITEM_IDS, widgetSize
        )
        WidgetPrefsUtilities.removePreferenceForWidget(
            this, "widgetSettings", "timeFontSelection"
            , WidgetPrefsUtilities.STANDARD_ITEM_IDS, widgetSize
        )
        WidgetPrefsUtilities.removePreferenceForWidget(
            this, "widgetSettings", "font_size_incr"
            , WidgetPrefsUtilities.STANDARD_ITEM_IDS, widgetSize
        )
        WidgetPrefsUtilities.removePreferenceForWidget(
            this, "widgetSettings", "widget_text_size_incr"
            , WidgetPrefsUtilities.FIRST_ITEM_ONLY_IDS, widgetSize
        )
        WidgetPrefsUtilities.removePreferenceForWidget(
            this, "widgetSettings", "widget_icon_size_incr"
            , WidgetPrefsUtilities.ALL_ITEM_IDS, widgetSize
        )
        WidgetPrefsUtilities.removePreferenceForWidget(
            this, "widgetSettings", "key_widget_time_and_date_settings"
            , WidgetPrefsUtilities.PAIR_ITEM_IDS_2, widgetSize
        )
        WidgetPrefsUtilities.removePreferenceForWidget(
            this, "widgetSettings", "widget_graph_vertical_size"
            , WidgetPrefsUtilities.LARGE_ITEM_IDS, widgetSize
        )
        WidgetPrefsUtilities.removePreferenceForWidget(
            this, "widgetSettings", "key_widget_next_event_settings"
            , WidgetPrefsUtilities.WEATHER_ITEM_IDS_2, widgetSize
        )
        WidgetPrefsUtilities.removePreferenceForWidget(
            this, "widgetSettings", "key_widget_shortcut_settings"
            , WidgetPrefsUtilities.BASIC_ITEM_IDS, widgetSize
        )

        // process hidden fields
        hiddenFields.forEach {
            WidgetPrefsUtilities.removePreferenceFromGroup(this, "widgetSettings", it)
        }

        // Only entries that onPreferenceClick knows get this fragment as listener. A missing key
        // makes the ?. chain do nothing, except for widgetThemeSelection further down, which uses
        // !!.
        findPreference<Preference>("widgetThemeSelection")?.onPreferenceClickListener = this
        findPreference<Preference>(resources.getString(2131952953))?.onPreferenceClickListener =
            this

        findPreference<Preference>(resources.getString(2131952948))?.onPreferenceClickListener =
            this
        findPreference<Preference>(resources.getString(2131952950))?.onPreferenceClickListener =
            this
        findPreference<Preference>(resources.getString(2131952952))?.onPreferenceClickListener =
            this

        findPreference<Preference>(resources.getString(2131952947))?.onPreferenceClickListener =
            this
        findPreference<Preference>(resources.getString(2131952949))?.onPreferenceClickListener =
            this

        findPreference<Preference>("timeFontSelection")?.onPreferenceClickListener =
            this

        // This id comes from the activity's intent, with -1 when the extra is absent. For example,
        // id 7 makes the key WIDGET_SKIN_ID_7, which is read under widget id 0.
        val intentWidgetId = requireActivity().intent.getIntExtra("widget_id", -1)
        val themeId = prefs.getInt(0, "WIDGET_SKIN_ID_$intentWidgetId")
        val iconTheme = prefs.getWidgetString(intentWidgetId, "widgetBackImage", "")
        appConfig.isPremium()
        // For example, a stored skin id of 32 shows the theme entry and 33 hides it.
        val enableThemes = themeId < 33

        // Only the exact value "img_0" hides the background entry keyed by the resource string
        // below; any other stored value keeps it visible.
        val enableBackgrounds = iconTheme != "img_0" || iconTheme.isEmpty()
        findPreference<Preference>(resources.getString(2131952948))
            ?.isVisible = enableBackgrounds

        // Because of !!, the XML must define widgetThemeSelection, or onCreate throws
        // NullPointerException.
        findPreference<Preference>("widgetThemeSelection")!!.isVisible = enableThemes

        // Below API level 31, the icon size entry is removed for every widget size, on top of the
        // size-based removal above. The null checks let this pass when that entry is already gone.
        if (android.os.Build.VERSION.SDK_INT < 31) {
            val p = findPreference<Preference>("widget_icon_size_incr")
            if (p != null) {
                val cat =
                    findPreference<PreferenceScreen>("widgetSettings") as PreferenceGroup?
                cat?.removePreference(p)
            }
        }
    }

    /**
     * SeekBarPreference entries open the library's own dialog fragment. It targets this fragment
     * with request code 0, so results come back here. No dialog is shown when fragmentManager is
     * null, and every other preference type gets the default androidx handling.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        if(preference is SeekBarPreference) {
            val fragmentManager = fragmentManager
            if (fragmentManager != null) {
                val dialogFragment = SeekBarPreference.
                        DialogPreferenceCompatDialogFragment.newInstance(preference.key)
                dialogFragment.setTargetFragment(this, 0)
                dialogFragment.show(fragmentManager, null)
            }
        }
        else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /**
     * Calls copyAppearancePrefs with widgetId and setAppearanceDefaults with 0, the reverse of
     * onCreate, then setDefaultsForWidget, all before super.onPause. Starting a picker activity or
     * opening a sub-screen also brings the fragment here.
     */
    override fun onPause() {
        WidgetPrefsUtilities.copyAppearancePrefs(widgetId, prefs)
        WidgetPrefsUtilities.setAppearanceDefaults(0, prefs)
        WidgetPrefsUtilities.setDefaultsForWidget(prefs, widgetId, 0)
        super.onPause()
    }

    /**
     * Returns true, so every new value is accepted; nothing here checks or stores it.
     */
    override fun onPreferenceChange(
        preference: Preference,
        newValue: Any
    ): Boolean {
        return true
    }

    /**
     * Dispatches on the preference key, using both literal keys and keys read from string
     * resources; a key that matches no branch does nothing. Every path returns false, so the click
     * is not reported as handled and androidx goes on with the preference's own click handling.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        val i: Intent
        if (preference.key == "widgetThemeSelection") {
            // The picker branches share one pattern: return false when detached, skip the launch
            // while the activity is finishing, and print any exception from starting the activity
            // instead of letting it propagate.
            val activity = activity
            // check for null activity object
            if (activity == null) {
                return false
            }
            if (!activity.isFinishing) {
                try {
                    i = Intent(activity, WidgetSkinSelectionActivity::class.java)
                    i.putExtra("widget_id", widgetId)
                    i.putExtra("widget_size", widgetSize)
                    i.putExtra("package_name", activity.packageName)
                    startActivity(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        else if (preference.key == "weatherTheme") {
            val activity = activity
            // check for null activity object
            if (activity == null) {
                return false
            }
            if (!activity.isFinishing) {
                try {
                    i = Intent(activity, WeatherBackgroundSelectionActivity::class.java)
                    startActivity(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        else if (preference.key == "key_widget_color_settings") {
            // The sub-screen branches replace the container with a fragment that receives the
            // widget id and size. They add the transaction to the back stack under a name from a
            // string resource, so Back returns to this screen.
            val newFragment: Fragment = PreferencesFragmentWidgetColors().apply { arguments = widgetArgs() }
            parentFragmentManager.beginTransaction()
                .replace(R.id.container, newFragment)
                .addToBackStack(resources.getString(2131952013))
                .commit()
        }
        else if (preference.key == "key_widget_time_and_date_settings") {
            parentFragmentManager.beginTransaction()
                .replace(R.id.container, PreferencesFragmentWidgetTimeAndDate().apply { arguments = widgetArgs() })
                .addToBackStack(resources.getString(2131952006))
                .commit()
        }
        else if (preference.key == "key_widget_background_settings") {
            // This branch uses requireContext, which throws if the fragment is detached, and
            // passes both widget id and size to CustomThemeActivity.
            val intent = Intent(requireContext(), CustomThemeActivity::class.java)
            intent.putExtra("widget_id", widgetId)
            intent.putExtra("widget_size", widgetSize)
            startActivity(intent)
        }
        else if (preference.key == "key_widget_next_event_settings") {
            parentFragmentManager.beginTransaction()
                .replace(R.id.container, PreferencesFragmentWidgetNextEvent().apply { arguments = widgetArgs() })
                .addToBackStack(resources.getString(2131952800))
                .commit()
        }
        else if (preference.key == "weatherIconsTheme") {
            val activity = activity
            // check for null activity object
            if (activity == null) {
                return false
            }
            if (!activity.isFinishing) {
                try {
                    // Only the widget id goes to this picker, while the weatherTheme picker above
                    // gets no extras.
                    i = Intent(activity, WeatherIconsThemeSelectionActivity::class.java)
                    i.putExtra("widget_id", widgetId)
                    startActivity(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        else if (preference.key == "timeFontSelection") {
            val activity = activity
            // check for null activity object
            if (activity == null) {
                return false
            }
            if (!activity.isFinishing) {
                try {
                    val intent = Intent(activity, FontSelectionActivity::class.java)
                    intent.putExtra("widget_id", widgetId)
                    intent.putExtra("widget_size", widgetSize)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        else if (preference.key == resources.getString(2131952947)) {
            parentFragmentManager.beginTransaction()
                .replace(R.id.container, PreferencesFragmentWidgetAdvanced().apply { arguments = widgetArgs() })
                .addToBackStack(resources.getString(2131951812))
                .commit()
        }
        else if (preference.key == resources.getString(2131952952)) {
            parentFragmentManager.beginTransaction()
                .replace(R.id.container, PreferencesFragmentWidgetShortcuts().apply { arguments = widgetArgs() })
                .addToBackStack(resources.getString(2131953135))
                .commit()
        }
        return false
    }

    /** The widget id and size, for the sub screens this one opens. */
    private fun widgetArgs() = bundleOf("widget_id" to widgetId, "widget_size" to widgetSize)

    /**
     * Runs after super.onResume each time the screen comes back, for example from a picker or a
     * sub-screen. It restores the widget's appearance defaults, since onPause last called
     * setAppearanceDefaults with 0.
     */
    override fun onResume() {
        super.onResume()
        WidgetPrefsUtilities.setAppearanceDefaults(widgetId, prefs)
    }
}

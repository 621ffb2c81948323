/*
 * Serves as the top-level settings list: onCreate loads the main preference XML, reads the
 * installed widgets and, when there are none, removes the widget-settings entry. Taps on most
 * entries reach onPreferenceTreeClick, which swaps a sub-settings fragment into R.id.container and
 * pushes it on the back stack, while the about and theme entries go through onPreferenceClick and
 * start separate activities. The widgets list read in onCreate drives the widget branch: one
 * widget opens its settings directly, several produce a chooser dialog, and both paths end in
 * openWidgetSettings. On pause, settings are synced through WearableUtilities unless the activity
 * is finishing.
 */
package com.zalrotra.transparentclockweather.preferences

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import com.zalrotra.common.Utilities
import com.zalrotra.skinning.weatherbackgrounds.WeatherBackgroundSelectionActivity
import com.zalrotra.skinning.weathericons.WeatherIconsThemeSelectionActivity
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.widget.WidgetInfo
import com.zalrotra.transparentclockweather.widget.WidgetUtils
import com.zalrotra.wearable.WearableUtilities
import com.zalrotra.weatherinterface.About
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(CoroutinePreferenceFragment::class)
class PreferencesFragmentMain : Hilt_PreferencesFragmentMain(),
    Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Filled in onCreate from WidgetUtils.getAllWidgets; the empty check, the single-widget
     * shortcut, the chooser dialog and openWidgetSettings all read it.
     */
    var widgets: ArrayList<WidgetInfo>? = null

    companion object {
        /**
         * Position used when exactly one widget exists, so that widget's id and size are taken
         * from the first entry.
         */
        const val DEFAULT_INDEX = 0
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addPreferencesFromResource(R.xml.prefs_main_new)

        setFragmentTitle(resources.getString(R.string.settings))

        widgets = WidgetUtils.getAllWidgets(activity)
        // With zero widgets the widget-settings entry is removed from main_category, so the user
        // cannot open a widget branch that has nothing to configure.
        if (widgets!!.size == 0) {
            val prefCat = findPreference<PreferenceScreen>("main_category")
            if (prefCat != null) {
                val pref = findPreference<Preference>("key_widget_settings")
                if (pref != null) {
                    prefCat.removePreference(pref)
                }
            }
        }

        // Only these three keys get this fragment as click listener; every other entry is handled
        // in onPreferenceTreeClick.
        var pref = findPreference<Preference>("settingsAbout")
        if (pref != null) {
            pref.onPreferenceClickListener = this
        }

        pref = findPreference<Preference>("weatherIconsTheme")
        pref?.onPreferenceClickListener = this

        pref = findPreference<Preference>("weatherTheme")
        pref?.onPreferenceClickListener = this
    }

    override fun onPreferenceTreeClick(pref: Preference): Boolean {
        super.onPreferenceTreeClick(pref)

        // Without an attached activity there are no resources to compare keys against, so the
        // click is reported as unhandled.
        val c = activity ?: return false

        if (pref.key == c.resources.getString(R.string.key_units)) {
            val ft = parentFragmentManager.beginTransaction()
            ft.replace(R.id.container, PreferencesFragmentUnits())
            // The back-stack name is the screen title, and pressing back pops the sub-screen and
            // returns to this list; the same pattern repeats for each submenu below.
            ft.addToBackStack(resources.getString(R.string.units))
            ft.commit()
            return true
        } else if (pref.key == c.resources.getString(R.string.key_time_date)) {
            val ft = parentFragmentManager.beginTransaction()
            ft.replace(R.id.container, PreferencesFragmentTimeAndDate())
            ft.addToBackStack(resources.getString(R.string.time_date))
            ft.commit()
            return true
        } else if (pref.key == c.resources.getString(R.string.key_widget_settings)) {
            // A value of -1 makes the code choose among all installed widgets; any other id opens
            // that widget directly together with widgetSize.
            if (currentWidgetId == -1) {
                // Example: a single installed widget skips the dialog and opens with widgets[0]'s
                // id and size.
                if (widgets!!.size == 1) {
                    val widgetId = widgets!![DEFAULT_INDEX].widgetId
                    val widgetSize = widgets!![DEFAULT_INDEX].widgetSize
                    openWidgetSettings(widgetId, widgetSize)
                } else {
                    // let the user pick one of the installed widgets
                    activity?.let { act ->
                        val list = widgets
                        val listener = object : WidgetUtils.IWidgetSelected() {
                            override fun onWidgetSelected(widgetId: Int, widgetSize: Int) {
                                openWidgetSettings(widgetId, widgetSize)
                            }
                        }
                        val builder = AlertDialog.Builder(act)
                        builder.setIcon(R.mipmap.ic_launcher)
                        builder.setTitle(act.getString(R.string.select_widget))
                        val adapter = ArrayAdapter<String>(
                            act,
                            android.R.layout.select_dialog_singlechoice
                        )
                        // Rows are added in list order, so the which index from the dialog maps
                        // straight back to the same WidgetInfo; with three widgets, tapping the
                        // third row passes list[2].
                        if (list != null) {
                            for (info in list) {
                                // Size codes map to label strings; 11 and 21 share one label, as
                                // do 434 and 432, and any code not listed, such as 999, falls to
                                // the plain 4x2 label.
                                val text = when (info.widgetSize) {
                                    11, 21 -> act.getString(R.string.widget_2x1)
                                    41 -> act.getString(R.string.widget_4x1)
                                    411 -> act.getString(R.string.widget_4x1_1)
                                    412 -> act.getString(R.string.widget_4x1_2)
                                    421 -> act.getString(R.string.widget_4x2_b)
                                    422 -> act.getString(R.string.widget_4x2_c)
                                    424 -> act.getString(R.string.widget_4x2_calendar)
                                    423 -> act.getString(R.string.widget_4x2_d)
                                    434, 432 -> act.getString(R.string.widget_4x3_c)
                                    433 -> act.getString(R.string.widget_4x3_d)
                                    52 -> act.getString(R.string.widget_5x2)
                                    511 -> act.getString(R.string.widget_graph_5x2)
                                    425, 42 -> act.getString(R.string.widget_4x2)
                                    else -> act.getString(R.string.widget_4x2)
                                }
                                adapter.add(text)
                            }
                            builder.setNegativeButton(act.getString(R.string.cancel)) { dialog, _ ->
                                dialog.dismiss()
                            }
                            builder.setAdapter(adapter) { _, which ->
                                listener.onWidgetSelected(list[which].widgetId, list[which].widgetSize)
                            }
                            builder.show()
                        }
                    }
                }
            } else {
                // A set widget id skips both the list and the dialog.
                openWidgetSettings(currentWidgetId, widgetSize)
            }
            // The widget branch reports the click as handled even when the dialog is not shown.
            return true
        } else if (pref.key == c.resources.getString(R.string.key_weather)) {
            val ft = parentFragmentManager.beginTransaction()
            ft.replace(R.id.container, PreferencesFragmentWeatherAndLocation())
            ft.addToBackStack(resources.getString(R.string.main_settings_location_title))
            ft.commit()
            return true
        } else if (pref.key == c.resources.getString(R.string.key_notifications)) {
            val ft = parentFragmentManager.beginTransaction()
            ft.replace(R.id.container, PreferencesFragmentNotifications())
            ft.addToBackStack(resources.getString(R.string.notifications))
            ft.commit()
            return true
        } else if (pref.key == c.resources.getString(R.string.key_extended)) {
            // Opening the page needs an app that can handle ACTION_VIEW for a web address; if none
            // exists the exception becomes a toast and the click still counts as handled.
            try {
                val launchBrowser = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions")
                )
                c.startActivity(launchBrowser)
            } catch (e: ActivityNotFoundException) {
                Utilities.showToast(c, "Cannot open browser")
                e.printStackTrace()
            }
            return true
        } else if (pref.key == c.resources.getString(R.string.key_advanced)) {
            val ft = parentFragmentManager.beginTransaction()
            ft.replace(R.id.container, PreferencesFragmentAdvanced())
            ft.addToBackStack(resources.getString(R.string.advanced))
            ft.commit()
            return true
        }
        // Keys with no branch here return false, so the framework's default handling applies.
        return false
    }

    override fun onPause() {
        super.onPause()

        // The sync is skipped while the activity is finishing, so it runs when settings are left
        // for something else, such as another app, but not on the final exit.
        activity?.let {
            if (!it.isFinishing) {
                getAppPreferences().let { builder ->
                    WearableUtilities.getInstance(activity, builder)
                        .syncSettings()
                }
            }
        }
    }

    /**
     * Does nothing while widgets is null; otherwise passes the id and size to
     * PreferencesFragmentWidget as widget_id and widget_size arguments and pushes it on the back
     * stack.
     */
    fun openWidgetSettings(widgetId: Int, widgetSize: Int) {
        val widget = widgets
        if (widget != null) {
            val bundle = Bundle()
            bundle.putInt("widget_id", widgetId)
            bundle.putInt("widget_size", widgetSize)
            val fragment = PreferencesFragmentWidget()
            fragment.arguments = bundle
            val ft = parentFragmentManager.beginTransaction()
            ft.replace(R.id.container, fragment)
            ft.addToBackStack(resources.getString(R.string.widget_settings))
            ft.commit()
        }
    }

    /**
     * Rejects every change, so any preference that uses this listener keeps its old value.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        return false
    }

    /**
     * Returning false at the end lets the preference framework go on with its normal click
     * handling after these activities are started.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            "settingsAbout" -> {
                // about
                try {
                    // Any exception from building or starting the About screen is caught and only
                    // printed, so a failed launch leaves the user on this list.
                    val intent = Intent(activity, About::class.java)
                    intent.putExtra(
                        "version_name",
                        "7.20.0"
                    )
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            "weatherIconsTheme" -> {
                val act = activity
                // The theme picker starts unless the host activity exists and is already
                // finishing.
                if (act == null || !act.isFinishing) {
                    try {
                        val intent =
                            Intent(
                                activity,
                                WeatherIconsThemeSelectionActivity::class.java
                            )
                        // The picker receives currentWidgetId, which may be -1 when this list is
                        // not tied to one widget.
                        intent.putExtra("widget_id", currentWidgetId)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            "weatherTheme" -> {
                val act = activity
                if (act == null || !act.isFinishing) {
                    try {
                        val intent =
                            Intent(
                                activity,
                                WeatherBackgroundSelectionActivity::class.java
                            )
                        // Same hand-off as the icons theme: the background picker gets
                        // currentWidgetId under widget_id, and launch failures are only printed.
                        intent.putExtra("widget_id", currentWidgetId)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return false
    }
}

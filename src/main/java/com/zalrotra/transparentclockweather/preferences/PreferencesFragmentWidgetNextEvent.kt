/*
 * Builds the next-event settings screen for one app widget and reacts to changes made on it.
 * onCreate runs the same copy and defaults steps as the other widget screens, prunes preferences
 * by widget size and hiddenFields, and asks for calendar read access when it is missing. It then
 * wires listeners for the date format, the calendar picker, the event period and the
 * displayNextEvent checkbox. The callbacks update summaries and titles, open the calendar picker
 * or prompt for calendar access, and the permission result, matched by request code 1001, ticks or
 * unticks displayNextEventPref.
 */
package com.zalrotra.transparentclockweather.preferences

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.zalrotra.analytics.GaHelper
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.widget.WidgetConstants
import com.zalrotra.widgets.seekbarpreference.OnSeekbarChangeListener
import com.zalrotra.widgets.seekbarpreference.SeekBarPreference
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.listeners.DialogClickListener5
import app.listeners.DispatchingCallback

@AndroidEntryPoint(CoroutinePreferenceFragment::class)
class PreferencesFragmentWidgetNextEvent :
        Hilt_PreferencesFragmentWidgetNextEvent(),
        Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener,
        OnSeekbarChangeListener {

    @Inject
    lateinit var gaHelper: GaHelper

    /**
     * Set in onCreate only if the screen still holds nextEventDateFormat, and the change listener
     * for that key is attached only in that case.
     */
    var dateFormatPref: ListPreference? = null
    /**
     * Kept so onRequestPermissionsResult can tick or untick the checkbox after the system
     * permission dialog closes.
     */
    var displayNextEventPref: CheckBoxPreference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(resources.getString(R.string.prefsnxtevtCaption))
        setToolbarIcon(R.drawable.ic_action_settings)

        // copy the "global" preferences to the app widget
        WidgetPrefsUtilities.copyNextEventPrefs(0, prefs)

        // set defaults for the appropriate app widget id
        WidgetPrefsUtilities.setNextEventDefaults(widgetId, prefs)
        addPreferencesFromResource(R.xml.wid_new_preferences_next_event)

        // load hidden items
        val hiddenItems = prefs
                .getWidgetString(widgetId, "hiddenFields", "")
                .split(",")

        // restore the widget display mode
        val displayMode = widgetSize

        // displayNextEvent is tested against two id sets, one after the other, with the same
        // display mode.
        WidgetPrefsUtilities.removePreferenceForWidget(
                this,
                "widgetNextEventSettings",
                "displayNextEvent",
                WidgetPrefsUtilities.STANDARD_ITEM_IDS,
                displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
                this,
                "widgetNextEventSettings",
                "displayNextEvent",
                WidgetPrefsUtilities.HOURLY_ITEM_IDS,
                displayMode
        )

        // The four dependency clears come before the removals of the same four keys, while those
        // keys are still on the screen to be found.
        WidgetPrefsUtilities.clearPreferenceDependency(this, "nextEventCalendars")
        WidgetPrefsUtilities.clearPreferenceDependency(this, "excludeWholeDayEvents")
        WidgetPrefsUtilities.clearPreferenceDependency(this, "eventPeriod")
        WidgetPrefsUtilities.clearPreferenceDependency(this, "nextEventDateFormat")

        WidgetPrefsUtilities.removePreferenceForWidget(
                this,
                "widgetNextEventSettings",
                "nextEventCalendars",
                WidgetPrefsUtilities.STANDARD_ITEM_IDS,
                displayMode)

        WidgetPrefsUtilities.removePreferenceForWidget(
                this,
                "widgetNextEventSettings",
                "excludeWholeDayEvents",
                WidgetPrefsUtilities.STANDARD_ITEM_IDS,
                displayMode)

        WidgetPrefsUtilities.removePreferenceForWidget(
                this,
                "widgetNextEventSettings",
                "eventPeriod",
                WidgetPrefsUtilities.STANDARD_ITEM_IDS,
                displayMode)

        WidgetPrefsUtilities.removePreferenceForWidget(
                this,
                "widgetNextEventSettings",
                "nextEventDateFormat",
                WidgetPrefsUtilities.STANDARD_ITEM_IDS,
                displayMode)

        for (item in hiddenItems) {
            WidgetPrefsUtilities.removePreferenceFromGroup(this, "widgetNextEventSettings", item)
        }

        // check if calendar permission is granted
        activity?.let {
            // Access is requested only when it is missing, and the answer comes back to
            // onRequestPermissionsResult under request code 1001.
            if (!WidgetConstants.hasCalendarPermission(it)) {
                requestPermissions(
                        arrayOf(Manifest.permission.READ_CALENDAR),
                        1001
                )
            }
            // Written whenever an activity is attached, whether or not access was already granted
            // or just requested.
            prefs.putBoolean("pm_calendar_check", true)
        }

        activity?.let {
            // Because this is inside an inline let, the return leaves onCreate itself, so a
            // finishing activity gets no listeners wired.
            if (it.isFinishing) return

            dateFormatPref = findPreference("nextEventDateFormat")
            if (dateFormatPref != null) {
                dateFormatPref?.onPreferenceChangeListener = this
                // Shows the readable name of the stored pattern. With nothing stored, "EEE d" is
                // looked up, and an unmatched value falls back to the first name.
                dateFormatPref?.summary =
                        getDateFormatName(it, prefs.getString("nextEventDateFormat", "EEE d"))
            }

            val nxtEvcpf = findPreference<Preference?>("nextEventCalendars")
            nxtEvcpf?.onPreferenceClickListener = this

            val nxtEvtLLPf = findPreference<SeekBarPreference?>("eventPeriod")
            nxtEvtLLPf?.let {
                nxtEvtLLPf.valueFormat = resources.getString(R.string.days)
                nxtEvtLLPf.onPreferenceChangeListener = this
                // Seekbar movement goes through a DispatchingCallback, while the stored change is
                // handled in onPreferenceChange under eventPeriod.
                nxtEvtLLPf.onSeekbarChangeListener = DispatchingCallback(this, 9)
                updateEventPeriodTitle()
            }

            // display the next event on clock
            displayNextEventPref = findPreference("displayNextEvent")
            if (displayNextEventPref != null) {
                displayNextEventPref?.onPreferenceChangeListener = this
                displayNextEventPref?.onPreferenceClickListener = this

                // check if calendar permission is granted
                if (prefs.getBoolean("displayNextEvent", false)) {
                    if (!WidgetConstants.hasCalendarPermission(it)) {
                        displayNextEventPref?.isChecked = false
                        prefs.putBoolean("displayNextEvent", false)
                    }
                }
            }
        }
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Seekbar preferences open in their own dialog fragment, built from the preference key
        // with this fragment as its target; every other type goes to the base handler.
        if (preference is SeekBarPreference) {
            val dialogFragment = SeekBarPreference.DialogPreferenceCompatDialogFragment.newInstance(preference.key)
            dialogFragment.setTargetFragment(this, 0)
            dialogFragment.show(parentFragmentManager, null)
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /**
     * Mirrors onCreate: the widget next-event values go to id 0 first, then the id 0 defaults are
     * set, before super.onPause.
     */
    override fun onPause() {
        // copy the app widget prefs to the global ones
        WidgetPrefsUtilities.copyNextEventPrefs(widgetId, prefs)

        // set defaults for the appropriate app widget id
        WidgetPrefsUtilities.setNextEventDefaults(0, prefs)

        super.onPause()
    }

    /**
     * Update event period title
     */
    fun updateEventPeriodTitle() {
        // The title fills the event_trigger format with the stored period as text; for example, a
        // period of 3 fills the placeholder with "3".
        val value = prefs.getInt(7, "eventPeriod")
        val pf = findPreference<Preference>("eventPeriod")
        if (pf != null) {
            val s = resources.getString(R.string.event_trigger)
            val t = String.format(s, "" + value)
            pf.title = t
        }
    }

    /** Called when the event period dialog closes, after the new value has been stored. */
    fun updatePreferences() = updateEventPeriodTitle()

    /**
     * Always returns true, so every change is accepted and stored. For displayNextEvent the access
     * prompt appears, but the tick still goes through.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        activity?.let {
            // When the activity is finishing, the change is accepted without any UI work.
            if (it.isFinishing) return true

            when (preference.key) {
                "displayNextEvent" -> {
                    if (newValue as Boolean) {
                        if (!WidgetConstants.hasCalendarPermission(it)) {
                            // The dialog cannot be cancelled and has only a positive button, so
                            // the user closes it by pressing yes, which DialogClickListener5
                            // handles.
                            val builder = AlertDialog.Builder(context)
                            builder.setMessage(getString(R.string.grant_calendar_access))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.yes),
                                            DialogClickListener5(it, 2))
                            val alert = builder.create()
                            alert.show()
                        }
                    }
                }
                "nextEventDateFormat" -> {
                    // This key reaches here only through the listener set on dateFormatPref in
                    // onCreate, so the field was filled there.
                    dateFormatPref!!.summary = getDateFormatName(it, newValue as String)
                    return true
                }
                "eventPeriod" -> {
                    updateEventPeriodTitle()
                }
            }
        }
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference.key == "nextEventCalendars") {
            // The picker gets this screen's prefs object, so its choices go into the same store.
            val selectCalendarDialog = CalendarSelectionFragment().apply {
                prefs = this@PreferencesFragmentWidgetNextEvent.prefs
            }
            selectCalendarDialog.show(parentFragmentManager, "")
        }
        // Returning false leaves the click unhandled here, so the preference's normal click
        // handling still runs.
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the request sent from onCreate is handled; an empty result array means the request
        // was cancelled and leaves the checkbox as it was.
        if (requestCode == 1001) {
            // If request is cancelled, the result arrays are empty
            if (grantResults.isNotEmpty()) {
                // One denied entry is enough to untick the box and log the refusal, and the box is
                // ticked only when every entry is granted. Setting isChecked on a
                // CheckBoxPreference also stores the value.
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        gaHelper.logEvent("permissions", "action", "permission_calendar_no")
                        displayNextEventPref?.isChecked = false
                        return
                    }
                }
                gaHelper.logEvent("permissions", "action", "permission_calendar_yes")
                displayNextEventPref?.isChecked = true
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // set defaults for the appropriate app widget id
        WidgetPrefsUtilities.setNextEventDefaults(widgetId, prefs)
    }

    companion object {
        val defaultValue = 0

        /**
         * Finds the index of value in wid_dateFormatValues and returns the name at the same index
         * in nextEventDateFormatNames, so the two arrays must line up. A match at index 2 returns
         * the third name, and null or an unknown value returns the first name.
         */
        fun getDateFormatName(activity: FragmentActivity, value: String?): String {
            val arrayLen = activity.resources.getStringArray(R.array.wid_dateFormatValues).size
            for (i in 0 until arrayLen) {
                if (activity.resources.getStringArray(R.array.wid_dateFormatValues)[i] == value) {
                    return activity.resources.getStringArray(R.array.nextEventDateFormatNames)[i]
                }
            }

            return activity.resources.getStringArray(R.array.nextEventDateFormatNames)[0]
        }
    }
}

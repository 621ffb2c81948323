/*
 * Builds a multi-choice dialog of weather alert conditions whose boxes start checked from stored
 * preference flags. onCreateDialog reads the conditions list and turns each condition id into a
 * preference key. It reads that key's boolean into isPresent and mirrors it into
 * alertsList.selectedStates. isPresent and alertsList are shared with the item click listener.
 * alertsList and selectedIndex go to the OK button's listener, and Cancel gets a handler built
 * with 16.
 */
package com.zalrotra.weatherinterface.preferences

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.zalrotra.alerts.WeatherAlertConditionsList
import com.zalrotra.alerts.WeatherAlertUtilities
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.R
import dagger.hilt.android.AndroidEntryPoint
import app.listeners.DialogClickHandler
import app.listeners.MultiDialogClickListener
import app.listeners.WeatherAlertConditionsClickListener
import javax.inject.Inject
import kotlin.jvm.internal.Ref

@AndroidEntryPoint(DialogFragment::class)
class WeatherAlertConditionsSelectionFragment : Hilt_WeatherAlertConditionsSelectionFragment() {

    /**
     * Filled by Hilt before the dialog is created; the alert flags are read from it.
     */
    @Inject
    lateinit var prefs: Prefs

    companion object {
        const val defaultIndex = 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
        val alertsList: WeatherAlertConditionsList = WeatherAlertUtilities.getConditionsList(activity)

        // One label per condition; getOrNull leaves a slot null when names is shorter than the
        // condition count.
        val displayStrings = arrayOfNulls<CharSequence>(alertsList.count())
        for (i in 0 until alertsList.count()) {
            displayStrings[i] = alertsList.names.getOrNull(i)
        }

        var weatherAlertConditionFromSettings: Int
        // A mutable holder handed to the OK listener; after the loop it holds the id parsed for
        // the last condition.
        val selectedIndex = Ref.IntRef()
        val isPresent = BooleanArray(alertsList.count())
        for (i in 0 until alertsList.count()) {
            // A missing or non-numeric id falls back to defaultIndex, e.g. "abc" becomes 0, so
            // that row reads the preference key for id 0.
            try {
                val conditionString = alertsList.getConditionId(i)
                weatherAlertConditionFromSettings = conditionString?.toInt() ?: defaultIndex
                selectedIndex.element = weatherAlertConditionFromSettings
            } catch (e: NumberFormatException) {
                selectedIndex.element = defaultIndex
                e.printStackTrace()
            }
            val keyFlags = WeatherAlertUtilities.getConditionPrefKey(selectedIndex.element)
            // A key with no stored value leaves the box unchecked.
            isPresent[i] = prefs.getBoolean(keyFlags, false)

            // Update the conditions list to reflect the initial state
            try {
                // Any exception while writing selectedStates is swallowed, leaving isPresent alone
                // as the dialog's starting state.
                alertsList.selectedStates[i] = isPresent[i]
            } catch (e: Exception) {
            }
        }

        builder.setTitle(resources.getString(R.string.alerts_general_title))
            .setMultiChoiceItems(displayStrings, isPresent, WeatherAlertConditionsClickListener(isPresent, alertsList))
            .setPositiveButton(resources.getString(R.string.button_ok), MultiDialogClickListener(alertsList, selectedIndex, 4, this))
            .setNegativeButton(resources.getString(R.string.button_cancel), DialogClickHandler(16))
        return builder.create()
    }
}

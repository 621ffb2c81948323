/*
 * Stores a time of day as an "H:m" string: onSetInitialValue parses it into hour and minute, and
 * persistTime writes it back once the change listener agrees. The dialog fragment creates a
 * TimePicker that follows the device's 12 or 24 hour setting, and loads the stored time into it on
 * bind. On OK the picker's time goes to persistTime; any other close keeps the old time.
 */
package com.zalrotra.widgets.timepickerpreference

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.TimePicker
import androidx.preference.DialogPreference
import androidx.preference.PreferenceDialogFragmentCompat
import com.zalrotra.transparentclockweather.R

/** Preference storing a time of day as an "H:m" string, edited in a TimePicker dialog. */
class TimePreference(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs) {

    private var hour = 0
    private var minute = 0

    init {
        positiveButtonText = context.getString(R.string.r3g_ok)
        negativeButtonText = context.getString(R.string.r3g_cancel)
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any? = a.getString(index)

    override fun onSetInitialValue(defaultValue: Any?) {
        // Without a default this falls back to "0:0", midnight.
        val time = getPersistedString(defaultValue?.toString() ?: "0:0")
        // "7:30" gives 7 and 30; text with no colon gives minute 0, and any part that is not a
        // number gives 0.
        hour = time.substringBefore(':').trim().toIntOrNull() ?: 0
        minute = time.substringAfter(':', "0").trim().toIntOrNull() ?: 0
    }

    private fun persistTime(newHour: Int, newMinute: Int) {
        // No zero padding: 7:05 is stored as "7:5".
        val time = "$newHour:$newMinute"
        // A rejected time leaves hour, minute and storage unchanged.
        if (callChangeListener(time)) {
            hour = newHour
            minute = newMinute
            persistString(time)
            notifyChanged()
        }
    }

    /** Dialog shown for a [TimePreference]; needs the "key" argument and the preference fragment as target. */
    class DialogPreferenceCompatDialogFragment : PreferenceDialogFragmentCompat() {

        private var picker: TimePicker? = null

        override fun onCreateDialogView(context: Context): View {
            val p = TimePicker(context)
            // Only changes how the time is shown; hour is still 0 to 23.
            p.setIs24HourView(android.text.format.DateFormat.is24HourFormat(context))
            picker = p
            return p
        }

        override fun onBindDialogView(view: View) {
            super.onBindDialogView(view)
            val pref = preference as? TimePreference ?: return
            picker?.hour = pref.hour
            picker?.minute = pref.minute
        }

        override fun onDialogClosed(positiveResult: Boolean) {
            // Null when the dialog view was never created, so nothing is saved.
            val p = picker ?: return
            if (positiveResult) (preference as? TimePreference)?.persistTime(p.hour, p.minute)
        }
    }
}

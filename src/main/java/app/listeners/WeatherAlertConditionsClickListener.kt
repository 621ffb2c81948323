/*
 * Copies each check change in the multi-choice dialog into both the dialog's BooleanArray and the
 * condition list's selections.
 */
package app.listeners

import android.content.DialogInterface
import com.zalrotra.alerts.WeatherAlertConditionsList

class WeatherAlertConditionsClickListener(private val items: BooleanArray,
                                          private val list: WeatherAlertConditionsList) : DialogInterface.OnMultiChoiceClickListener {

    override fun onClick(di: DialogInterface?, i: Int, isChecked: Boolean) {
        items[i] = isChecked

        try {
            // Any failure writing selections, such as an index past its end, is ignored; items has
            // already been updated.
            list.selections[i] = isChecked
        } catch (e: Exception) {
        }
    }
}

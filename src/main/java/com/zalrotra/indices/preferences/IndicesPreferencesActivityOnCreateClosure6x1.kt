/*
 * Checks a start and end time of day and returns the range text for the index. If the start falls
 * after the end, an indefinite snackbar with red text is shown and kept in the activity's snackbar
 * field. Otherwise any snackbar already held there is dismissed and cleared. The formatted string
 * is returned in both cases, so the caller gets a label even when the range is rejected.
 */
package com.zalrotra.indices.preferences

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.zalrotra.common.clearTime
import com.zalrotra.common.withTimeOf
import com.google.android.material.snackbar.Snackbar
import java.util.Calendar

internal class IndicesPreferencesActivityOnCreateClosure6x1(
    private val activity: IndicesPreferencesActivity,
    private val indexName: String
) : suspend (String, String) -> String {
    override suspend fun invoke(start: String, end: String): String {
        // Both times are placed on the same day, so only the time of day is compared
        val calendar = Calendar.getInstance().clearTime()
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        val starts = calendar.clearTime().withTimeOf(start).time
        val ends = calendar.clearTime().withTimeOf(end).time
        // Equal times fail this check, so a zero-length range shows no warning.
        if (starts.after(ends)) {
            activity.snackbar = Snackbar.make(
                activity.binding.mainLayout,
                2131952666,
                Snackbar.LENGTH_INDEFINITE
            )
            (activity.snackbar!!.view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView)
                .setTextColor(
                    Color.RED
                )
            activity.snackbar!!.show()
        } else {
            activity.snackbar?.let { sb ->
                sb.dismiss()
                // Clearing the field means a later valid range finds nothing to dismiss.
                activity.snackbar = null
            }
        }
        return activity.getString(
            2131953102, indexName.lowercase(), start,
            end
        )
    }
}

/*
 * Handles focus changes in a way chosen by caseIndex, with target cast to a type that fits the
 * case. Case 0 makes the autocomplete activity always show the soft keyboard once a view gains
 * focus. Every other index treats target as an EditText array and passes it to KeyboardUtils.
 */
package app.listeners

import android.view.View
import android.view.WindowManager
import android.widget.EditText
import com.zalrotra.weatherinterface.autocomplete.AddLocationAutocompleteActivity

class FocusChangeListener(
    val target: Any?,
    val caseIndex: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (caseIndex) {
            0 -> {
                val target = target as AddLocationAutocompleteActivity
                val flags = AddLocationAutocompleteActivity.DEFAULT_FLAGS
                // Losing focus does nothing, so the input mode set earlier stays in place.
                if (hasFocus) {
                    target.window.setSoftInputMode(
                        WindowManager.LayoutParams
                            .SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    )
                }
            }

            else -> KeyboardUtils.hideKeyboardIfNoneFocused(target as Array<EditText>, view, hasFocus)
        }
    }
}

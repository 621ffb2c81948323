package app.listeners

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Soft keyboard helpers for screens with several text fields. */
object KeyboardUtils {

    /**
     * Focus listener body shared by [editTexts]: once none of them has focus any more, the soft
     * keyboard is hidden from [view]'s window.
     */
    @JvmStatic
    fun hideKeyboardIfNoneFocused(editTexts: Array<EditText>, view: View, hasFocus: Boolean) {
        // The view gaining focus also counts, so moving between the fields keeps the keyboard up.
        if (hasFocus || editTexts.any { it.hasFocus() }) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // A missing service does nothing. Flags 0 means no hide conditions are requested.
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

package app.listeners

import android.view.WindowManager
import com.zalrotra.weatherinterface.autocomplete.AddLocationAutocompleteActivity

/** Soft input mode of the autocomplete search screen: the keyboard stays open. */
val AddLocationAutocompleteActivity.Companion.DEFAULT_FLAGS: Int
    get() = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE

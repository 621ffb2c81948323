package app.listeners

// Branch body moved out of CheckedChangeListener. It is a third-party SDK lambda (Material Chip)
// that calls obfuscated SDK internals; no app code creates it. This file is left out of the build.

import android.widget.CompoundButton
import com.google.android.material.chip.Chip

/** Third-party SDK lambda (Material Chip checked change, else branch); no app code creates it. */
internal fun CheckedChangeListener.sdkCaseElse(button: CompoundButton?, checked: Boolean) {
    // Owner must be the Chip itself; button is passed on unchanged and may be null.
    val chip = owner as Chip
    val isChecked: Boolean = checked
    Chip.a(chip, button, isChecked)
}

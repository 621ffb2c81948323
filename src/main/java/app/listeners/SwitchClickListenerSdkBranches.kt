package app.listeners

// Branch bodies moved out of SwitchClickListener. Each one is a third-party SDK lambda that calls
// obfuscated SDK internals; no app code creates it. This file is left out of the build.

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Third-party SDK lambda (Material Snackbar action click, former else branch); no app code creates it. */
internal fun SwitchClickListener.sdkSnackbarAction(v: View) {
    // target must be a Snackbar and payload a View.OnClickListener, or the click throws
    // ClassCastException.
    Snackbar.a(target as Snackbar, payload as View.OnClickListener, v)
}

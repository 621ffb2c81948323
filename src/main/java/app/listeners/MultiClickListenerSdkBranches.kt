package app.listeners

// Branch body moved out of MultiClickListener: an AndroidX Navigation click lambda that calls
// obfuscated library internals; no app code creates it. This file is left out of the build.

import android.os.Bundle
import android.view.View
import androidx.navigation.Navigation

/** Third-party library click lambda (type 0); no app code creates it. */
internal fun MultiClickListener.sdkCase0(v: View, position: Int, data: Any?) {
    // This is a nullable cast, so null data becomes a null bundle. Non-Bundle data throws
    // ClassCastException.
    val bundle = data as Bundle?
    Navigation.a(position, bundle, v)
}

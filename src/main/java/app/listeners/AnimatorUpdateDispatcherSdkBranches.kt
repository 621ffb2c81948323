package app.listeners

// Branch bodies moved out of AnimatorUpdateDispatcher. Each one is a third-party SDK animator
// (AppLovin ExoPlayer UI, Material internals) that calls obfuscated SDK internals; no app code
// creates it. This file is left out of the build.

import android.animation.ValueAnimator
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.internal.ClippableRoundedCornerLayout
import com.google.android.material.motion.MaterialMainContainerBackHelper
import com.google.android.material.navigation.DrawerLayoutUtils

/** Third-party SDK animator (case 0); no app code creates it. */
internal fun AnimatorUpdateDispatcher.sdkCase0(animator: ValueAnimator) {
    // View must be the class b of the AppLovin ExoPlayer UI; the animator is handed on unchanged.
    com.applovin.exoplayer2.ui.b.a(view as com.applovin.exoplayer2.ui.b, animator)
}

/** Third-party SDK animator (case 5); no app code creates it. */
internal fun AnimatorUpdateDispatcher.sdkCase5(animator: ValueAnimator) {
    // For case 5, view must be a ClippableRoundedCornerLayout, or the cast throws
    // ClassCastException.
    MaterialMainContainerBackHelper.a(
        view as ClippableRoundedCornerLayout,
        animator,
    )
}

/** Third-party SDK animator (any other case); no app code creates it. */
internal fun AnimatorUpdateDispatcher.sdkCaseElse(animator: ValueAnimator) {
    // Any unmatched case casts view to DrawerLayout, so a new view type needs its own case.
    DrawerLayoutUtils.a(view as DrawerLayout, animator)
}

package app.listeners

import net.elrilin.weather.animation.lw.LwFireworksAnimation
import net.elrilin.weather.animation.lw.particle.FlyingParticle
import net.elrilin.weather.animation.ui.AnimatedWeatherView

// Runs one of several deferred tasks on [target], selected by [taskType].
class TaskRunnable5(private val target: Any, private val taskType: Int) : Runnable {
    /**
     * Each branch casts target to the type its taskType expects; a mismatched pair throws
     * ClassCastException when the task runs.
     */
    override fun run() {
        when (taskType) {
            0 -> Unit // SDK branch moved to TaskRunnable5SdkBranches.kt (sdkCase0).
            1 -> Unit // SDK branch moved to TaskRunnable5SdkBranches.kt (sdkCase1).
            2 -> Unit // SDK branch moved to TaskRunnable5SdkBranches.kt (sdkCase2).
            3 -> Unit // SDK branch moved to TaskRunnable5SdkBranches.kt (sdkCase3).
            4 -> Unit // SDK branch moved to TaskRunnable5SdkBranches.kt (sdkCase4).
            5 -> Unit // SDK branch moved to TaskRunnable5SdkBranches.kt (sdkCase5).
            6 -> Unit // SDK branch moved to TaskRunnable5SdkBranches.kt (sdkCase6).
            7 -> Unit // SDK branch moved to TaskRunnable5SdkBranches.kt (sdkCase7).
            8 -> Unit // SDK branch moved to TaskRunnable5SdkBranches.kt (sdkCase8).
            9 -> Unit // SDK branch moved to TaskRunnable5SdkBranches.kt (sdkCase9).
            10 -> Unit // SDK branch moved to TaskRunnable5SdkBranches.kt (sdkCase10).
            11 -> Unit // SDK branch moved to TaskRunnable5SdkBranches.kt (sdkCase11).
            12 -> Unit // SDK branch moved to TaskRunnable5SdkBranches.kt (sdkCase12).
            13 -> Unit // SDK branch moved to TaskRunnable5SdkBranches.kt (sdkCase13).
            // Only casts, so a wrong target type throws but a right one does nothing.
            14 -> target as LwFireworksAnimation
            15 -> {
                val particle = target as FlyingParticle
                // No sound plays when soundPlayer is null.
                particle.soundPlayer?.playSound(particle.soundId, 0, particle.soundVolume, true, particle.soundRate)
            }
            else -> {
                val animatedWeatherView = target as AnimatedWeatherView
                // isStopped is cleared before the engine starts, and postInvalidate is used so the
                // redraw can be requested from a background thread.
                animatedWeatherView.isStopped = false
                animatedWeatherView.animationEngine?.start()
                animatedWeatherView.postInvalidate()
            }
        }
    }
}

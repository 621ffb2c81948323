package app.listeners

/**
 * Runs one of several small tasks chosen by [mode]: profile installer steps or playing a sound.
 */
class StartupTaskRunnable(
    val context: android.content.Context,
    val mode: Int,
) : java.lang.Runnable {
    override fun run() {
        val mode = this.mode
        val context = this.context
        // Modes 0 and 1 run profile installer steps. Any other value plays the sound.
        when (mode) {
            0 -> return // SDK branch moved to StartupTaskRunnableSdkBranches.kt (sdkCase0).
            1 -> return // SDK branch moved to StartupTaskRunnableSdkBranches.kt (sdkCase1).
            else -> {
                // MediaPlayer.create returns null when it fails. Any exception is printed and
                // swallowed, so run never throws.
                try {
                    com.zalrotra.utilities.AudioUtilities.playSound(context, android.media.MediaPlayer.create(context, 2131886123))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                return
            }
        }
    }
}

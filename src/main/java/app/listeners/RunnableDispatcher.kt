/*
 * Runs a task chosen by caseId when posted. For caseIds other than 0 and 1, target must be an
 * LwThunderAnimation and argument the String handed to its sound player along with the animation's
 * context.
 */
package app.listeners

import net.elrilin.weather.animation.lw.LwThunderAnimation

class RunnableDispatcher(
    val caseId: Int,
    val target: Any,
    val argument: Any
) : Runnable {
    
    override fun run() {
        when (caseId) {
            0 -> Unit // SDK branch moved to RunnableDispatcherSdkBranches.kt (sdkCase0).
            
            1 -> Unit // SDK branch moved to RunnableDispatcherSdkBranches.kt (sdkCase1).
            
            else -> {
                val animation = target as LwThunderAnimation
                animation.soundPlayer.play(
                    animation.context, 0, 1f, false, argument as String
                )
            }
        }
    }
}

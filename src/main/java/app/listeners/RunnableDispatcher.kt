package app.listeners

import android.content.Context

import io.appmetrica.analytics.impl.T

import net.elrilin.weather.animation.lw.LwThunderAnimation

/**
 * Runs one of three deferred actions chosen by caseId; argument's type must match the case.
 */
class RunnableDispatcher(
    val caseId: Int,
    val target: Any,
    val argument: Any
) : Runnable {
    
    override fun run() {
        when (caseId) {
            0 -> {
                io.appmetrica.analytics.impl.u0.a(
                    target as io.appmetrica.analytics.impl.u0,
                    argument as Context
                )
            }
            
            1 -> {
                io.appmetrica.analytics.impl.xb.a(
                    target as io.appmetrica.analytics.impl.xb,
                    argument as T
                )
            }
            
            else -> {
                // Any case other than 0 or 1 plays the sound named by argument through the
                // animation's own player and context.
                val animation = target as LwThunderAnimation
                animation.soundPlayer.play(
                    animation.context, 0, 1f, false, argument as String
                )
            }
        }
    }
}

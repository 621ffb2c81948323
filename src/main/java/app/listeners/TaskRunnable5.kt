package app.listeners

import com.vungle.ads.AnalyticsClient
import com.vungle.ads.BaseAd
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor
import com.vungle.ads.internal.load.BaseAdLoader
import com.vungle.ads.internal.omsdk.OMInjector
import com.vungle.ads.internal.session.UnclosedAdDetector
import com.vungle.ads.internal.util.ActivityManager
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.DivVisibilityActionTracker
import com.yandex.div.core.view2.animations.DivTransitionHandler
import com.yandex.div.core.view2.divs.widgets.ReleaseUtils

import io.appmetrica.analytics.impl.e2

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
            0 -> com.monetization.ads.mediation.banner.e.b(target as com.monetization.ads.mediation.banner.d)
            1 -> AnalyticsClient.c(target as VungleThreadPoolExecutor)
            2 -> BaseAd.b(target as BaseAd)
            3 -> BaseAdLoader.a(target as BaseAdLoader)
            4 -> OMInjector.a(target as OMInjector)
            5 -> UnclosedAdDetector.a(target as UnclosedAdDetector)
            6 -> ActivityManager.b(target as ActivityManager)
            7 -> {
                val div2View = target as Div2View
                // The same view is passed as both arguments.
                ReleaseUtils.a(div2View, div2View)
            }
            8 -> {
                val tracker = target as DivVisibilityActionTracker
                val dispatcher = tracker.b
                // The dispatcher work runs before the flag is cleared, so k stays true while it
                // runs.
                dispatcher.b.d()
                tracker.k = false
            }
            9 -> {
                val transitionHandler = target as DivTransitionHandler
                // The handler is called only when d is set, and d is always cleared afterwards, so
                // a second run does nothing until d is set again.
                if (transitionHandler.d) {
                    transitionHandler.a(transitionHandler.a, true)
                }
                transitionHandler.d = false
            }
            10 -> (target as io.appmetrica.analytics.impl.e).a()
            11 -> e2.a(target as e2)
            12 -> (target as io.appmetrica.analytics.impl.i1).e()
            13 -> io.appmetrica.analytics.impl.i1.a(target as Array<Any?>)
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

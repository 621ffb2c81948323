/*
 * Routes lifecycle events to one of three handlers chosen by the type code fixed at construction.
 * Codes 0 and 1 pass the owner and event to static helpers on a navigation controller or a
 * saved-state registry. Any other code treats the target as a release manager.
 */
package app.listeners

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.savedstate.SavedStateRegistry

import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.ReleaseManager

@Suppress("UNCHECKED_CAST")
class LifecycleStateListener(
    val target: Any,
    val type: Int,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (type) {
            0 -> NavController.a(target as NavController, source, event)
            1 -> SavedStateRegistry.a(
                target as SavedStateRegistry,
                source,
                event
            )
            else -> {
                val releaseManager = target as ReleaseManager
                // The check, the loop and the removal all run while synchronized on c, so they
                // happen as one step against that lock.
                synchronized(releaseManager.c) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        val viewsToReleaseSet = releaseManager.b[source] as Set<Div2View>?
                        if (viewsToReleaseSet != null) {
                            for (view in viewsToReleaseSet) {
                                view.D()
                                releaseManager.a.a(view)
                            }
                        }
                        // The owner's entry is removed even when no set was stored, so a destroyed
                        // owner leaves no entry in b.
                        releaseManager.b.remove(source)
                    }
                }
            }
        }
    }
}

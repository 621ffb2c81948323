/*
 * Undoes a registration when closed, with kind choosing what the owner and handler are. Kind 0
 * means a sight-action observer and a view, kind 1 an error collector and a two-argument function,
 * and anything else an error model and a one-argument function.
 */
package app.listeners

import android.view.View
import com.yandex.div.core.Disposable
import com.yandex.div.core.view2.SightActionIsEnabledObserver
import com.yandex.div.core.view2.errors.ErrorCollector
import com.yandex.div.core.view2.errors.ErrorModel

class ObserverDisposable(
    private val kind: Int,
    private val owner: Any,
    private val handler: Any) : Disposable {

    override fun close() {
        when(kind) {
            0 ->{
                // Owner and handler must match the kind; a mismatched type throws
                // ClassCastException at these casts.
                val observer   = (owner as SightActionIsEnabledObserver)
                val view = handler as View
                // A view with no entry in c yields an empty set, so nothing is passed to a.
                val actions = observer.c.remove(view) ?: emptySet()
                for (action in actions) {
                    observer.a(action)
                }
            }
            1 -> {
                val collector  = (owner as ErrorCollector)
                val handler = handler as Function2<*, *, *>
                collector.a.remove(handler)
            }
            else -> {
                val model = owner as ErrorModel
                val handler = handler as Function1<*, *>
                model.c.remove(handler)
            }
        }
    }
}

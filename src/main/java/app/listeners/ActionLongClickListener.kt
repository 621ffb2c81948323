/*
 * Handles a long press by passing the binding context, target view, stored actions and the label
 * "long_click" to the action binder, then reports the press as handled.
 */
package app.listeners

import android.view.View

import com.yandex.div.core.view2.BindingContext
import com.yandex.div.core.view2.divs.DivActionBinder

class ActionLongClickListener(
    val target: View,
    val bindingContext: BindingContext,
    val actionBinder: DivActionBinder,
    val actions: List<Nothing>,
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        actionBinder.e(bindingContext, target, actions, "long_click")
        return true
    }
}

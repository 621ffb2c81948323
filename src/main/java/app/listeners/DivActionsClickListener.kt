/*
 * Click listener that forwards a view click to the div action binder, passing the stored binding
 * context, target view and action list with the "click" reason string.
 */
package app.listeners

import com.yandex.div.core.view2.divs.w

/**
 * Runs the bound click actions on the target view.
 */
class DivActionsClickListener(
    val target: android.view.View,
    val bindingContext: com.yandex.div.core.view2.BindingContext,
    val actionBinder: com.yandex.div.core.view2.divs.DivActionBinder,
    val actions: List<*>,
) : android.view.View.OnClickListener {

    override fun onClick(view: android.view.View) {
        val bindingContext = this.bindingContext
        val actionBinder = this.actionBinder
        val target = this.target
        val actions = this.actions
        w(view, bindingContext.a.T)
        // Focus goes to the clicked view, which may differ from target, before the binder runs the
        // actions against target.
        view.requestFocus()
        actionBinder.e(bindingContext, target, actions, "click")
    }
}

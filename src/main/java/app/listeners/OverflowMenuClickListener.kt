/*
 * Click listener that focuses the clicked view and lets the action binder handle the single action
 * with the binding context's resolver. It then delegates to a kind-23 MultiClickListener built
 * around the menu wrapper.
 */
package app.listeners

import android.view.View

/**
 * Runs the action's click handling, then passes the click on to the overflow menu.
 */
class OverflowMenuClickListener(
    val target: android.view.View,
    val bindingContext: com.yandex.div.core.view2.BindingContext,
    val actionBinder: com.yandex.div.core.view2.divs.DivActionBinder,
    val overflowMenuWrapper: com.yandex.div.internal.widget.menu.OverflowMenuWrapper,
    val action: com.yandex.div2.DivAction,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val bindingContext = this.bindingContext
        val actionBinder = this.actionBinder
        val target = this.target
        val overflowMenuWrapper = this.overflowMenuWrapper
        com.yandex.div.core.view2.divs.w(view, bindingContext.a.T)
        view.requestFocus()
        actionBinder.b.q()
        actionBinder.c.a(action, bindingContext.b)
        // The menu step runs last, after the action is handled, and receives target rather than
        // the clicked view.
        MultiClickListener(overflowMenuWrapper, 23).onClick(target)
    }
}

/*
 * Dismiss listener for a tooltip popup that removes the tooltip's entry from the controller,
 * clears visibility tracking for the tooltip and its view, and finally calls f on the controller's
 * b.
 */
package app.listeners

import android.widget.PopupWindow
import com.yandex.div.core.view2.DivVisibilityActionTracker
import com.yandex.div2.Div

/**
 * Cleans up tooltip state and visibility tracking when a tooltip popup is dismissed.
 */
class TooltipDismissListener(
    val tooltipController: com.yandex.div.core.tooltip.DivTooltipController,
    val divTooltip: com.yandex.div2.DivTooltip,
    val bindingContext: com.yandex.div.core.view2.BindingContext,
    val tooltipView: android.view.View,
    val div2View: com.yandex.div.core.view2.Div2View,
    val anchor: android.view.View,
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        val tooltipController = this.tooltipController
        val divTooltip = this.divTooltip
        val bindingContext = this.bindingContext
        val tooltipView = this.tooltipView
        tooltipController.h.remove(divTooltip.e)
        val resolver = bindingContext.b
        val visibilityActionTracker = tooltipController.c
        // The tracker runs with a null view for the tooltip's c value. If the tracker's map still
        // holds a div for the tooltip view, f is called for that view and div; a view without a
        // recorded div is skipped.
        DivVisibilityActionTracker.j(visibilityActionTracker, bindingContext.a, resolver, null, divTooltip.c)
        val div = visibilityActionTracker.c().get(tooltipView) as Div?
        if (div != null) {
            visibilityActionTracker.f(tooltipView, bindingContext, div)
        }
        tooltipController.b.f()
    }
}

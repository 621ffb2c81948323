/*
 * Forwards each layout change of the view to DivBaseBinder.i twice: once with the horizontal edges
 * under the primary key, then with the vertical edges under the secondary key, sharing one div
 * view, variables holder and set of display metrics.
 */
package app.listeners

import android.util.DisplayMetrics
import android.view.View

import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.divs.DivBaseBinder
import com.yandex.div.core.view2.divs.DivLayoutProviderVariablesHolder

class DivLayoutChangeListener(
    val view: View,
    val binder: DivBaseBinder,
    val divView: Div2View,
    val primaryLayoutKey: String,
    val variablesHolder: DivLayoutProviderVariablesHolder,
    val secondaryLayoutKey: String
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Metrics are read from the view given to the constructor, not from the callback's view
        // parameter.
        val displayMetrics: DisplayMetrics = this@DivLayoutChangeListener.view.getResources().getDisplayMetrics()
        DivBaseBinder.i(
            this.divView,
            displayMetrics,
            this.primaryLayoutKey,
            this.variablesHolder,
            left,
            right,
            oldLeft,
            oldRight
        )
        // Same call as above, with top and bottom in place of left and right, keyed by
        // secondaryLayoutKey.
        DivBaseBinder.i(
            this.divView,
            displayMetrics,
            this.secondaryLayoutKey,
            this.variablesHolder,
            top,
            bottom,
            oldTop,
            oldBottom
        )
    }
}

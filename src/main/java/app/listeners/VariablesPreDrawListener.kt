package app.listeners

import android.view.ViewTreeObserver

import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.divs.DivLayoutProviderVariablesHolder

/**
 * Before each draw, pushes recorded layout values into the div view as strings.
 */
class VariablesPreDrawListener(
    val variablesHolder: DivLayoutProviderVariablesHolder,
    val divView: Div2View
) : ViewTreeObserver.OnPreDrawListener {

    /**
     * Clears the holder's variables, passes the recorded values to the div view and clears the record.
     */
    override fun onPreDraw(): Boolean {
        variablesHolder.b.clear()
        // Values are truncated to Int, so 12.7 is sent as "12".
        val variables: MutableMap<String, Number> = divView.U as MutableMap<String, Number>
        for ((key, value1) in variables) {
            val name: String = key
            val value: Int = value1.toInt()
            divView.W(name, value.toString())
        }
        // Cleared after sending so the same values are not pushed again on the next draw.
        variables.clear()
        // Returning true lets the current draw go ahead.
        return true
    }
}

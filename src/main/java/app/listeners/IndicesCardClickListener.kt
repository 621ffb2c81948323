/*
 * Handles clicks on an indices card: kind 0 opens the indices notifications screen through the
 * card's starter, kind 1 expands the given panel, and any other kind collapses it.
 */
package app.listeners

import android.content.Intent
import android.view.View

import com.zalrotra.indices.notifications.IndicesNotificationsActivity
import com.zalrotra.weather.forecast.current.BaseCardIndices

class IndicesCardClickListener(val card: BaseCardIndices, val view: View, val kind: Int) :
    View.OnClickListener {
    /**
     * Takes the view before the card and always uses kind 0.
     */
    constructor(view: View, card: BaseCardIndices) : this(card, view, 0)

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val intent = Intent(view.context, IndicesNotificationsActivity::class.java)
                card.activityStarter.start(intent)
            }

            1 -> card.setPanelExpanded(this.view, true)
            else -> card.setPanelExpanded(this.view, false)
        }
    }
}

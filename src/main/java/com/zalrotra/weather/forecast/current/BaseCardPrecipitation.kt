/*
 * Fills a current-forecast card that lists precipitation entries: it styles the title, attaches a
 * new list adapter and keeps that adapter fed from the shared precipitation flow. render() is
 * final, so subclasses supply the view and data but cannot change these steps. The list only
 * receives data when the view has a lifecycle owner in its tree; without one the adapter stays
 * empty.
 */
package com.zalrotra.weather.forecast.current

import android.view.View
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.launchCoroutine
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.R
import kotlinx.coroutines.flow.collectLatest

open class BaseCardPrecipitation(
    renderData: RenderData,
    view: View?,
    prefs: Prefs,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig,
) : BaseCard(renderData, view, prefs, rcHelper, gaHelper, iabUtils, appConfig) {

    final override fun render() {
        // Nothing is bound once the activity is finishing, and a null view leaves the card
        // untouched.
        if (data.activity.isFinishing) return
        view?.let {
            setHeaderTitle(R.id.cardHeader)

            val title = it.findViewById<TextView>(R.id.tvCardTitle)
            title.typeface = data.typeface
            title.setTextColor(data.theme.titleColor)

            val recyclerView = it.findViewById<RecyclerView>(R.id.list)
            // Each render call builds a fresh adapter, replacing any adapter set before.
            val adapter = BaseCardPrecipitationAdapter(rd = data)
            recyclerView.adapter = adapter

            it.findViewTreeLifecycleOwner()?.lifecycleScope?.launchCoroutine {
                // collectLatest hands every new list to submitList, which diffs it against the
                // rows already shown; the collection runs in the view owner's lifecycle scope.
                data.appData.precipitations.collectLatest {
                    adapter.submitList(it)
                }
            }

            // Both button backgrounds share data.onClickListener, and both labels take the theme's
            // accent colour.
            if (data.showButtons) {
                it.findViewById<TextView>(R.id.btnsSecond1).also { text ->
                    text.setTextColor(data.theme.accentColor)
                }
                it.findViewById<View>(R.id.btnBackgroundSecond1).also { view ->
                    view.setOnClickListener(data.onClickListener)
                }
                it.findViewById<TextView>(R.id.btnsSecond2).also { text ->
                    text.setTextColor(data.theme.accentColor)
                }
                it.findViewById<View>(R.id.btnBackgroundSecond2).also { view ->
                    view.setOnClickListener(data.onClickListener)
                }
                it.findViewById<View>(R.id.btnBackgroundSecond1).visibility = View.VISIBLE
                it.findViewById<View>(R.id.btnBackgroundSecond2).visibility = View.VISIBLE
            } else {
                it.findViewById<View>(R.id.btnBackgroundSecond1).visibility = View.GONE
                it.findViewById<View>(R.id.btnBackgroundSecond2).visibility = View.GONE
                // The maps button is only touched in this branch; when buttons are shown it keeps
                // whatever visibility the layout gives it.
                it.findViewById<View>(R.id.btnBackgroundMaps).visibility = View.GONE
            }
        }
    }
}

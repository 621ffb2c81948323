/*
 * Renders the indices card. It shows the card, styles its title and fills a two-column grid from
 * the view model's activity items. The panel can be expanded or collapsed. render() wires up the
 * grid, its item clicks and the maximize and minimize controls. setPanelExpanded resizes the
 * content panel, swaps which control is visible and stores the state in Prefs under one key.
 * render() reads that key on the next pass, so the choice survives re-renders.
 * applyContentConstraints re-anchors the content below the section title after each layout-params
 * swap.
 */
package com.zalrotra.weather.forecast.current

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.IndicesCardClickListener
import com.zalrotra.transparentclockweather.R
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.weather.forecast.current.BaseIndicesCardAdapter
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.indices.details.IndicesDetailsActivity
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

open class BaseCardIndices(
    renderData: RenderData,
    view: View?,
    prefs: Prefs,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCard(renderData, view, prefs, rcHelper, gaHelper, iabUtils, appConfig) {

    /**
     * Prefs key read by render() and written by both branches of setPanelExpanded; when it was
     * never set, the default false leaves the panel as inflated.
     */
    private val expandedPanelKey: String = "activity_panel_expanded"

    /**
     * Handle to the running item collector, kept so a later render can cancel it before launching
     * a new one; null until the first launch.
     */
    private var itemsJob: Job? = null

    override fun render() {
        // A finishing activity gets no rendering at all, so no listeners or collectors are
        // attached to it.
        if (renderData.activity.isFinishing)
            return

        // Without a view there is nothing to bind, so the whole render is skipped.
        val v = view ?: return

        showCard(R.id.card_indices)

        val tvTitle = v.findViewById<TextView>(R.id.section_title)
        tvTitle.typeface = renderData.typeface

        val expandButton = v.findViewById<View>(R.id.indices_expand)
        // The expand button is visible only for the location at index 0 and is hidden (GONE) for
        // every other location.
        expandButton.visibility =
            if (renderData.locationIndex == 0) View.VISIBLE
            else View.GONE
        expandButton.setOnClickListener(IndicesCardClickListener(v, this@BaseCardIndices))

        // The adapter's click callback opens the details screen for the tapped item, passing the
        // location index and the enum name of its activity type. It then logs the same name
        // lowercased, so a type named HIKING is sent as "hiking".
        val adapter = BaseIndicesCardAdapter(
            renderData.activity,
            renderData.locationIndex
        ) {
            val intent =
                Intent(v.context, IndicesDetailsActivity::class.java)
            intent.putExtra("location_index", renderData.locationIndex)
            intent.putExtra("weather_activity_type", it.activityType.name)
            navigator.startActivity(intent)
            gaHelper.logEvent(
                "select_indices",
                "item_id",
                it.activityType.name.lowercase()
            )
        }

        // load recycler view content
        val gridView = v.findViewById<RecyclerView>(R.id.indices_grid)
        // Span count 2 lays the items out two per row.
        gridView.layoutManager = GridLayoutManager(v.context, 2)
        gridView.adapter = adapter

        val fragment = renderData.fragment
        // Collection starts only while the fragment is neither being removed nor detached.
        if (!fragment.isRemoving && !fragment.isDetached) {
            // Collection runs in the view's lifecycle scope (the fragment's before a view exists);
            // a new render cancels the previous collector, and updates arriving after the view is
            // gone are dropped instead of touching a destroyed view.
            itemsJob?.cancel()
            itemsJob = (fragment.viewLifecycleOwnerLiveData.value ?: fragment).lifecycleScope.launch {
                renderData.viewModel.activityItems.collectLatest { items ->
                    if (fragment.view != null) {
                        adapter.submitList(items)
                    }
                }
            }
        }

        // Only the expanded state is reapplied here; a stored false leaves the layout's own
        // collapsed sizing untouched.
        if (prefs.getBoolean(expandedPanelKey, false)) {
            setPanelExpanded(v, true)
        }

        // maximize button clicked
        v.findViewById<LinearLayout>(R.id.maximized_layout)
            ?.setOnClickListener(IndicesCardClickListener(this, v, 1))

        // minimize button clicked
        v.findViewById<LinearLayout>(R.id.minimized_layout)
            ?.setOnClickListener(IndicesCardClickListener(this, v, 2))
    }

    /**
     * Resizes the content panel to wrap-content when expanded, or to the collapsed dimension
     * otherwise, shows the opposite toggle control and persists the new state. Nothing happens
     * when the view has no content layout.
     */
    fun setPanelExpanded(view: View, isExpanded: Boolean) {
        val content = view.findViewById<RelativeLayout>(R.id.content)
        if (content != null) {
            val constraint = view.findViewById<ConstraintLayout>(R.id.card_indices)
            if (isExpanded) {
                // Fresh LayoutParams carry none of the old constraints, so the top anchor must be
                // rebuilt right after by applyContentConstraints.
                content.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                applyContentConstraints(
                    content.context,
                    constraint,
                    content
                )

                view.findViewById<LinearLayout>(R.id.maximized_layout)
                    ?.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.minimized_layout)
                    .visibility = View.VISIBLE

                prefs.setBoolean(expandedPanelKey, true)
            } else {
                // getDimension returns pixels as a float and toInt truncates it, so 120.75 becomes
                // a height of 120 px.
                val collapsedHeightPx =
                    (content.context.resources.getDimension(R.dimen.indices_collapsed_content_height)).toInt()
                content.layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    collapsedHeightPx
                )
                applyContentConstraints(
                    content.context,
                    constraint,
                    content
                )

                view.findViewById<LinearLayout>(R.id.minimized_layout)
                    ?.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.maximized_layout)
                    .visibility = View.VISIBLE

                // Persisting false means the next render will not re-expand the panel.
                prefs.setBoolean(expandedPanelKey, false)
            }
        }
    }

    companion object {
        /**
         * Clones the card's current constraints, connects the content's top to the bottom of
         * section_title with a 16 dp margin converted to pixels, and writes the set back. It then
         * requests a new layout of the content.
         */
        private fun applyContentConstraints(
            context: Context,
            cardIndices: ConstraintLayout,
            content: RelativeLayout
        ) {
            val cs = ConstraintSet()
            cs.clone(cardIndices)
            cs.connect(
                content.id,
                ConstraintSet.TOP,
                R.id.section_title,
                ConstraintSet.BOTTOM,
                GraphicsUtils.dpToPx(context, 16)
            )
            cs.applyTo(cardIndices)
            content.requestLayout()
        }
    }
}

/*
 * Checks that an inflated indices details layout contains every child view the binding needs, then
 * builds the binding from the same root. Each lookup searches the root's descendants by ID. The
 * first ID not found, in the order written, throws a NullPointerException that names that ID's
 * resource. Only when every check passes is IndicesDetailsFragmentBinding.bind called. Three of
 * the checks use numeric IDs, and their results are not kept.
 */
package com.zalrotra.indices.details

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weather.databinding.IndicesDetailsFragmentBinding
import com.zalrotra.widgets.BarGraphView
import com.zalrotra.widgets.TooltipLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

/**
 * The checks run top to bottom, so a layout missing several views reports only the first of them.
 * For example, if both chart and title are absent, the error names chart.
 */
fun bindIndicesDetailsFragment(rootView: View): IndicesDetailsFragmentBinding {
    // missId returns Nothing, so the elvis branch can only throw. This makes each val non-null
    // typed without a separate check.
    val chart = ViewBindings.findChildViewById<BarGraphView>(rootView, R.id.chart)
        ?: missId(rootView, R.id.chart)
    val shareButton = ViewBindings.findChildViewById<MaterialButton>(rootView, R.id.shareButton)
        ?: missId(rootView, R.id.shareButton)
    val saveButton = ViewBindings.findChildViewById<MaterialButton>(rootView, R.id.saveButton)
        ?: missId(rootView, R.id.saveButton)
    val premiumBadge = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.premiumBadge)
        ?: missId(rootView, R.id.premiumBadge)
    // required by the layout but not kept in the binding
    ViewBindings.findChildViewById<HorizontalScrollView>(rootView, 2131362790)
        ?: missId(rootView, 2131362790)
    val image = ViewBindings.findChildViewById<ImageView>(rootView, R.id.image)
        ?: missId(rootView, R.id.image)
    // Like the scroll view check above, this lookup only enforces presence; the found ImageView is
    // discarded.
    ViewBindings.findChildViewById<ImageView>(rootView, 2131362972)
        ?: missId(rootView, 2131362972)
    val footerLayout = ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.footerLayout)
        ?: missId(rootView, R.id.footerLayout)
    val footerText = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.footerText)
        ?: missId(rootView, R.id.footerText)
    ViewBindings.findChildViewById<LinearLayout>(rootView, 2131363262)
        ?: missId(rootView, 2131363262)
    val icon = ViewBindings.findChildViewById<ImageView>(rootView, R.id.icon)
        ?: missId(rootView, R.id.icon)
    val title = ViewBindings.findChildViewById<TextView>(rootView, R.id.title)
        ?: missId(rootView, R.id.title)
    val tooltipContainer = ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.tooltipContainer)
        ?: missId(rootView, R.id.tooltipContainer)
    val card = ViewBindings.findChildViewById<MaterialCardView>(rootView, R.id.card)
        ?: missId(rootView, R.id.card)
    val cardContent = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.cardContent)
        ?: missId(rootView, R.id.cardContent)
    val recycler = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.recycler)
        ?: missId(rootView, R.id.recycler)
    val tooltip = ViewBindings.findChildViewById<TooltipLayout>(rootView, R.id.tooltip)
        ?: missId(rootView, R.id.tooltip)
    val tooltipArrow = ViewBindings.findChildViewById<ImageView>(rootView, R.id.tooltipArrow)
        ?: missId(rootView, R.id.tooltipArrow)
    val tooltipRange = ViewBindings.findChildViewById<TextView>(rootView, R.id.tooltipRange)
        ?: missId(rootView, R.id.tooltipRange)
    val tooltipText = ViewBindings.findChildViewById<TextView>(rootView, R.id.tooltipText)
        ?: missId(rootView, R.id.tooltipText)
    val tooltipUnit = ViewBindings.findChildViewById<TextView>(rootView, R.id.tooltipUnit)
        ?: missId(rootView, R.id.tooltipUnit)
    val tooltipValue = ViewBindings.findChildViewById<TextView>(rootView, R.id.tooltipValue)
        ?: missId(rootView, R.id.tooltipValue)
    val top = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.top)
        ?: missId(rootView, R.id.top)
    // The root must be a LinearLayout, or the cast in bind throws ClassCastException.
    return IndicesDetailsFragmentBinding.bind(rootView)
}

/**
 * Resources.getResourceName turns the numeric ID into its "package:type/entry" name for the
 * message. It throws Resources.NotFoundException itself if the ID is not a known resource.
 */
private fun missId(rootView: View, id: Int): Nothing = throw NullPointerException(
    "Missing required view with ID: ".plus(rootView.resources.getResourceName(id))
)

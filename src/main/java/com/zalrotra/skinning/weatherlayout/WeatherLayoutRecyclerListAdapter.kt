/*
 * Shows each WeatherCard of cardList as a row. Premium users can toggle and reorder the cards.
 * Each bind reads the premium state and wires the row one of two ways: a check box and drag handle
 * when unlocked, or a row click otherwise. While a row is dragged, the touch helper calls
 * onItemMove, which reorders cardList in place and notifies the view. It also calls the holder's
 * onItemSelected and onItemClear around the drag. Check box listeners hold the position they were
 * bound at, so any reorder must be followed by a rebind of the moved range.
 */
package com.zalrotra.skinning.weatherlayout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.listeners.SwitchClickListener
import app.listeners.TouchListener
import app.listeners.WeatherCardCheckedListener
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.touchhelper.ItemTouchHelperAdapter
import com.zalrotra.utilities.touchhelper.ItemTouchHelperViewHolder
import com.zalrotra.utilities.touchhelper.OnStartDragListener
import com.zalrotra.weatherinterface.layout.WeatherCard
import java.lang.ref.WeakReference
import java.util.Collections

/**
 * The weather card setup list: one row per card, with a check box for its visibility and a
 * drag handle to reorder it. The order and visibility live in [cardList] (built from the saved
 * "weather_card_setup"); the hosting fragment saves it on pause. For non-premium users the rows
 * are locked and a click opens the premium screen.
 */
class WeatherLayoutRecyclerListAdapter(
    activity: FragmentActivity?,
    val dragStartListener: OnStartDragListener,
    private val appConfig: AppConfig,
    private val rcHelper: RcHelper,
    private val iabUtils: IABUtils,
    val prefs: Prefs,
    private val gaHelper: GaHelper
) : RecyclerView.Adapter<WeatherLayoutRecyclerListAdapter.ItemViewHolder>(), ItemTouchHelperAdapter {

    val contextReference = WeakReference<Context>(activity)

    /**
     * Null when no activity is given; the list then shows no rows and onItemMove refuses every
     * move.
     */
    var cardList: ArrayList<WeatherCard>? = activity?.let {
        WeatherCard.buildCardList(
            it, appConfig, prefs, WeatherCard.getCardSetup(prefs), rcHelper, gaHelper, iabUtils
        )
    }

    /** The same list as [cardList], as read by the visibility check boxes. */
    val weatherCards: ArrayList<WeatherCard>?
        get() = cardList

    override fun getItemCount(): Int = cardList?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.weather_layout_list_item, parent, false)
        )

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A position outside the list leaves the recycled holder showing whatever it was last
        // bound to.
        val card = cardList?.getOrNull(position) ?: return
        // Read on every bind, so a change of premium state shows only on rows bound after it.
        val unlocked = iabUtils.isPremium()
        holder.titleView.text = card.title
        // Cleared first because the holder is recycled: setting isChecked with the old listener
        // still attached would report the new value to the listener of the previous position.
        holder.visibleCheck.setOnCheckedChangeListener(null)
        holder.visibleCheck.isChecked = card.visible
        holder.visibleCheck.isEnabled = unlocked
        holder.visibleCheck.setOnCheckedChangeListener(WeatherCardCheckedListener(this, position))
        // INVISIBLE rather than GONE keeps the handle's space, so the row layout is the same
        // locked or not.
        holder.dragHandle.visibility = if (unlocked) View.VISIBLE else View.INVISIBLE
        if (unlocked) {
            holder.dragHandle.setOnTouchListener(TouchListener(1, this, holder))
            holder.container.setOnClickListener(null)
        } else {
            holder.dragHandle.setOnTouchListener(null)
            holder.container.setOnClickListener(SwitchClickListener(12, this, holder))
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        val list = cardList ?: return false
        if (fromPosition !in list.indices || toPosition !in list.indices) return false
        if (fromPosition < toPosition) {
            // Moving one step at a time shifts the rows in between. From 1 to 3 swaps 1↔2, then
            // 2↔3, so the dragged card lands at 3 and the cards that were at 2 and 3 end at 1 and
            // 2.
            for (i in fromPosition until toPosition) Collections.swap(list, i, i + 1)
        } else {
            // Mirror of the case above: from 3 to 1 swaps 3↔2, then 2↔1.
            for (i in fromPosition downTo toPosition + 1) Collections.swap(list, i, i - 1)
        }
        notifyItemMoved(fromPosition, toPosition)
        // rebind so each check box listener points at its new position
        notifyItemRangeChanged(minOf(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1)
        return true
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchHelperViewHolder {
        val container: View = itemView.findViewById(R.id.weather_layout_item_container)
        val titleView: TextView = itemView.findViewById(R.id.weather_layout_item_title)
        val visibleCheck: CheckBox = itemView.findViewById(R.id.weather_layout_item_visible)
        val dragHandle: ImageView = itemView.findViewById(R.id.weather_layout_item_handle)

        /**
         * The holder is reused after the drag, so onItemClear must undo this dimming or a recycled
         * row would stay faded.
         */
        override fun onItemSelected() {
            itemView.alpha = 0.6f
        }

        override fun onItemClear() {
            itemView.alpha = 1f
        }
    }
}

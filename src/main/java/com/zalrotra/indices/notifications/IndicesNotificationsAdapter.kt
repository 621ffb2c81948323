package com.zalrotra.indices.notifications

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.listeners.SwitchClickListener
import com.zalrotra.indices.IndicesUtils
import com.zalrotra.indices.model.ActivityType
import com.zalrotra.indices.model.IndicesNotification
import com.zalrotra.indices.preferences.IndicesPreferencesActivity
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.databinding.IndicesNotificationsItemBinding
import java.text.DateFormatSymbols

/**
 * The notification settings of every activity, one row each (name and a summary); a tap opens
 * that activity's notification settings.
 */
class IndicesNotificationsAdapter(private val context: Context) :
    ListAdapter<IndicesNotification, RecyclerView.ViewHolder>(COMPARATOR) {

    sealed class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class ItemViewHolder(val binding: IndicesNotificationsItemBinding) : AdapterViewHolder(binding.root)
    }

    /**
     * Public so code outside the adapter can read a row's item.
     */
    public override fun getItem(position: Int): IndicesNotification = super.getItem(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = IndicesNotificationsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AdapterViewHolder.ItemViewHolder(binding).also {
            // The listener is set once per holder, not on every bind.
            binding.root.setOnClickListener(SwitchClickListener(4, this, it))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only item rows exist; any other holder is left as it is.
        if (holder !is AdapterViewHolder.ItemViewHolder) return
        val item = getItem(position)
        holder.binding.title.text = activityName(context, item.activityType)
        holder.binding.summary.text = summary(item)
    }

    /** Opens the notification settings of [item]'s activity. */
    fun onItemClick(item: IndicesNotification) {
        val intent = Intent(context, IndicesPreferencesActivity::class.java)
        intent.putExtra("weather_activity_type", item.activityType)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** "Off", or the chosen weekdays and hours, e.g. "Sat, Sun · 08:00–18:00". */
    private fun summary(item: IndicesNotification): String {
        if (!item.isEnabled) return context.getString(R.string.indices_notifications_off)
        // shortWeekdays is indexed by Calendar constants 1..7 and leaves index 0 empty.
        val names = DateFormatSymbols.getInstance().shortWeekdays
        // Sorting puts the days in Calendar order. Days outside the array are dropped, so an empty
        // or invalid list gives no names. Example: [7, 1] in an English locale gives "Sun, Sat".
        val days = item.days.sorted().mapNotNull { names.getOrNull(it) }.joinToString(", ")
        return context.getString(R.string.indices_notifications_on_summary, days, item.startTime, item.endTime)
    }

    companion object {
        fun activityName(context: Context, activityType: String): String {
            // An unknown name, or a type with no name resource, shows as stored.
            val type = ActivityType.entries.firstOrNull { it.name == activityType } ?: return activityType
            return IndicesUtils.getIndexValue(type)?.let { context.getString(it) } ?: activityType
        }

        val COMPARATOR = object : DiffUtil.ItemCallback<IndicesNotification>() {
            // Rows are identified by activity, so DiffUtil treats two settings with the same
            // activityType as one row.
            override fun areItemsTheSame(oldItem: IndicesNotification, newItem: IndicesNotification) =
                oldItem.activityType == newItem.activityType

            override fun areContentsTheSame(oldItem: IndicesNotification, newItem: IndicesNotification) =
                oldItem == newItem
        }
    }
}

/*
 * Binds hourly precipitation entries to rows of one layout, and ListAdapter diffs each submitted
 * list by date and hour. Whether the chance and amount columns appear is decided once per adapter
 * from the weather source. Each bind sets the day or night icon, the chance fill and text, the
 * amount text and a time label. The time label shows the hour on the first row and on rows whose
 * formatted date equals the previous row's; where a new day begins, it shows the date with
 * inverted colours.
 */
package com.zalrotra.weather.forecast.current

import android.graphics.BitmapFactory
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.precipitation.Precipitation
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.R
import com.zalrotra.weather.base.DateFormatUtilities
import com.zalrotra.weather.base.FormatUtilities
import com.zalrotra.weather.databinding.WcviPrecipitationItemViewBinding
import java.util.Locale

class BaseCardPrecipitationAdapter(rd: RenderData) :
    ListAdapter<Precipitation, RecyclerView.ViewHolder>(COMPARATOR) {

    companion object {
        private val COMPARATOR: DiffUtil.ItemCallback<Precipitation> =
            object : DiffUtil.ItemCallback<Precipitation>() {
                /**
                 * Two items are the same entry when their date and hour match
                 * @param oldItem
                 * @param newItem
                 * @return `true` if the two items represent the same object in the data source, `false` otherwise
                 */
                override fun areItemsTheSame(
                    oldItem: Precipitation,
                    newItem: Precipitation
                ): Boolean {
                    // Identity is the date plus hour pair, so a changed value for the same hour
                    // counts as a content change and the row is rebound in place rather than
                    // removed and inserted.
                    return oldItem.date == newItem.date && oldItem.hour == newItem.hour
                }

                /**
                 * Check whether two items have the same data, only called if areItemsTheSame return true
                 * @param oldItem
                 * @param newItem
                 * @return `true` if the contents of the items are the same, `false` otherwise
                 */
                override fun areContentsTheSame(
                    oldItem: Precipitation,
                    newItem: Precipitation
                ): Boolean {
                    // Relies on Precipitation's own equality to decide whether a matched row needs
                    // rebinding.
                    return oldItem == newItem
                }
            }
    }

    private val renderData = rd
    /**
     * Both flags come from the card's weather provider, not from each item, so every row shows or
     * hides the same columns.
     */
    private val showPercent = WeatherUtilities.providesPrecipitationChance(renderData.weatherSource)
    private val showAmount = WeatherUtilities.providesPrecipitationAmount(renderData.weatherSource)

    init {
        // Holds back restoring the saved scroll position until the list has items, since the list
        // starts empty until the flow delivers its first value.
        stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    override fun getItemViewType(position: Int): Int {
        // Every item uses the single row layout, whose resource id also serves as the view type
        // matched in onCreateViewHolder.
        return getItem(position)?.let {
            R.layout.wcvi_precipitation_item_view
        } ?: throw IllegalStateException("Unknown model type $position")
    }

    abstract class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        class ItemViewHolder(val binding: WcviPrecipitationItemViewBinding) : AdapterViewHolder(binding.root)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.wcvi_precipitation_item_view -> AdapterViewHolder.ItemViewHolder(
                WcviPrecipitationItemViewBinding.inflate(inflater, parent, false)
            )
            else -> throw IllegalStateException("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdapterViewHolder.ItemViewHolder) {
            val item = getItem(position)
            val icon = if (item.isDay) R.drawable.sun_grad else R.drawable.moon_grad

            holder.binding.apply {
                this.icon.setImageResource(icon)
                val percentFill = percentFill
                val percent = item.percent
                val percentText = percentText
                if (showPercent) {
                    // A missing chance is drawn as level 0 and shown as "0%".
                    percentFill.level = percent ?: 0
                    percentFill.update()
                    percentFill.visibility = View.VISIBLE

                    // the percent fill is hidden on API 25 and lower
                    if (Build.VERSION.SDK_INT <= 25) {
                        percentFill.visibility = View.GONE
                    } else {
                        // The fill image follows the same day or night split as the icon.
                        val percentFillImage =
                            if (item.isDay) R.drawable.cloud_100_day else R.drawable.cloud_100_night
                        // If decoding runs out of memory, the error is swallowed and the fill
                        // keeps whatever bitmap it had from an earlier bind.
                        try {
                            val image = BitmapFactory.decodeResource(
                                percentFill.resources, percentFillImage
                            )
                            percentFill.bitmap = image
                        } catch (_: OutOfMemoryError) {
                        }
                    }

                    percentText.visibility = View.VISIBLE
                    percentText.setTextColor(renderData.theme.textColor)
                    percentText.typeface = renderData.typeface
                    percentText.text = "${percent ?: 0}%"
                } else {
                    percentFill.visibility = View.GONE
                    percentText.visibility = View.GONE
                }

                val amountText = amountText
                if (showAmount) {
                    amountText.visibility = View.VISIBLE
                    val amount = item.amount
                    // A null amount hides the text even though the provider supplies amounts.
                    amountText.visibility = if (amount != null) View.VISIBLE else View.GONE
                    amountText.setTextColor(renderData.theme.textColor)
                    amountText.typeface = renderData.typeface
                    // For example, amount 2.5 with unit mm shows 2.5 above mm on two lines.
                    amountText.text = "${amount}\n${item.unit}"
                } else {
                    amountText.visibility = View.GONE
                }
            }

            val timeText = holder.binding.timeText
            val date = DateFormatUtilities.formatDate(renderData.activity, item.date)
                .uppercase(Locale.getDefault())
            // For position 0, getItem(-1) throws, and runCatching turns that into null; the
            // position check below covers that row.
            val lastDate = runCatching {
                DateFormatUtilities.formatDate(
                    renderData.activity,
                    getItem(position - 1).date
                ).uppercase(Locale.getDefault())
            }.getOrNull()

            // Example: rows at 23:00 on one day, then 00:00 and 01:00 on the next. Row 0 shows its
            // hour, row 1's date differs from row 0's so it shows the date, and row 2 matches row
            // 1 so it shows its hour again. Dates are compared as formatted, uppercased strings.
            if (date == lastDate || position == 0) {
                timeText.typeface = renderData.typeface
                timeText.text = FormatUtilities.formatTime(
                    item.hour,
                    renderData.appData.prefs.is24Hour,
                    true
                )
                timeText.setBackgroundColor(
                    GraphicsUtils.getColor(
                        R.color.forecastLightTextBg,
                        renderData.activity
                    )
                )
                timeText.setTextColor(
                    GraphicsUtils.getColor(
                        R.color.forecastDarkTextColor,
                        renderData.activity
                    )
                )

                // Hour rows pair a light label background with a dark row background, and date
                // rows below swap both. Each branch sets every styled property, so a recycled
                // holder keeps none of the other branch's look.
                holder.binding.root.setBackgroundColor(
                    GraphicsUtils.getColor(
                        R.color.forecastDarkBg,
                        renderData.activity
                    )
                )
            } else {
                timeText.typeface = renderData.typeface
                // The date label replaces the hour, so the first hour of a new day shows no time.
                timeText.text = date
                timeText.setBackgroundColor(
                    GraphicsUtils.getColor(
                        R.color.forecastDarkTextBg,
                        renderData.activity
                    )
                )
                timeText.setTextColor(
                    GraphicsUtils.getColor(
                        R.color.forecastLightTextColor,
                        renderData.activity
                    )
                )

                holder.binding.root.setBackgroundColor(
                    GraphicsUtils.getColor(
                        R.color.forecastLightBg,
                        renderData.activity
                    )
                )
            }
        }
    }
}

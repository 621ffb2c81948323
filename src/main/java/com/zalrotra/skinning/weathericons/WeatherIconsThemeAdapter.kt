/*
 * Binds icon sets to two-column grid cards. Each bind asks WeatherIconUtilities to draw four
 * sample conditions in the set's style, and a sample that cannot be loaded stays blank. The check
 * mark follows selectedThemeId, so the host must change it and then rebind, as applyTheme does
 * with notifyDataSetChanged. Clicks go through SwitchClickListener, which is given the adapter and
 * the bound theme.
 */
package com.zalrotra.skinning.weathericons

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.SwitchClickListener
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.WeatherIconUtilities

/**
 * Grid of weather icon sets: each card shows the set's name, a row of sample icons, premium and
 * animated badges and a check mark on the set in use ([selectedThemeId]). A click is passed to
 * [itemClickListener].
 */
class WeatherIconsThemeAdapter(
    private val themes: List<WeatherIconsTheme>,
    var selectedThemeId: String
) : RecyclerView.Adapter<WeatherIconsThemeAdapter.ItemViewHolder>() {

    /**
     * A single-method interface, so the host can supply a lambda or any implementing object.
     */
    fun interface OnItemClickListener {
        fun onItemClick(weatherIconsTheme: WeatherIconsTheme)
    }

    /**
     * Not invoked in this class; the click handler set in onBindViewHolder receives the adapter
     * and can reach it from there.
     */
    var itemClickListener: OnItemClickListener? = null

    /**
     * The views are looked up once per holder and then reused on every bind.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val card: View = view.findViewById(R.id.icon_theme_card)
        val title: TextView = view.findViewById(R.id.icon_theme_title)
        val badges: TextView = view.findViewById(R.id.icon_theme_badges)
        val selected: ImageView = view.findViewById(R.id.icon_theme_selected)
        /**
         * Paired by position with SAMPLE_CONDITIONS.
         */
        val icons: List<ImageView> = listOf(
            view.findViewById(R.id.icon_theme_icon_1),
            view.findViewById(R.id.icon_theme_icon_2),
            view.findViewById(R.id.icon_theme_icon_3),
            view.findViewById(R.id.icon_theme_icon_4)
        )
    }

    override fun getItemCount(): Int = themes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.weather_icon_theme_item, parent, false)
        )

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val theme = themes[position]
        val context = holder.itemView.context
        holder.title.text = theme.title
        holder.card.setBackgroundColor(theme.backgroundColor)

        // With both flags set, the two labels are joined by " · ". With neither flag set, the
        // badge view is hidden completely.
        val badges = ArrayList<String>()
        if (theme.isPremium) badges.add(context.getString(R.string.weather_icons_theme_premium))
        if (theme.isAnimated) badges.add(context.getString(R.string.weather_icons_theme_animated))
        holder.badges.text = badges.joinToString(" · ")
        holder.badges.visibility = if (badges.isEmpty()) View.GONE else View.VISIBLE

        // INVISIBLE instead of GONE keeps the space, so cards do not shift when the selection
        // moves.
        holder.selected.visibility = if (theme.themeId == selectedThemeId) View.VISIBLE else View.INVISIBLE

        // sample icons: clear, partly cloudy, rain and snow, as the set draws them
        for ((i, imageView) in holder.icons.withIndex()) {
            // Any failure, such as a set whose package is missing, leaves that sample slot empty
            // rather than breaking the whole grid.
            val icon = try {
                WeatherIconUtilities.getWeatherIconDrawable(
                    WeatherIconUtilities, context, 1, theme.number, theme.packageName,
                    SAMPLE_CONDITIONS[i], false
                )
            } catch (e: Exception) {
                null
            }
            // A null drawable is also set, so a recycled holder never keeps icons from another
            // set.
            imageView.setImageDrawable(icon)
        }

        // A new listener is created on each bind, so it always carries the theme currently shown
        // in this holder.
        holder.itemView.setOnClickListener(SwitchClickListener(11, this, theme))
    }

    private companion object {
        val SAMPLE_CONDITIONS = intArrayOf(1, 4, 12, 24)
    }
}

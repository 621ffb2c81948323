/*
 * Lists the saved manual locations and lets the user reorder them by dragging. At construction it
 * copies each location into a LocationRecord with a preformatted temperature. Binding reads that
 * record for text, and reads the shared Locations list at the same position for timezone, current
 * condition and background, so the records and Locations must stay index-aligned. A drag swaps the
 * entry in both lists and then writes the locations out on an IO coroutine. When the current
 * location is in use, row 0 is the home row: it cannot be moved, has no edit button or drag
 * handle, and shows device-local time.
 */
package com.zalrotra.weatherinterface.managelocations

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.listeners.LocationActionClickListener
import app.listeners.SwitchClickListener
import app.listeners.TouchListener
import com.zalrotra.AppConfig
import com.zalrotra.transparentclockweather.R
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.location.MyManualLocationsXml
import com.zalrotra.domain.base.launch
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.utilities.WeatherImages
import com.zalrotra.utilities.WeatherThemeUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.utilities.touchhelper.ItemTouchHelperAdapter
import com.zalrotra.utilities.touchhelper.ItemTouchHelperViewHolder
import com.zalrotra.utilities.touchhelper.OnStartDragListener
import com.zalrotra.weather.base.DateFormatUtilities
import kotlinx.coroutines.Dispatchers
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Collections
import java.util.TimeZone

class LocationsRecyclerListAdapter(activity: FragmentActivity?,
                                   private val appConfig: AppConfig,
                                   private val appSettings: AppSettings,
                                   private val prefs: Prefs,
                                   private val myLocation: MyLocation,
                                   private val coroutineScope: LifecycleCoroutineScope?,
                                   private val editMode: Boolean,
                                   val dragStartListener: OnStartDragListener,
                                   val itemClickListener: OnItemClickListener,
                                   val manualLocationsXml: MyManualLocationsXml) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ItemTouchHelperAdapter {

    var activity: Activity? = null
    /**
     * Held weakly so the adapter does not keep the activity alive; binding returns early and draws
     * nothing once it has been collected.
     */
    private val activityRef = WeakReference<Context>(activity)
    /**
     * Read during binding by position, so it must list locations in the same order as records.
     */
    private val locations: Locations = Locations.getInstance(activity)
    /**
     * Null until the init block creates it; entry i is built from entry i of myManualLocations.
     */
    var records: ArrayList<LocationRecord>? = null

    init {
        // An exception outside the per-row try stops the build, keeping only the records added
        // before it.
        try {
            val myManualLocations = Locations.getInstance(activity).myManualLocations
            records = ArrayList()
            for ((index, location) in myManualLocations.withIndex()) {
                if (index <= 0 && appSettings.useMyLocation) {
                }
                // Stays empty when the location has no weatherData or the lookup throws, so such a
                // row shows no temperature.
                var temperature = ""
                try {
                    // The condition is looked up by the location's list index, then formatted in
                    // the temperature unit from settings.
                    val condition = WeatherUtilities.getCurrentCondition(activity!!, index,
                            appSettings.currentConditionSource, appSettings.useMyLocation)
                    val tempCelsius = condition?.tempCelsius.toString()
                    if (location.weatherData != null) {
                        temperature = WeatherUtilities.formatTemperatureString(tempCelsius, appSettings.temperatureUnit, false)
                    }
                } catch (e: Exception) {
                }
                records?.add(LocationRecord().apply {
                    locationName = location.locationName
                    locationSearchId = location.locationSearchId
                    this.temperature = temperature
                })
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Implemented by the fragment and by its host activity; the fragment passes each call on to
     * the host.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, record: LocationRecord?)
    }

    /**
     * Returning false rejects the move, so while the current location is in use the home row stays
     * at 0 and no row can be dropped onto 0.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {

        if (appSettings.useMyLocation) {
            if (toPosition == 0) {
                return false
            }
            if (fromPosition == 0) {
                return false
            }
        }

        val context = activityRef.get()
        val allLocations = Locations.getInstance(context)
        val list = allLocations.myManualLocations

        val prevPosition: Int = fromPosition
        val newPosition: Int = toPosition

        // Both lists are swapped at the same indices to keep them aligned; for a move from 2 to 3,
        // entries 2 and 3 trade places in each list.
        Collections.swap(records!!, prevPosition, newPosition)
        Collections.swap(list, prevPosition, newPosition)
        // The save runs in the background and is not awaited; with no coroutine scope, no save is
        // started.
        coroutineScope?.launch(Dispatchers.IO) {
            manualLocationsXml.saveLocations(allLocations, false)
        }
        // A single move keeps the dragged row's holder; the rows it passed are rebound in place
        // (the payload keeps their holders) so their listeners get their new positions.
        notifyItemMoved(fromPosition, toPosition)
        // The range spans both ends of the move; a move from 4 to 1 rebinds positions 1 through 4
        // (start 1, count 4).
        notifyItemRangeChanged(minOf(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1, Unit)
        return true
    }

    override fun getItemCount(): Int {
        // The row count comes from records, not from the shared locations list.
        return records!!.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        val holder: ItemViewHolder = viewHolder as ItemViewHolder
        // If the activity has been collected, the holder keeps whatever it showed before.
        val context = activityRef.get() ?: return

        // 0 marks the home row, 1 any other row; it decides the home icon and the drag handle.
        var currentLocationLayout = 1
        // first entry while the current location is in use
        if (pos <= 0 && appSettings.useMyLocation) {
            currentLocationLayout = 0
        }

        // location name
        holder.locationNameView.text = records!![pos].locationName

        // date and time
        val tzid = locations[pos].timezone

        val timeText: String
        val showHome = appSettings.useMyLocation
        val timeFormat = appSettings.getTimeFormat()
        val dateFormat = appSettings.dateFormat
        // The home row formats the current time in the device's default zone; other rows use the
        // location's own timezone, with the time first and then the date, joined by a comma.
        if (pos != 0 || !showHome) {
            timeText = "${DateFormatUtilities.formatDateInZone(Calendar.getInstance().time, tzid, timeFormat)}, " +
                    DateFormatUtilities.formatDateInZone(Calendar.getInstance().time, tzid, dateFormat)
        } else {
            timeText = "${DateFormatUtilities.formatDate(Calendar.getInstance().time, TimeZone.getDefault(), timeFormat)}, " +
                    DateFormatUtilities.formatDate(Calendar.getInstance().time, TimeZone.getDefault(), dateFormat)
        }
        holder.timeView.text = timeText

        // other details
        holder.detailsView.text = records!![pos].locationSearchId

        // temperature
        holder.temperatureView.text = records!![pos].temperature

        // delete button visibility
        val deleteLayout = if (records!!.size > 1) { View.VISIBLE } else { View.GONE }
        // With only one record the delete button is hidden, so the list cannot be emptied from
        // here.
        holder.deleteButton.visibility = deleteLayout

        // weather icon visibility
        val weatherIconLayout = if (editMode) { View.GONE } else { View.VISIBLE }
        // The weather icon shows only outside edit mode.
        holder.weatherIconView.visibility = weatherIconLayout

        // current location icon visibility
        val currentLocationIconLayout = if (currentLocationLayout == 0) { View.VISIBLE } else { View.GONE }
        holder.currentLocationIcon.visibility = currentLocationIconLayout

        // drag handle visibility
        val dragHandleLayout = if (editMode && currentLocationLayout != 0) { View.VISIBLE } else { View.GONE }
        // Shown only in edit mode and never on the home row, which matches onItemMove refusing to
        // move row 0.
        holder.dragHandle.visibility = dragHandleLayout

        // change location button visibility
        holder.changeButton.visibility = View.GONE

        // edit button visibility
        val editButtonLayout = if (editMode && (pos != 0 || !appSettings.useMyLocation)) { View.VISIBLE } else { View.GONE }
        // Same condition as the drag handle, written against pos directly.
        holder.editButton.visibility = editButtonLayout

        // set background
        val isNight = MyLocation.isNightAt(pos, context)
        val condition = WeatherUtilities.getCurrentCondition(context, pos,
                appSettings.currentConditionSource, appSettings.useMyLocation)
        val conditionCode: Int
        // With no current condition, neither background nor icon is set here, so a recycled holder
        // keeps the images of the row it showed before.
        if(condition != null) {
            val wallpaper = holder.backgroundImage
            var wallpaperSet = false
            // The cast requires the context given at construction to be an Activity; the screen
            // size bounds the decoded bitmap.
            val backgroundSize = GraphicsUtils.getScreenSize(context as Activity)
            val width = backgroundSize[0]
            val height = backgroundSize[1]
            try {
                conditionCode = condition.conditionId
                // Branches are tried in order: a gradient theme, then a themeIndex strictly
                // between 0 and the solid color theme count, else the condition image. For
                // example, themeIndex 0 with a non-gradient theme uses the condition image.
                when {
                    WeatherThemeUtilities.getWeatherTheme(context, appConfig, appSettings, prefs).backgroundType == "gradient" -> {
                        val resColor = WeatherThemeUtilities.getWeatherTheme(context, appConfig, appSettings, prefs).backgroundColor
                        wallpaper.setImageDrawable(ColorDrawable(resColor))
                        wallpaperSet = true
                    }
                    appSettings.themeIndex > 0 && appSettings.themeIndex < appConfig.getSolidColorThemeCount() -> {
                        val resColor = WeatherThemeUtilities.getWeatherTheme(context, appConfig, appSettings, prefs).backgroundColor
                        wallpaper.setImageDrawable(ColorDrawable(resColor))
                        wallpaperSet = true
                    }
                    else -> {
                        val d = createConditionDrawable(context, conditionCode, width, height)
                        if (d != null) {
                            if (isNight) {
                                // mutate gives this drawable its own state, so the filter does not
                                // reach other drawables loaded from the same resource.
                                d.mutate().setColorFilter(GraphicsUtils.getNightColorFilter())
                            } else {
                                d.mutate().setColorFilter(GraphicsUtils.getDayColorFilter())
                            }
                            wallpaper.setImageDrawable(d)
                        }
                        // Marked as set even when the drawable is null, so the fallback below runs
                        // only when a step above threw.
                        wallpaperSet = true
                    }
                }
            } catch (e: Exception) {
                // fall back to the default background below
            }

            if (!wallpaperSet) {
                // The fallback decodes the image for condition code 0 at the same bounds, and may
                // itself be null.
                val bd: BitmapDrawable? = createConditionDrawable(context, 0, width, height)
                wallpaper.setImageDrawable(bd)
            }

            // The icon uses the same condition and day/night flag as the background.
            val resource = WeatherIconUtilities.getWeatherIcon(context, appConfig, appSettings.weatherIconTheme, prefs,
                    condition.conditionId, isNight)
            holder.weatherIconView.setImageDrawable(resource)

        }

        // handle location item click
        holder.locationHotspot.setOnClickListener(SwitchClickListener(13, this, holder))

        // delete button
        val allLocations = Locations.getInstance(context)
        // Listener indices use the bind position; a move binds the rows it passes again.
        holder.deleteButton.setOnClickListener(LocationActionClickListener(pos, this, allLocations, context))

        // edit button
        holder.editButton.setOnClickListener(LocationActionClickListener(this, pos, context, allLocations))

        // drag handle
        holder.dragHandle.setOnTouchListener(TouchListener(2, this, holder))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without attaching, because RecyclerView adds the row view itself.
        return ItemViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.locations_list_item_view, parent, false))
    }

    /**
     * Looks up every row view once per holder. onItemSelected tints the row light gray, and
     * onItemClear resets it to transparent (ARGB 0).
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchHelperViewHolder {
        val backgroundImage: ImageView = itemView.findViewById(R.id.backgroundImage)
        val locationHotspot: View = itemView.findViewById(R.id.location_hotspot)
        val locationNameView: TextView = itemView.findViewById(R.id.txtLocation)
        val timeView: TextView = itemView.findViewById(R.id.txtLocationTime)
        val detailsView: TextView = itemView.findViewById(R.id.txtLocationDetailed)
        val weatherIconView: ImageView = itemView.findViewById(R.id.imgWeatherIcon)
        val temperatureView: TextView = itemView.findViewById(R.id.txtTemperature)
        val deleteButton: ImageView = itemView.findViewById(R.id.btnDeleteLocation)
        val currentLocationIcon: ImageView = itemView.findViewById(R.id.imgCurrentLocation)
        val changeButton: ImageView = itemView.findViewById(R.id.btnChangeLocation) // always hidden
        val editButton: ImageView = itemView.findViewById(R.id.btnEditLocation)
        val dragHandle: ImageView = itemView.findViewById(R.id.handle)

        override fun onItemClear() {
            itemView.setBackgroundColor(0)
        }

        override fun onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY)
        }
    }

    companion object {
        /**
         * Maps the condition code to an image resource and decodes it scaled to the given bounds.
         * Any failure is printed and returns null; one caller checks for null, and the fallback
         * caller passes the null straight to setImageDrawable.
         */
        fun createConditionDrawable(c: Context, conditionCode: Int, maxWidth: Int, maxHeight: Int): BitmapDrawable? {
            try {
                val resID = WeatherImages.getConditionIconRes(conditionCode)
                val b = GraphicsUtils.decodeScaledBitmap(c.resources, resID, maxWidth, maxHeight)
                return BitmapDrawable(c.resources, b)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}

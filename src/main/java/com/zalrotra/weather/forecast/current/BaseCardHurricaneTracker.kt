/*
 * Renders a tropical cyclone card, either as a live list for premium users or as a trial layout
 * for everyone else. renderCard observes the view model's cyclone list through the view's
 * lifecycle owner. For each non-empty emission it sets each storm's distance from the selected
 * location, sorts the list nearest first and rebuilds one row per storm. Each row shows the
 * storm's name, a localized category, the distance in the chosen unit, an animated icon and a
 * more-info button. renderTryLayout only shows the header and wires the try button. Both methods
 * return early once the activity is finishing.
 */
package com.zalrotra.weather.forecast.current

import android.graphics.drawable.Animatable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.listeners.HurricaneMoreInfoClickListener
import app.listeners.HurricaneTryLayoutClickListener
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.location.Locations
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.MapUtilities
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.R
import com.zalrotra.weather.base.WeatherUnits
import java.util.Collections

open class BaseCardHurricaneTracker(
    data: RenderData, view: View?, prefs: Prefs,
    rcHelper: RcHelper, gaHelper: GaHelper, utils: IABUtils, config: AppConfig
) : BaseCard(data, view, prefs, rcHelper, gaHelper, utils, config) {

    override fun renderCard() {
        // Skips all view work once the activity is finishing, so nothing touches views that are
        // being torn down.
        if (data.activity.isFinishing) return

        // Premium status alone chooses between the live list and the trial layout in
        // renderTryLayout.
        if (utils.isPremium) {
            showHeader(R.id.base_card_ht_header)
            // The no-content block starts hidden and is made visible again only when an empty list
            // arrives.
            view?.findViewById<View>(R.id.base_card_ht_no_content)?.visibility = View.GONE
            val noHt = view?.findViewById<TextView>(R.id.base_card_ht_no_content_txt)
            noHt?.typeface = data.typeface
            noHt?.setTextColor(data.theme.textColor)


            // The observer is registered only when the view is attached to a lifecycle owner;
            // without one, no rows are ever rendered.
            val ownerM = view?.findViewTreeLifecycleOwner()
            ownerM?.let {
                // Each emission clears the container and then inflates and appends fresh rows.
                data.viewModel.tropicalCyclones.observe(it) { response ->
                    if (response.isNotEmpty()) {

                        // Distance and sorting share one try block. If a storm has a null latitude
                        // or longitude, the non-null assertion throws, the rest of the block is
                        // skipped and rows are still built, possibly unsorted and with some
                        // distances unset.
                        try {
                            // The location is looked up by the card's locationId, and the distance
                            // is measured from that point.
                            val location =
                                Locations.getInstance(data.activity).get(data.locationId)
                            response.forEach { hurricane ->
                                hurricane.current.distanceKm =
                                    (MapUtilities.distanceMeters(
                                        location.latitude,
                                        location.longitude,
                                        hurricane.current.locationLat!!,
                                        hurricane.current.locationLon!!
                                    ) / 1000).toLong()
                            }

                            // Sorts in place by ascending whole kilometres. For example, storms at
                            // 850 and 120 km end up in the order 120, 850.
                            Collections.sort(response) { o1, o2 -> (o1.current?.distanceKm!!).compareTo(o2.current?.distanceKm!!) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        val inflater = data.activity.layoutInflater
                        val container = view?.findViewById<LinearLayout>(
                            R.id.base_card_ht_linearlayout
                        )
                        container?.removeAllViews()
                        val lllParams =
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )

                        // The loop runs by index because each row's listener needs its position in
                        // the now-sorted list.
                        for (i in response.indices) {
                            val ht = response[i]
                            val hurricaneView = inflater.inflate(
                                R.layout.base_card_hurricane_tracker_item,
                                container, false
                            )
                            // A generated id gives every inflated row a distinct id inside the
                            // container.
                            hurricaneView.id = View.generateViewId()
                            // One shared params object makes every row fill the width and wrap its
                            // content height.
                            hurricaneView.layoutParams = lllParams

                            // add content to base card
                            val hName = hurricaneView.findViewById<TextView>(R.id.htr_name)
                            val hCat = hurricaneView.findViewById<TextView>(R.id.htr_category)
                            val hDist = hurricaneView.findViewById<TextView>(R.id.htr_distance)
                            val hIcon = hurricaneView.findViewById<ImageView>(R.id.htr_icon)
                            val moreButton = hurricaneView.findViewById<Button>(R.id.htr_btn_more)

                            // set values
                            hName.text = ht.name
                            // Known short codes and full names are mapped to localized strings.
                            // Any other value, including null, is passed through as it stands.
                            var cat = ht.maxStormCat
                            cat = when (cat) {
                                "H1" -> data.activity.getString(R.string.storm_category_hurricane_1)
                                "H2" -> data.activity.getString(R.string.storm_category_hurricane_2)
                                "H3" -> data.activity.getString(R.string.storm_category_hurricane_3)
                                "H4" -> data.activity.getString(R.string.storm_category_hurricane_4)
                                "H5" -> data.activity.getString(R.string.storm_category_hurricane_5)
                                "STY" -> data.activity.getString(R.string.storm_category_super_typhoon)
                                "TY" -> data.activity.getString(R.string.storm_category_typhoon)
                                "WV" -> data.activity.getString(R.string.storm_category_tropical_wave)
                                "TS", "Tropical Storm" -> data.activity.getString(R.string.storm_category_tropical_storm)
                                "TD", "Tropical Depression" -> data.activity.getString(R.string.storm_category_tropical_depression)
                                "Deep Depression" -> data.activity.getString(R.string.storm_deep_depression)
                                "Depression" -> data.activity.getString(R.string.storm_depression)
                                "LO" -> data.activity.getString(R.string.storm_category_low_pressure_system)
                                else -> cat
                            }

                            hCat.text = cat

                            val dist = ht.current?.distanceKm
                            // A storm with no computed distance shows an empty distance text
                            // rather than a number.
                            if (dist == null) {
                                hDist.text = ""
                            } else {
                                // Only the miles setting converts. Every other visibility unit
                                // falls through to kilometres.
                                if (data.viewModel.settings.visibilityUnit ===
                                    WeatherUnits.VisibilityUnit.mi
                                ) {
                                    val s = data.activity.resources.getString(R.string.distance_miles_away)
                                    // Divides whole kilometres by 1.60934 and truncates. For
                                    // example, 100 km becomes 62.137 and then 62 miles.
                                    val num = (dist / 1.60934).toInt().toString() + ""
                                    hDist.text = String.format(s, num)
                                } else {
                                    val s = data.activity.resources.getString(R.string.distance_kilometers_away)
                                    // The kilometre figure is already whole, because the distance
                                    // in metres was divided by 1000 and truncated with toLong.
                                    val num = dist.toString() + ""
                                    hDist.text = String.format(s, num)
                                }
                            }
                            // The listener receives the whole sorted list plus this row's index,
                            // not only the single storm.
                            moreButton.setOnClickListener(
                                HurricaneMoreInfoClickListener(
                                    this,
                                    response, i
                                )
                            )

                            hIcon.setImageResource(R.drawable.ic_hurricane)
                            // Stopping a running animation before starting it makes each rebuild
                            // restart the icon animation from its beginning.
                            if (hIcon.drawable is Animatable) {
                                val anim = hIcon.drawable as Animatable
                                if (anim.isRunning) anim.stop()
                                anim.start()
                            }

                            // Rows are appended in sorted order, so the nearest storm appears at
                            // the top of the container.
                            container?.addView(hurricaneView)
                        }
                    } else view?.findViewById<View>(R.id.base_card_ht_no_content)?.visibility =
                        View.VISIBLE
                }
            }
        } else {
            renderTryLayout()
        }
    }

    /**
     * Runs for non-premium users in place of the live list and is also public, so it can be called
     * on its own.
     */
    fun renderTryLayout() {
        if (data.activity.isFinishing) return

        // The local copy of view lets the block below use it without re-reading the property.
        val view = view
        view?.let {
            // Shows the same header as the premium path, so both layouts share one title.
            showHeader(R.id.base_card_ht_header)

            val b = view.findViewById<Button>(R.id.ht_btnTryLayout)
            b?.setOnClickListener(HurricaneTryLayoutClickListener(this, 3))
        }
    }
}

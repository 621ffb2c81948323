/*
 * Handles clicks for many screens with one View.OnClickListener: caseId chooses one of nineteen
 * branches (0 to 18), and target and payload are cast to whatever that branch expects. Several
 * branches turn a view holder's absoluteAdapterPosition into an item with the adapter's getItem
 * and pass it to onItemClick. Others write a preference, publish a picked time, start an activity,
 * forward a billing product to a listener, or toggle the radar's cyclone overlay. All three fields
 * are set once at construction, so an instance does the same thing on every click. The clicked
 * view v is read only in case 6.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import com.zalrotra.AppConfig
import com.zalrotra.ads.RemoveAdsPopupCardsAdapter
import com.zalrotra.billing.BillingProduct
import com.zalrotra.common.weather.forecast.WeatherBackgroundTheme
import com.zalrotra.common.weather.forecast.current.BaseIndicesCardAdapter
import com.zalrotra.di.AppConfigImpl
import com.zalrotra.indices.notifications.IndicesNotificationsAdapter
import com.zalrotra.news.model.NewsFeed
import com.zalrotra.news.ui.article.ActivityNewsArticle
import com.zalrotra.news.ui.feed.NewsFeedAdapter
import com.zalrotra.setup.location.AutoDetectLocationActivity
import com.zalrotra.share.weather.ShareWeatherFragment
import com.zalrotra.skinning.weatherbackgrounds.WeatherBackgroundAdapter
import com.zalrotra.skinning.weathericons.WeatherIconsTheme
import com.zalrotra.skinning.weathericons.WeatherIconsThemeAdapter
import com.zalrotra.skinning.weatherlayout.WeatherLayoutRecyclerListAdapter
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs
import com.zalrotra.weatherinterface.managelocations.LocationRecord
import com.zalrotra.weatherinterface.managelocations.LocationsRecyclerListAdapter
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastAdapter
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastRecord
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity
import com.zalrotra.weatherinterface.purchases.ui.buttons.PremiumButtonViewHolder
import com.zalrotra.weatherinterface.purchases.ui.cards.PremiumCardsAdapter
import com.zalrotra.weatherinterface.radar.ui.AnimatedRadarActivity
import com.zalrotra.weatherinterface.radar.ui.drawLocationMarker
import com.zalrotra.weatherinterface.radar.ui.drawTropicalCyclones
import com.zalrotra.ads.WebViewActivity
import com.zalrotra.widgets.RoundedButton
import com.zalrotra.widgets.WidgetPreviewAdapter
import com.google.android.material.timepicker.MaterialTimePicker
import kotlinx.coroutines.flow.MutableStateFlow

class SwitchClickListener(
    val caseId: Int,
    val target: Any?,
    val payload: Any?
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (caseId) {
            0 -> {
                (target as RemoveAdsPopupCardsAdapter).onItemClick(payload as BillingProduct)
            }

            1 -> {
                target as BaseIndicesCardAdapter
                (payload as BaseIndicesCardAdapter.AdapterViewHolder.ItemViewHolder).let {
                    // The position is read when the click happens, not when the holder was bound,
                    // so it reflects the item's current place in the adapter.
                    target.onItemClick(target.getItem(it.absoluteAdapterPosition))
                }
            }

            2 -> {
                run {
                    (target as AppConfigImpl).gaHelper.logEvent(
                        "subscribe_premium",
                        "source",
                        "sliding menu_header"
                    )
                    // payload may be null; the premium callback is then skipped, but the analytics
                    // event above is still logged.
                    val mainActivityCallback = payload as AppConfig.MainActivityCallback?
                    mainActivityCallback?.onPremiumClick()
                }
            }

            3 -> {
                // remember the user's "don't show again" choice
                (target as Prefs).putBoolean(
                    "not_show_again_data_saver_popup",
                    (payload as CheckBox).isChecked
                )
            }

            4 -> {
                target as IndicesNotificationsAdapter
                (payload as IndicesNotificationsAdapter.AdapterViewHolder.ItemViewHolder).let {
                    // Same lookup as case 1: the holder's current position picks the adapter item
                    // that is passed on.
                    target.onItemClick(target.getItem(it.absoluteAdapterPosition))
                }
            }

            5 -> {
                (target as MaterialTimePicker).run {
                    (payload as MutableStateFlow<String>).value =
                        "${"%02d".format(hour)}:${"%02d".format(minute)}"
                }
            }

            6 -> {
                run {
                    // item may be null, in which case both extras below are put as null.
                    val item = payload as NewsFeed?
                    (target as ActivityNewsArticle).run {
                        val intent = Intent(
                            target, WebViewActivity::class.java
                        )
                        intent.putExtra("url", item?.link)
                        intent.putExtra("title", item?.title)
                        // The intent is built with the activity as its context but started through
                        // the clicked view's context.
                        v.context.startActivity(intent)
                        gaHelper.logEvent("news", "action", "Read full article")
                    }
                }
            }

            7 -> {
                (target as NewsFeedAdapter).run {
                    // payload is the clicked item's view holder, and its current position selects
                    // the feed item.
                    onItemClick(getItem((payload as NewsFeedAdapter.AdapterViewHolder.ItemViewHolder).absoluteAdapterPosition))
                }
            }

            8 -> {
                (target as AutoDetectLocationActivity).run {
                    // payload is the array of permission names handed to the launcher unchanged.
                    locationPermissionsLauncher.launch(payload as Array<String>)
                }
            }

            9 -> {
                ShareWeatherFragment.onViewClick(target as ShareWeatherFragment, payload as View)
            }

            10 -> {
                (target as WeatherBackgroundAdapter).run {
                    // payload is the theme bound to the clicked row, passed to the listener as is.
                    onItemClickListener!!.onItemClick(payload as WeatherBackgroundTheme)
                }
            }

            11 -> {
                (target as WeatherIconsThemeAdapter).run {
                    // payload is the icon theme bound to the clicked row.
                    itemClickListener!!.onItemClick(payload as WeatherIconsTheme)
                }
            }

            12 -> {
                (target as WeatherLayoutRecyclerListAdapter).run {
                    // The holder is used only for its container's context, which starts the
                    // premium screen.
                    val holder = payload as WeatherLayoutRecyclerListAdapter.ItemViewHolder
                    val intent = Intent(
                        contextReference.get() as Context?, PremiumActivity::class.java
                    )
                    // Tells the premium screen which action opened it.
                    intent.putExtra("source_action", "weather_layout")
                    holder.container.context.startActivity(intent)
                }
            }

            13 -> {
                (target as LocationsRecyclerListAdapter).run {
                    // Item selection
                    val holder = payload as LocationsRecyclerListAdapter.ItemViewHolder
                    // Both loops match records by the name text shown in the row, so when two
                    // records share a name the first one wins. When the list has no matching name,
                    // pos stays 0 and rec stays null.
                    var pos = 0
                    val selectedName = holder.locationNameView.text.toString()
                    var i = 0
                    for (rec in records ?: emptyList()) {
                        if (rec.locationName == selectedName) {
                            pos = i
                            break
                        }
                        i++
                    }
                    val name = holder.locationNameView.text.toString()
                    var rec: LocationRecord? = null
                    for (r in records!!) {
                        if (r.locationName == name) {
                            rec = r
                            break
                        }
                    }
                    itemClickListener.onItemClick(pos, rec)
                }
            }

            14 -> {
                (target as MinuteForecastAdapter).run {
                    val r = payload as MinuteForecastRecord
                    // The old selection is reset first, and then both the selected and current
                    // index are set to the record's index.
                    viewModel.resetSelection()
                    viewModel.selectedIndex.value = r.index
                    viewModel.currentIndex = r.index
                }
            }

            15 -> {
                run {

                    val holder = target as PremiumButtonViewHolder
                    val product = payload as BillingProduct

                    // The product bound to this button goes straight to the holder's offer
                    // listener.
                    holder.offerListener.onOfferSelected(product)
                }
            }

            16 -> {
                run {
                    (target as PremiumCardsAdapter).run {
                        // payload is the billing product of the clicked card.
                        onItemClick(payload as BillingProduct)
                    }
                }
            }

            17 -> {
                (target as RoundedButton).run {
                    payload as AnimatedRadarActivity
                    val prefs = payload.prefs
                    // Flips the stored setting, which counts as on when it is missing. With
                    // nothing stored, true is read, so isActive becomes false and the overlay is
                    // switched off.
                    val isActive = !prefs.getBoolean("hurricane_tracker", true)
                    payload.prefs.putBoolean("hurricane_tracker", isActive)
                    val ivShowHurricanes = payload.findViewById<RoundedButton>(
                        R.id.iv_show_hurricanes
                    )
                    if (isActive) {
                        ivShowHurricanes.setColorFilter(payload.resolveColor(R.color.red))
                        payload.drawTropicalCyclones()
                    } else {
                        ivShowHurricanes.setColorFilter(payload.resolveColor(android.R.color.darker_gray))
                        // Removing every marker also takes away the user's location marker, which
                        // is why it is drawn again just below.
                        for (polyline in payload.map.polylines) {
                            polyline.remove()
                        }
                        for (marker in payload.map.markers) {
                            marker.remove()
                        }
                        payload.drawLocationMarker()
                        // Reads the setting again: with tracking off this only greys the cyclone
                        // toggle and draws nothing.
                        payload.drawTropicalCyclones()
                    }
                }
            }

            18 -> {
                (target as WidgetPreviewAdapter.AdapterViewHolder.ItemViewHolder).let {
                    payload as WidgetPreviewAdapter
                    // -1 is RecyclerView.NO_POSITION: a holder that is not bound to an item has no
                    // position, and such a click is ignored.
                    if (it.absoluteAdapterPosition != -1) {
                        payload.onItemClick(payload.getItem(it.absoluteAdapterPosition))
                    }
                }
            }

            // Material Snackbar action lambda moved to SwitchClickListenerSdkBranches.kt (sdkSnackbarAction).
            else -> Unit
        }
    }

}

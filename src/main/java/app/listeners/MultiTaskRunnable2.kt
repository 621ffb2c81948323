/*
 * Runs one of three UI updates picked by the type code, casting data and owner to what that branch
 * expects. Type 0 fills an address dialog's text views from a geocoded address list. Type 1 tints
 * a background drawable and puts it into the forecast screen's main image. Any other type fills
 * the shared list of location names and shows a chooser dialog built from it. The casts of data
 * and owner sit outside the try blocks, so the caller must pass a pair that matches the type.
 */
package app.listeners

import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.location.Address
import android.view.View
import android.widget.ImageView
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.geocoding.GeolocationUtilities
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.weatherinterface.AddressDialogFragment
import com.zalrotra.weatherinterface.LocationItemClickListener
import com.zalrotra.weatherinterface.LocationSetupActivity
import com.zalrotra.weatherinterface.WeatherFutureForecastActivity
import com.zalrotra.weatherinterface.txtAddress
import com.zalrotra.weatherinterface.txtDetails
import com.zalrotra.weatherinterface.txtLocationName
import kotlin.jvm.internal.Ref

class MultiTaskRunnable2(private val type: Int,
                         private val data: Any?,
                         private val owner: Any?) : Runnable{
    override fun run() {
        when (type) {
            0 -> {
                // show address details
                val addresses = data as List<Address>
                val fragment = owner as AddressDialogFragment
                try {
                    // An empty list leaves all three views as they were. The details text uses
                    // only the first address, and each field it lacks is written as "-".
                    if (addresses.isNotEmpty()) {
                        (fragment.txtLocationName)!!.text = GeolocationUtilities.formatLocationName(addresses, true)
                        (fragment.txtAddress)!!.text = GeolocationUtilities.formatAddress(addresses, true, true)
                        (fragment.txtDetails)!!.text = """
                            ${GeolocationUtilities.formatLocationName(addresses, false)}
                            
                            
                            """.trimIndent() +
                                "Address: " + (addresses[0].getAddressLine(0) ?: "-") + "\n" +
                                "-----------------------------" + "\n" +
                                "Locality: " + (addresses[0].locality ?: "-") + "\n" +
                                "Sublocality: " + (addresses[0].subLocality ?: "-") + "\n" +
                                "SubAdmin: " + (addresses[0].subAdminArea ?: "-") + "\n" +
                                "Admin: " + (addresses[0].adminArea ?: "-") + "\n" +
                                "ThoroughFare: " + (addresses[0].thoroughfare ?: "-") + "\n" +
                                "Country: " + (addresses[0].countryName ?: "-") + "\n"
                    }
                } catch (e: Exception) {
                    // A null text view fails at its !! and lands here, so the views already set
                    // keep their new text and the rest keep their old text.
                    e.printStackTrace()
                }
            }
            1 -> {
                // apply the color filter to the background drawable
                val bg = data as Ref.ObjectRef<Drawable>
                val activity = owner as WeatherFutureForecastActivity
                try {
                    // mutate() gives this drawable its own state, so setting the color filter does
                    // not tint other drawables that share state loaded from the same resource.
                    val drawable = (bg.element)!!.mutate()
                    // The filter is created on the first run and cached on the activity; later
                    // runs reuse the same filter object.
                    if (activity.bgColorFilter == null) {
                        activity.bgColorFilter =
                            GraphicsUtils.createColorFilter()
                    }
                    drawable.colorFilter = activity.bgColorFilter

                    val img2 = activity.findViewById<View>(R.id.img_main_bg) as ImageView
                    img2.setImageDrawable(bg.element)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                // let the user pick one of the found locations
                val locations = data as Locations?
                val activity = owner as LocationSetupActivity

                // The shared name list is replaced before the null check, so a null locations
                // value still leaves it empty and shows nothing.
                LocationSetupActivity.locationNames = ArrayList()
                if (locations != null) {
                    try {
                        // A count of zero or less shows a message and ends the run with no dialog.
                        // If count() throws here, the error is printed and the code goes on to the
                        // loop, which calls count() again.
                        if (locations.count() <= 0) {
                            Utilities.showMessage(
                                activity,
                                activity.resources.getString(R.string.no_locations_found)
                            )
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Names are added in index order, so dialog item i is locations[i], which the
                    // click listener also receives.
                    for (i in 0 until locations.count()) {
                        LocationSetupActivity.locationNames!!.add(locations[i].fullLocationName)
                    }

                    try {
                        val items = LocationSetupActivity.locationNames!!.toTypedArray<CharSequence>()
                        val builder = AlertDialog.Builder(
                            activity
                        )
                        builder.setTitle(activity.getString(R.string.multiple_locations_found))
                        builder.setItems(
                            items,
                            LocationItemClickListener(locations, activity)
                        )
                        // The dialog is kept on the activity as well as shown, so the activity can
                        // reach it later.
                        activity.locationDialog = builder.create()
                        if (activity.locationDialog != null) {
                            (activity.locationDialog)!!.show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}

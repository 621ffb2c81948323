/*
 * Removes one saved location once the dialog is confirmed. It drops the adapter record, refreshes
 * the list, then deletes the location from the store and saves it.
 */
package app.listeners

import android.content.DialogInterface
import com.zalrotra.common.location.Locations
import com.zalrotra.weatherinterface.managelocations.LocationsRecyclerListAdapter

class LocationDeleteListener(
    private val adapter: LocationsRecyclerListAdapter,
    private val position: Int,
    private val location: Locations
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // -1 is DialogInterface.BUTTON_POSITIVE, so other buttons change nothing.
        if (which == -1) {
            // A failure, such as null records or a bad position, is only printed, and any steps
            // already done are kept.
            try {
                adapter.records!!.removeAt(position)
                adapter.notifyDataSetChanged()
                location.deleteLocation(position)
                adapter.manualLocationsXml.saveLocations(location, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/*
 * Applies a name typed into a rename dialog to one manual location. It updates the list row and
 * saves the locations only when the name has changed.
 */
package app.listeners

import android.content.DialogInterface
import android.widget.EditText
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.weatherinterface.managelocations.LocationRecord
import com.zalrotra.weatherinterface.managelocations.LocationsRecyclerListAdapter

class LocationRenameListener(
    val input: EditText,
    val mListAdapter: LocationsRecyclerListAdapter,
    val position: Int,
    val mMyLocations: Locations?,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        try {
            var m = input.text.toString()
            if (m != (mListAdapter.records!![position] as LocationRecord).locationName) {
                (mListAdapter.records!![position] as LocationRecord).locationName = m
                mListAdapter.notifyDataSetChanged()
                (mMyLocations?.getMyManualLocations()?.get(position) as MyManualLocation).locationName = m
                mListAdapter.manualLocationsXml.saveLocations(mMyLocations, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

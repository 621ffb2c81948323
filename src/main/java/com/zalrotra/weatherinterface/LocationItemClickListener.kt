package com.zalrotra.weatherinterface

import android.content.DialogInterface
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.location.MyManualLocationsXml

/**
 * Item listener of the places dialog of [LocationSetupActivity]: the picked place (same index in
 * [locations]) is added to the saved locations, unless one with its search id is already there,
 * and the list is written to the locations file.
 */
class LocationItemClickListener(
    private val locations: Locations,
    private val activity: LocationSetupActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Dismissed first, whatever was picked.
        dialog?.dismiss()
        // Negative button ids and indexes outside the list are ignored.
        if (which < 0 || which >= locations.count()) return
        val picked = locations.get(which)
        val context = activity.applicationContext
        val saved = Locations.getInstance(context)
        // A place whose search id is already saved is dropped, and nothing is written then.
        if (!saved.locationSearchIdExists(picked.locationSearchId)) {
            saved.add(MyManualLocation(picked))
            MyManualLocationsXml(context).saveLocations(saved, false)
        }
    }
}

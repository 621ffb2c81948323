package app.listeners

import android.content.DialogInterface
import com.zalrotra.common.location.Locations
import com.zalrotra.utilities.Prefs
import com.zalrotra.weatherinterface.AddLocationActivity

/**
 * Item listener of the search results dialog of [AddLocationActivity]: the picked row (same index
 * in [locations]) becomes the activity's selected location.
 */
class LocationChoiceListener(
    private val activity: AddLocationActivity,
    private val locations: Locations?,
    private val prefs: Prefs
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // With no locations the click is ignored and the dialog stays open.
        val list = locations ?: return
        // Negative ids, such as the dialog's button ids, and indexes past the list end are ignored
        // without dismissing.
        if (which < 0 || which >= list.count()) return
        activity.selectedLocation = list.get(which)
        activity.onLocationSelected(prefs)
        dialog?.dismiss()
    }
}

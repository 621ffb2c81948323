package app.listeners

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import com.zalrotra.common.location.Locations
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weatherinterface.managelocations.LocationRecord
import com.zalrotra.weatherinterface.managelocations.LocationsRecyclerListAdapter

/**
 * Click on a saved location row's delete or edit button. Delete asks for confirmation and then
 * removes the location ([LocationDeleteListener]); edit shows a text field with the current name
 * and renames it ([LocationRenameListener]).
 */
class LocationActionClickListener private constructor(
    private val delete: Boolean,
    private val adapter: LocationsRecyclerListAdapter,
    private val position: Int,
    private val locations: Locations,
    private val context: Context?
) : View.OnClickListener {

    /** Delete button of the row at [position]. */
    constructor(position: Int, adapter: LocationsRecyclerListAdapter, locations: Locations, context: Context?) :
        this(true, adapter, position, locations, context)

    /** Edit (rename) button of the row at [position]. */
    constructor(adapter: LocationsRecyclerListAdapter, position: Int, context: Context?, locations: Locations) :
        this(false, adapter, position, locations, context)

    override fun onClick(v: View) {
        // The explicit context is used when given; otherwise the clicked view's context builds the
        // dialogs.
        val ctx = context ?: v.context
        // A null record list or a position past its end gives an empty name instead of throwing,
        // so the dialog still opens. Any element that is not a LocationRecord throws
        // ClassCastException.
        val name = adapter.records?.getOrNull(position)?.let { (it as LocationRecord).locationName } ?: ""
        if (delete) {
            AlertDialog.Builder(ctx)
                .setTitle(R.string.delete_location)
                .setMessage(name)
                .setPositiveButton(R.string.ok, LocationDeleteListener(adapter, position, locations))
                .setNegativeButton(R.string.cancel, null)
                .show()
        } else {
            val input = EditText(ctx).apply {
                setSingleLine()
                setText(name)
                // The cursor goes after the prefilled name, so typing adds to it rather than
                // replacing it.
                setSelection(text.length)
            }
            AlertDialog.Builder(ctx)
                .setTitle(R.string.rename_location)
                .setView(input)
                .setPositiveButton(R.string.ok, LocationRenameListener(input, adapter, position, locations))
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }
}

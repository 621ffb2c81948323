/*
 * Shows the manage-locations list as a bare RecyclerView, backed by LocationsRecyclerListAdapter,
 * with rows reordered by dragging through an ItemTouchHelper. onCreateView reads the edit mode
 * argument. onViewCreated then builds the adapter, passing this fragment as both the drag starter
 * and the click listener. Row clicks pass through this fragment to the host activity captured in
 * onAttach.
 */
package com.zalrotra.weatherinterface.managelocations

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.AppConfig
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.location.MyManualLocationsXml
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.touchhelper.OnStartDragListener
import com.zalrotra.utilities.touchhelper.SimpleItemTouchHelperCallback
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(androidx.fragment.app.Fragment::class)
class LocationsFragment : Hilt_LocationsFragment(), OnStartDragListener,
    LocationsRecyclerListAdapter.OnItemClickListener {

    companion object {
        /**
         * Value of the edit_mode argument for edit mode off; only the value 1 turns edit mode on.
         */
        const val EDIT_MODE_OFF = 0
    }

    @Inject
    lateinit var myManualLocationsXml: MyManualLocationsXml

    @Inject
    lateinit var prefs: Prefs

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var myLocation: MyLocation

    private var editMode = false
    /**
     * Set in onViewCreated; a call to onStartDrag before then throws on the non-null assertion.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    var adapter: LocationsRecyclerListAdapter? = null
    /**
     * The host activity, captured in onAttach; every row click is handed on to it.
     */
    private var itemClickListener: LocationsRecyclerListAdapter.OnItemClickListener? = null

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper!!.startDrag(viewHolder)
    }

    override fun onItemClick(position: Int, record: LocationRecord?) {
        itemClickListener?.onItemClick(position, record)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnItemClickListener, or this cast throws
        // ClassCastException.
        itemClickListener = context as LocationsRecyclerListAdapter.OnItemClickListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        arguments?.let {
            // With no arguments, edit mode stays off; any value other than 1 also leaves it off.
            editMode = it.getInt("edit_mode") == 1
        }

        // the list is a bare recycler view
        val recyclerView = RecyclerView(container!!.context)

        // Requires a non-null container, whose context built this RecyclerView; onViewCreated
        // depends on the returned view being a RecyclerView.
        return recyclerView
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = getActivity()
        val hostActivity = getActivity()
        // The adapter launches its saves in the host activity's lifecycle scope; with no activity
        // this is null and the adapter starts no save.
        val coroutineScope = hostActivity?.lifecycle?.coroutineScope
        // The fragment is passed twice, once as drag starter and once as click listener.
        val listAdapter = LocationsRecyclerListAdapter(
            activity, appConfig, appSettings, prefs, myLocation,
            coroutineScope, editMode, this, this,
            myManualLocationsXml)
        val v: RecyclerView = view as RecyclerView
        // Fixed size tells RecyclerView that item changes do not resize the list view itself.
        v.setHasFixedSize(true)
        v.adapter = listAdapter
        val layoutManager: LinearLayoutManager = LinearLayoutManager(activity)
        v.layoutManager = layoutManager
        adapter = listAdapter

        // The callback hands drag moves to the adapter's onItemMove, and onStartDrag calls
        // startDrag on the helper built here.
        val callback: ItemTouchHelper.Callback = SimpleItemTouchHelperCallback(listAdapter)
        val touchHelper = ItemTouchHelper(callback)
        itemTouchHelper = touchHelper
        touchHelper.attachToRecyclerView(v)
    }
}

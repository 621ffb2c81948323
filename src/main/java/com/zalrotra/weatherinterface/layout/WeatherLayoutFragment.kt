/*
 * Shows the weather cards in a bare RecyclerView where they can be reordered by dragging, and
 * saves the resulting layout when the fragment pauses. onViewCreated builds the adapter from the
 * injected helpers, passes this fragment as its OnStartDragListener and attaches an
 * ItemTouchHelper built on that adapter. onStartDrag hands view holders to that helper. onPause
 * serializes the adapter's card list into "weather_card_setup", the key WeatherCard.getCardSetup
 * reads.
 */
package com.zalrotra.weatherinterface.layout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.skinning.weatherlayout.WeatherLayoutRecyclerListAdapter
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.touchhelper.OnStartDragListener
import com.zalrotra.utilities.touchhelper.SimpleItemTouchHelperCallback
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(androidx.fragment.app.Fragment::class)
class WeatherLayoutFragment: Hilt_WeatherLayoutFragment(),
    OnStartDragListener {

    /**
     * Injected by Hilt when the fragment attaches, before onViewCreated hands them to the adapter.
     */
    @Inject lateinit var rcHelper: RcHelper
    @Inject lateinit var prefs: Prefs
    @Inject lateinit var appConfig: AppConfig
    @Inject lateinit var iabUtils: IABUtils
    @Inject lateinit var gaHelper: GaHelper

    /**
     * Null until onViewCreated runs; onStartDrag asserts it is set, so drags can start only once
     * the view exists.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    private var adapter: WeatherLayoutRecyclerListAdapter? = null

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper!!.startDrag(viewHolder)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The whole view is a plain RecyclerView made from the container's context, so a null
        // container throws here.
        return RecyclerView(container!!.context)
    }

    /**
     * Saving on every pause keeps each reorder; nothing is written if no adapter was created or
     * its list is null.
     */
    override fun onPause() {
        super.onPause()
        adapter?.let {
            val cardList = it.cardList
            val prefs = it.prefs
            if (cardList!= null) {
                prefs.putString("weather_card_setup",
                        WeatherCard.serialize(cardList))
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = WeatherLayoutRecyclerListAdapter(activity,
            this,
            appConfig,
            rcHelper, iabUtils,
            prefs, gaHelper
        )

        val recyclerView = view as RecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(activity)


        // The touch callback gets the same adapter whose card list onPause saves.
        val callback: ItemTouchHelper.Callback = SimpleItemTouchHelperCallback(adapter)
        itemTouchHelper = ItemTouchHelper(callback).apply {
            attachToRecyclerView(recyclerView)
        }

    }
}

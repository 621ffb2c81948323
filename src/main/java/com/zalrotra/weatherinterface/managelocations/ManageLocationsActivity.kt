package com.zalrotra.weatherinterface.managelocations

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.zalrotra.transparentclockweather.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hosts [LocationsFragment] (the saved locations list) in its content frame. A tapped row is
 * returned to the caller as "location_index" and the screen closes.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class ManageLocationsActivity : Hilt_ManageLocationsActivity(),
    LocationsRecyclerListAdapter.OnItemClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frame = FrameLayout(this)
        // The frame gets R.id.content so the transaction below can place the fragment in it.
        frame.id = R.id.content
        setContentView(frame)
        // After recreation the fragment manager restores the fragment itself. Adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, LocationsFragment().apply { arguments = intent.extras })
                .commit()
        }
    }

    override fun onItemClick(position: Int, record: LocationRecord?) {
        // The adapter position is returned as the location index; the record itself is not sent.
        setResult(RESULT_OK, Intent().putExtra("location_index", position))
        finish()
    }
}

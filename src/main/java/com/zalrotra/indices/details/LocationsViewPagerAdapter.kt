/*
 * Builds one IndicesDetailsFragment per entry of locations for a ViewPager2, passing the page
 * position as "location_index" and the activity type name as "weather_activity_type", the keys the
 * details view model reads from its saved state.
 */
package com.zalrotra.indices.details

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zalrotra.indices.model.ActivityType

class LocationsViewPagerAdapter(
    private val activityType: ActivityType,
    private val locations: ArrayList<*>,
    fa: AppCompatActivity
) : FragmentStateAdapter(fa) {
    override fun getItemCount(): Int {
        return locations.size
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = IndicesDetailsFragment()
        val bundle = Bundle(1)
        // The page position itself serves as the location index.
        bundle.putInt("location_index", position)
        bundle.putString("weather_activity_type", activityType.name)
        fragment.arguments = bundle
        return fragment
    }
}

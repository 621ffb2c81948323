/*
 * Supplies the two pages of the share-weather pager. Each page is a new ShareWeatherFragment whose
 * arguments name the forecast type and layout to show.
 */
package com.zalrotra.share.weather

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.zalrotra.weather.R

class ShareWeatherPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int {
        // Must match the cases in createFragment, because any higher position reaches the error
        // branch.
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = ShareWeatherFragment()
        val bundle = Bundle()
        when (position) {
            0 -> {
                bundle.putString("type", "HOURLY")
                bundle.putInt("layoutId", R.layout.share_weather_hourly)
            }

            1 -> {
                bundle.putString("type", "DAILY")
                bundle.putInt("layoutId", R.layout.share_weather_daily)
            }

            else -> error("update the getItemCount")
        }

        fragment.arguments = bundle
        return fragment
    }
}

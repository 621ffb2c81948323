/*
 * Hosts a ViewPager2 of share-weather pages that ShareWeatherPagerAdapter supplies, with the
 * layout inflated through view binding. onCreate sets the adapter first and keeps one offscreen
 * page. It then applies a page transformer whose shift is the sum of two dimension resources, and
 * adds a horizontal margin decoration built from the pager's context.
 */
package com.zalrotra.share.weather

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import app.listeners.HorizontalOffsetPageTransformer
import com.zalrotra.utilities.HorizontalMarginItemDecoration
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.ShareWeatherActivityBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class ShareWeatherActivity : Hilt_ShareWeatherActivity() {

    /**
     * Assigned in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ShareWeatherActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ShareWeatherActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val adapter = ShareWeatherPagerAdapter(this)
        binding.viewpager.adapter = adapter

        val viewPager: ViewPager2 = binding.viewpager
        // Keeps one page on each side of the current one created, so the neighbours exist for the
        // transformer to offset.
        viewPager.offscreenPageLimit = 1

        // Page transformer built from the visible item offset plus the page margin
        val nextItemVisibleOffset = viewPager.resources.getDimension(2131165317)
        // The shift is the first dimension plus the visible offset, e.g. 40px plus 20px hands 60px
        // to the transformer.
        val currentItemHorizontalMarginPx =
            viewPager.resources.getDimension(2131165793) + nextItemVisibleOffset
        val pageTransformer = HorizontalOffsetPageTransformer(currentItemHorizontalMarginPx)
        viewPager.setPageTransformer(pageTransformer)

        // Horizontal margins around each page
        val itemDecoration = HorizontalMarginItemDecoration(viewPager.context)
        viewPager.addItemDecoration(itemDecoration)
    }
}

package app.listeners

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Page transformer of a carousel pager: pulls each page towards the current one by
 * [offsetPx] per page of distance, so the neighbours show at the edges of the current page.
 */
class HorizontalOffsetPageTransformer(private val offsetPx: Float) : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // Position 0 is the current page, so it is left in place. With offsetPx 40, the page at
        // position 1 moves 40 px left.
        page.translationX = -offsetPx * position
    }
}

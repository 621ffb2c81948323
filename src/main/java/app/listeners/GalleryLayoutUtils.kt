/*
 * Extension functions on DivGalleryItemHelper that lay out, measure and scroll the children of a
 * gallery RecyclerView and report their visibility. layoutChildWithAlignment places a child and
 * shifts it across the scroll axis to match per-item or gallery-wide alignment. A child whose
 * cross-axis size is still zero is placed unshifted and stored in childrenToRelayout, which
 * relayoutPendingChildren later drains by laying each stored child out again at its current
 * bounds. makeChildMeasureSpec turns a child dimension into a measure spec, and
 * instantScrollToPosition jumps to an item at once or hands the jump to a layout change listener.
 */
package app.listeners

import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.children
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.yandex.div.core.util.ViewsKt
import com.yandex.div.core.view2.divs.gallery.DivGalleryItemHelper
import com.yandex.div.core.view2.divs.gallery.`DivGalleryItemHelper$instantScroll$$inlined$doOnActualLayout$1`
import com.yandex.div.core.view2.divs.gallery.ScrollPosition
import com.yandex.div.core.view2.divs.widgets.DivHolderView
import com.yandex.div2.DivAlignmentHorizontal
import com.yandex.div2.DivAlignmentVertical
import com.yandex.div2.DivGallery
import com.yandex.mobile.ads.R
import kotlin.math.max
import kotlin.math.min

/**
 * Offset used on the main scroll axis, where no alignment shift is applied.
 */
const val INITIAL_OFFSET = 0

/**
 * Only the cross axis is shifted: x when the list scrolls vertically, y when it scrolls
 * horizontally. An alignment set on the item itself wins over the gallery's alignment.
 */
fun DivGalleryItemHelper.layoutChildWithAlignment(
    child: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    doRelayout: Boolean
) {
    // A child with zero size across the scroll axis cannot be aligned yet, so it is placed at its
    // raw bounds.
    if ((layoutManagerOrientation == RecyclerView.VERTICAL && child.measuredWidth == 0) ||
        (layoutManagerOrientation == RecyclerView.HORIZONTAL && child.measuredHeight == 0)
    ) {
        superLayoutDecoratedWithMargins(child, left, top, right, bottom)
        // When doRelayout is true the pending collection is left unchanged;
        // relayoutPendingChildren passes true while it iterates childrenToRelayout and clears it
        // afterwards.
        if (!doRelayout) childrenToRelayout.add(child)
        return
    }

    // If the index tag is missing, item stays null and the offset falls back to the gallery's
    // alignment and the binding context's resolver.
    val index = child.getTag(R.id.div_gallery_item_index) as Int?
    val item = index?.let { getItemDiv(it) }
    val div = item?.a
    val size = div?.c()
    val expressionResolver = item?.b ?: bindingContext.b
    val alignment = this.div.i

    val xOffset = when (layoutManagerOrientation) {
        RecyclerView.VERTICAL -> {
            // LEFT and START both map to START, and RIGHT and END both map to END, so this mapping
            // makes no distinction by layout direction.
            val align = size?.r()?.a(expressionResolver)?.let { itemAlignment ->
                when (itemAlignment) {
                    DivAlignmentHorizontal.LEFT -> DivGallery.CrossContentAlignment.START
                    DivAlignmentHorizontal.CENTER -> DivGallery.CrossContentAlignment.CENTER
                    DivAlignmentHorizontal.RIGHT -> DivGallery.CrossContentAlignment.END
                    DivAlignmentHorizontal.START -> DivGallery.CrossContentAlignment.START
                    DivAlignmentHorizontal.END -> DivGallery.CrossContentAlignment.END
                }
            } ?: alignment.a(expressionResolver)

            // Available space is the inner width. For example, measuredWidth 320 with 10 padding
            // on each side gives 300, and a child from left 10 to right 110 gives 100.
            DivGalleryItemHelper.Companion.a(
                view.measuredWidth - view.paddingLeft - view.paddingRight,
                right - left, align
            )
        }
        else -> INITIAL_OFFSET
    }

    val yOffset = when (layoutManagerOrientation) {
        RecyclerView.HORIZONTAL -> {
            val align = size?.k()?.a(expressionResolver)?.let { itemAlignment ->
                when (itemAlignment) {
                    DivAlignmentVertical.TOP -> DivGallery.CrossContentAlignment.START
                    DivAlignmentVertical.CENTER -> DivGallery.CrossContentAlignment.CENTER
                    DivAlignmentVertical.BOTTOM -> DivGallery.CrossContentAlignment.END
                    // BASELINE has no cross-content counterpart and is treated as START.
                    DivAlignmentVertical.BASELINE -> DivGallery.CrossContentAlignment.START
                }
            } ?: alignment.a(expressionResolver)

            DivGalleryItemHelper.Companion.a(
                view.measuredHeight - view.paddingTop - view.paddingBottom,
                bottom - top, align
            )
        }
        else -> INITIAL_OFFSET
    }

    // Both edges move by the same offsets, so the child's size is unchanged.
    superLayoutDecoratedWithMargins(
        child,
        left + xOffset,
        top + yOffset,
        right + xOffset,
        bottom + yOffset
    )
    trackVisibilityAction(child, false)
    // An aligned child leaves the pending collection, so a later drain does not lay it out again.
    if (!doRelayout) childrenToRelayout.remove(child)
}

/**
 * Passes false for every child currently attached to the given RecyclerView.
 */
fun DivGalleryItemHelper.untrackChildrenVisibility(view: RecyclerView) {
    for (i in 0 until view.childCount) {
        val child = view.getChildAt(i)
        trackVisibilityAction(child, false)
    }
}

/**
 * Passes true for every attached child; the recycler argument is not read.
 */
fun DivGalleryItemHelper.trackChildrenVisibility(
    view: RecyclerView,
    recycler: RecyclerView.Recycler
) {
    for (i in 0 until view.childCount) {
        val child = view.getChildAt(i)
        trackVisibilityAction(child, true)
    }
}

/**
 * Each child is laid out again at its current bounds with the relayout flag set.
 */
fun DivGalleryItemHelper.relayoutPendingChildren() {
    val iterator = childrenToRelayout.iterator()
    while (iterator.hasNext()) {
        val child = iterator.next()
        _layoutDecoratedWithMargins(child, child.left, child.top, child.right, child.bottom, true)
    }
    // The collection is emptied in one step after the loop, not through the iterator.
    childrenToRelayout.clear()
}

/**
 * Same as trackChildrenVisibility, but iterates the helper's own view instead of a parameter.
 */
fun DivGalleryItemHelper.trackViewGroupChildrenVisibility(recycler: RecyclerView.Recycler) {
    val viewGroup = view

    val childCount = viewGroup.childCount
    repeat(childCount) { i ->
        val child = viewGroup.getChildAt(i)
        trackVisibilityAction(child, true)
    }
}

/**
 * Builds a child measure spec from the parent's size and mode. Size is the parent size minus
 * padding, floored at 0, so a parent of 100 with 120 padding gives 0.
 */
fun makeChildMeasureSpec(
    parentSize: Int,
    parentMode: Int,
    padding: Int,
    childDimension: Int,
    maxSize: Int,
    canScrollHorizontally: Boolean
): Int {
    val size = max(0, parentSize - padding)
    // A non-negative dimension is an exact pixel size and becomes EXACTLY regardless of the
    // parent.
    return when (childDimension) {
        in 0..Int.MAX_VALUE -> View.MeasureSpec.makeMeasureSpec(
            childDimension,
            View.MeasureSpec.EXACTLY
        )
        // A list that scrolls horizontally under an UNSPECIFIED parent cannot fill that parent, so
        // the child is left unbounded; otherwise it fills the inner size in the parent's mode.
        ViewGroup.LayoutParams.MATCH_PARENT -> {
            if (canScrollHorizontally && parentMode == View.MeasureSpec.UNSPECIFIED) View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ) else View.MeasureSpec.makeMeasureSpec(size, parentMode)
        }
        // The parent's size is ignored: the child is capped only by maxSize, or unbounded when
        // maxSize is Int.MAX_VALUE.
        ViewGroup.LayoutParams.WRAP_CONTENT -> {
            if (maxSize == Int.MAX_VALUE) View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ) else View.MeasureSpec.makeMeasureSpec(
                maxSize,
                View.MeasureSpec.AT_MOST
            )
        }
        // wrap content that is also bounded by the space the parent offers
        -3 -> {
            // Example: an EXACTLY parent of 500 with 20 padding gives 480, so maxSize 300 gives
            // AT_MOST 300 and maxSize 1000 gives AT_MOST 480.
            if (parentMode == View.MeasureSpec.AT_MOST || parentMode == View.MeasureSpec.EXACTLY) View.MeasureSpec.makeMeasureSpec(
                min(size, maxSize),
                View.MeasureSpec.AT_MOST
            ) else if (maxSize == Int.MAX_VALUE) View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ) else View.MeasureSpec.makeMeasureSpec(maxSize, View.MeasureSpec.AT_MOST)
        }
        else -> View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    }
}

/**
 * Scrolls at once only when ViewsKt.c(view) holds and no layout is pending; otherwise the
 * arguments are handed to a layout change listener added to the view.
 */
fun DivGalleryItemHelper.instantScrollToPosition(
    position: Int,
    offset: Int,
    scrollPosition: ScrollPosition
) {
    if (ViewsKt.c(view) && !view.isLayoutRequested) {
        // Position 0 needs no search and only applies the offset.
        if (position != 0) {
            // Resets the scroll to the origin, so the search for the target starts from the first
            // item.
            view.scrollBy(-view.scrollX, -view.scrollY)
            var targetView: View? = view.layoutManager?.findViewByPosition(position)
            val helper =
                OrientationHelper.createOrientationHelper(view.layoutManager, layoutManagerOrientation)

            // Each pass scrolls a full view width and height to bring later items into layout,
            // until the target appears or the list cannot scroll further. RecyclerView ignores the
            // axis its layout manager cannot scroll.
            while (targetView == null && (view.canScrollVertically(1) || view.canScrollHorizontally(1))) {
                view.layoutManager?.requestLayout()
                targetView = view.layoutManager?.findViewByPosition(position)
                if (targetView != null) break
                view.scrollBy(view.width, view.height)
            }

            if (targetView != null) {
                when (scrollPosition) {
                    ScrollPosition.CENTER -> {
                        val rvCoords = intArrayOf(0, 0)
                        val viewCoords = intArrayOf(0, 0)
                        view.getLocationOnScreen(rvCoords)
                        targetView.getLocationOnScreen(viewCoords)
                        val dx = viewCoords[0] - rvCoords[0]
                        val dy = viewCoords[1] - rvCoords[1]
                        // Adding half the size difference to the distance centers the target. For
                        // example, dx 400, target width 100 and list width 300 give 400 - 100 =
                        // 300, leaving the target's left edge at 100 and its center at 150.
                        val smoothScrollByDx = dx + (targetView.width - view.width) / 2
                        val smoothScrollByDy = dy + (targetView.height - view.height) / 2
                        view.scrollBy(smoothScrollByDx, smoothScrollByDy)
                    }
                    ScrollPosition.DEFAULT -> {
                        val startMargin =
                            targetView.layoutParams.let {
                                if (it is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(it) else 0
                            }
                        // Example: decorated start 250, offset 20 and start margin 8 give 238;
                        // with clipToPadding and a start padding of 16 the scroll becomes 222.
                        var scroll = (helper.getDecoratedStart(targetView) - offset) + startMargin
                        if (view.clipToPadding) scroll -= helper.startAfterPadding
                        // The same amount is passed for both axes; only the scrolling axis takes
                        // effect.
                        view.scrollBy(scroll, scroll)
                    }
                    else -> {}
                }
            }
        } else {
            view.scrollBy(-offset, -offset)
        }
    } else {
        view.addOnLayoutChangeListener(
            `DivGalleryItemHelper$instantScroll$$inlined$doOnActualLayout$1`(
                position,
                offset,
                this,
                scrollPosition
            )
        )
    }
}

fun DivGalleryItemHelper.trackChildVisibility(child: View, isDisappearing: Boolean) {
    val pos = _getPosition(child)
    if (pos == RecyclerView.NO_POSITION) return
    // Works on the item container's first child; an item that is not a ViewGroup or has no
    // children is skipped.
    val root = (child as? ViewGroup)?.children?.firstOrNull() ?: return
    val bindingContext = this.bindingContext
    val divView = bindingContext.a

    // A disappearing child uses the div stored for the root in divView.C and the root's own
    // binding context. An appearing child uses the div of the item at its position and a binding
    // context built from that item's resolver.
    if (isDisappearing) {
        val div = divView.C[root] ?: return
        val bc = (root as? DivHolderView<*>)?.bindingContext ?: return
        val divPatchCache = divView.r.C()
        divPatchCache.b(root, bc, div)
        divView.d0(root)
    } else {
        val item = getItemDiv(pos) ?: return
        val divPatchCache = divView.r.C()
        val bc = bindingContext.a(item.b)
        val div = item.a
        divPatchCache.e(root, bc, div)
        divView.A(root, div)
    }
}

/*
 * Implements the div view pool's ViewFactory, building one new widget per call to a() of the class
 * fixed by viewType. For codes 0 to 16 the owner must be a DivViewCreator, whose b field supplies
 * the context for every widget. Any other code builds a tab title item instead, and then the owner
 * must be a DivTabsBinder, whose j field supplies the context.
 */
package app.listeners

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.yandex.div.core.view2.DivViewCreator
import com.yandex.div.core.view2.divs.tabs.DivTabsBinder
import com.yandex.div.core.view2.divs.widgets.DivCustomWrapper
import com.yandex.div.core.view2.divs.widgets.DivFrameLayout
import com.yandex.div.core.view2.divs.widgets.DivGifImageView
import com.yandex.div.core.view2.divs.widgets.DivGridLayout
import com.yandex.div.core.view2.divs.widgets.DivImageView
import com.yandex.div.core.view2.divs.widgets.DivInputView
import com.yandex.div.core.view2.divs.widgets.DivLineHeightTextView
import com.yandex.div.core.view2.divs.widgets.DivLinearLayout
import com.yandex.div.core.view2.divs.widgets.DivPagerIndicatorView
import com.yandex.div.core.view2.divs.widgets.DivPagerView
import com.yandex.div.core.view2.divs.widgets.DivRecyclerView
import com.yandex.div.core.view2.divs.widgets.DivSelectView
import com.yandex.div.core.view2.divs.widgets.DivSliderView
import com.yandex.div.core.view2.divs.widgets.DivStateLayout
import com.yandex.div.core.view2.divs.widgets.DivTabsLayout
import com.yandex.div.core.view2.divs.widgets.DivVideoView
import com.yandex.div.core.view2.divs.widgets.DivWrapLayout
import com.yandex.div.internal.viewpool.ViewFactory
import com.yandex.div.internal.widget.tabs.TabItemLayout
import com.yandex.div2.DivTabs
import com.yandex.mobile.ads.R

// Creates the div view selected by viewType; the last kind builds a tab title item.
class DivViewFactory(
    private val owner: Any,
    private val viewType: Int
) : ViewFactory<View> {
    /**
     * Each call makes a fresh view; a wrong owner type for the chosen code fails with
     * ClassCastException here, not when the factory is constructed.
     */
    override fun a(): View {
        return when (viewType) {
            0 -> {
                // Text and image views get a theme style attribute as their default style, so the
                // theme's div text or image style applies; the null means no XML attributes.
                DivLineHeightTextView((owner as DivViewCreator).b, null, R.attr.divTextStyle)
            }
            1 -> {
                DivStateLayout((owner as DivViewCreator).b)
            }
            2 -> {
                DivCustomWrapper((owner as DivViewCreator).b)
            }
            3 -> {
                DivPagerIndicatorView((owner as DivViewCreator).b)
            }
            4 -> {
                DivSliderView((owner as DivViewCreator).b)
            }
            5 -> {
                DivInputView((owner as DivViewCreator).b, null)
            }
            6 -> {
                DivSelectView((owner as DivViewCreator).b)
            }
            7 -> {
                DivVideoView((owner as DivViewCreator).b)
            }
            8 -> {
                DivImageView((owner as DivViewCreator).b, null, R.attr.divImageStyle)
            }
            9 -> {
                // A default style attribute of 0 means no theme style is applied, as for the
                // recycler view at code 14.
                DivGifImageView((owner as DivViewCreator).b, null, 0)
            }
            10 -> {
                DivFrameLayout((owner as DivViewCreator).b)
            }
            11 -> {
                DivLinearLayout((owner as DivViewCreator).b)
            }
            12 -> {
                DivWrapLayout((owner as DivViewCreator).b)
            }
            13 -> {
                DivGridLayout((owner as DivViewCreator).b)
            }
            14 -> {
                DivRecyclerView((owner as DivViewCreator).b, null, 0)
            }
            15 -> {
                DivPagerView((owner as DivViewCreator).b)
            }
            16 -> {
                DivTabsLayout((owner as DivViewCreator).b)
            }
            else -> {
                // Tab title items take their context from the tabs binder rather than from a
                // DivViewCreator.
                val context: Context = (owner as DivTabsBinder).j
                val tabTitleStyle: DivTabs.TabTitleStyle = DivTabsBinder.l
                TabItemLayout(context, null).apply {
                    id = R.id.div_tabbed_tab_title_item
                    // -1 is MATCH_PARENT, so the item fills its slot in both width and height.
                    layoutParams = LinearLayout.LayoutParams(-1, -1)
                    // 1 is LinearLayout.VERTICAL, so the title item stacks its children top to
                    // bottom.
                    orientation = 1
                    // 0 is Gravity.NO_GRAVITY, leaving children at the layout's default placement.
                    gravity = 0
                }
            }
        }
    }
}

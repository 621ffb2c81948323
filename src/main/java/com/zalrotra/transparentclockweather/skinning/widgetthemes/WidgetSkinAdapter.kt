/*
 * Feeds a RecyclerView of widget skin previews and mixes in native ad rows. The view model decides
 * both the row count and the row kinds: the size of the list in skinsLiveData sets the count, and
 * any position where getSkin returns null becomes an ad row. Each skin row inflates that skin's
 * real widget layout, sizes it from the widget size, places it in its preview container and passes
 * it to PreviewRenderer. The renderer is built once in init from the same view model and settings.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.AppConfig
import com.zalrotra.ads.NativeAdViewHolder
import com.zalrotra.common.location.MyLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.resultValue
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.skinning.widgetthemes.preview.PreviewRenderer
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.touchhelper.ItemTouchHelperViewHolder
import app.listeners.MultiClickListener
import net.elrilin.ads.share.BaseNativeAdViewHolder
import net.elrilin.ads.share.IAdNativeAdLoader

class WidgetSkinAdapter(
    private val viewModel: WidgetPreviewViewModel,
    private val appConfig: AppConfig,
    private val appSettings: AppSettings,
    private val rcHelper: RcHelper,
    private val prefs: Prefs,
    private val myLocation: MyLocation,
    loader: IAdNativeAdLoader?,
    val itemClickListener: WidgetSkinSelectionFragment.onItemClickListener,
    iabUtils: IABUtils) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These view type codes are returned by getItemViewType and switched on in onCreateViewHolder,
     * so they only need to differ from each other.
     */
    private val itemViewType = 1
    private val adViewType = 9

    private var adLoader: IAdNativeAdLoader? = null
    /**
     * One renderer is shared by every bound row rather than created on each bind.
     */
    private val previewRenderer: PreviewRenderer

    init {
        this.adLoader = loader
        previewRenderer = PreviewRenderer(viewModel, appConfig, appSettings)
    }

    override fun getItemCount(): Int {
        // If the live data has no value, or resultValue() gives null, the list has 0 rows.
        return viewModel.skinsLiveData.value?.resultValue()?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // A null skin at a position marks an ad slot. Every other position is a skin row.
        return if (viewModel.getSkin(position) == null) {
            adViewType
        } else {
            itemViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.nameText?.let { nameText ->
                val theme = viewModel.getSkin(position)
                theme?.let {
                    nameText.text = it.themeName

                    // The overlay is hidden and the container shown on every bind, so a recycled
                    // row is reset whatever it showed before.
                    holder.overlayImage?.visibility = View.GONE
                    holder.previewContainer?.let { container ->
                        container.visibility = View.VISIBLE

                        val infl = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
                        if (infl != null) {
                            val previewSkin = viewModel.getSkin(position)

                            previewSkin?.let { skin ->
                                val layoutCode = skin.widgetThemeLayout
                                val flagD = viewModel.flagD
                                val widgetSize = viewModel.widgetSize
                                // The inflated layout depends on three things together: the widget
                                // size, the skin's layout code and the view model's flagD.
                                val layoutId = WidgetSkinUtilities.getLayoutId(widgetSize, layoutCode, flagD)
                                val layout = infl.inflate(layoutId, null)
                                // -1 is LayoutParams.MATCH_PARENT, so the preview spans the
                                // container. The exception is widgetSize 21, where the width is
                                // 1.25 cell widths; the dimension is truncated first, so 80 px
                                // gives (80 * 1.25).toInt() = 100 px.
                                var width = -1
                                if (widgetSize == 21) {
                                    width = (layout.context
                                        .resources
                                        .getDimension(R.dimen.workspace_cell_width)
                                        .toInt() * 1.25).toInt()
                                }
                                // The height is twice the cell height for this size, so a 110 px
                                // cell gives 220 px.
                                val height = WidgetSkinUtilities.getCellHeightPx(container.context.resources, widgetSize) * 2

                                val params = LinearLayout.LayoutParams(
                                    width,
                                    height
                                )

                                layout.layoutParams = params

                                // The old preview is removed first so that a recycled container
                                // holds only this row's layout. render then runs on the layout
                                // after it has been added.
                                container.run {
                                    removeAllViews()
                                    addView(layout)

                                    previewRenderer.render(
                                        layout.context, myLocation, rcHelper, appSettings, prefs, layout, skin, layoutId,
                                        viewModel.widgetId, viewModel.widgetSize
                                    )
                                }
                            }
                        }
                    }

                    // The tick shows only when the skin's defaultTextColor equals
                    // viewModel.previewColumns.
                    holder.selectedIcon?.visibility =
                        if (it.defaultTextColor == viewModel.previewColumns) View.VISIBLE else View.GONE

                    // The listener is set on the overlay image's root view, not on the overlay
                    // itself. It keeps the position captured at bind time.
                    holder.overlayImage?.rootView?.setOnClickListener(MultiClickListener(this@WidgetSkinAdapter, position, 1))
                }
            }
        } else if (holder is BaseNativeAdViewHolder) {
            holder.bind(position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        if (viewType == adViewType) {
            // Ad rows need the loader given to the constructor, so an ad slot appearing with a
            // null loader throws here.
            vh = NativeAdViewHolder.create(parent, adLoader!!)
        } else {
            val itemLayoutView = LayoutInflater.from(parent.context).inflate(R.layout.item_widget_skin, parent, false)
            vh = ItemViewHolder(itemLayoutView)
        }

        return vh
    }

    /**
     * The touch-helper callbacks turn the row light grey while it is selected and back to colour
     * 0, which is transparent, when it is cleared.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemTouchHelperViewHolder {
        /**
         * Each lookup is nullable, and onBindViewHolder skips any view the layout lacks. If there
         * is no screen_name view, nothing at all is bound for that row.
         */
        val overlayImage: ImageView? = itemView.findViewById(R.id.overlay_image)
        val previewContainer: LinearLayout? = itemView.findViewById(R.id.preview_container)
        val nameText: TextView? = itemView.findViewById(R.id.screen_name)
        val selectedIcon: ImageView? = itemView.findViewById(R.id.selected_icon)

        override fun onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY)
        }

        override fun onItemClear() {
            itemView.setBackgroundColor(0)
        }
    }
}

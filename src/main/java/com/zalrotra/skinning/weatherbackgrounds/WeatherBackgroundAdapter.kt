/*
 * Lists weather background themes in a RecyclerView, with native ad cells wherever the list holds
 * null. onCreateViewHolder builds either an ad holder or a theme card, and for a card it saves the
 * backgrounds and text colors of the freshly inflated layout. onBindViewHolder first puts that
 * saved look back, then paints the card from its theme. Themes with neither a header nor the
 * external flag are drawn locally as a solid color, a gradient or a drawable from a package; all
 * others are matched by package name against WeatherBackgroundsData and load a preview image
 * through Glide. Taps on a card pass its theme to onItemClickListener.
 */
package com.zalrotra.skinning.weatherbackgrounds

import android.app.Activity
import android.content.ContentResolver
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zalrotra.AppConfig
import com.zalrotra.ads.NativeAdViewHolder
import com.zalrotra.common.Utilities
import com.zalrotra.common.weather.forecast.WeatherBackgroundTheme
import com.zalrotra.config.RcHelper
import com.zalrotra.model.BackgroundInfo
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.FontCache
import com.zalrotra.weatherbackgrounds.WeatherBackgroundsData

import net.elrilin.ads.share.BaseNativeAdViewHolder
import net.elrilin.ads.share.IAdNativeAdLoader

/**
 * A null entry in items marks an ad slot. The adapter only reads items and never changes it.
 * selectedId is fixed for the adapter's lifetime and picks which card shows the selected mark.
 */
class WeatherBackgroundAdapter(
    private val activity: Activity,
    private val appConfig: AppConfig,
    val adLoader: IAdNativeAdLoader,
    private val items: MutableList<WeatherBackgroundTheme?>,
    private val selectedId: Int,
    private val rcHelper: RcHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read when a card is tapped, not when it is bound, so it can be set or replaced at any time;
     * while it is null, taps do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    companion object {
        /**
         * TYPE_THEME and TYPE_SPECIAL_THEME get the same card layout in onCreateViewHolder, and
         * only TYPE_AD builds a different holder; distinct type values still keep the two kinds of
         * card in separate recycle pools.
         */
        private const val TYPE_THEME = 0
        private const val TYPE_SPECIAL_THEME = 1
        private const val TYPE_AD = 2
    }

    /**
     * Views are looked up once in onCreateViewHolder. The last five fields keep the look of the
     * freshly inflated card, so each bind can undo colors written by the theme previously bound to
     * this holder.
     */
    inner class MyViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var cardLayout: ConstraintLayout
        lateinit var weatherDataOverlay: ConstraintLayout
        lateinit var header: ConstraintLayout
        lateinit var headerText: TextView
        lateinit var footerText: TextView
        lateinit var temp: TextView
        lateinit var tempDegree: TextView
        lateinit var thumbnail: ImageView
        lateinit var progressBar: ProgressBar
        lateinit var imgPremium: ImageView
        lateinit var imgSelected: ImageView
        lateinit var imgFeatured: ImageView
        /**
         * Null when the inflated view had no background; restoring then sets the background to
         * null.
         */
        var cardBackground: Drawable.ConstantState? = null
        var headerBackground: Drawable.ConstantState? = null
        var footerBackground: Drawable.ConstantState? = null
        lateinit var headerTextColors: ColorStateList
        lateinit var footerTextColors: ColorStateList
    }

    override fun getItemCount(): Int = items.size

    interface OnItemClickListener {
        fun onItemClick(theme: WeatherBackgroundTheme)
    }

    /**
     * Position 0 is never an ad type, so the first entry must be a theme.
     */
    override fun getItemViewType(position: Int): Int {
        // null entries are ad slots; themes with a negative id get their own type
        if (position > 0 && position < items.size && items[position] == null) return TYPE_AD
        return if (items[position]!!.id < 0) TYPE_SPECIAL_THEME else TYPE_THEME
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is MyViewHolder) {

            if (position < items.size) {
                val wbt = items[position] ?: return

                with(holder) {

                    // restore the inflated card colors before this theme applies its own
                    cardLayout.background = cardBackground?.newDrawable()
                    // newDrawable builds a new drawable from the saved state on each bind, so
                    // colors written later in this bind change that copy and not the saved state.
                    header.background = headerBackground?.newDrawable()
                    footerText.background = footerBackground?.newDrawable()
                    headerText.setTextColor(headerTextColors)
                    footerText.setTextColor(footerTextColors)

                    // set up UI
                    val tv = footerText
                    tv.text = wbt.title

                    // setup premium overlay
                    imgPremium.visibility = View.GONE

                    // setup typefaces
                    temp.typeface = FontCache.loadTypeface(activity, "roboto-thin.ttf")
                    tempDegree.typeface = FontCache.loadTypeface(activity, "roboto-thin.ttf")

                    val ifFeatures = wbt.hasHeader()

                    val progressBar = this.progressBar
                    val vgHeader = header
                    val thumbnail = this.thumbnail
                    // Cancels any Glide load still aimed at this recycled thumbnail, so an image
                    // from the previous theme cannot arrive after the new one is set.
                    Glide.with(activity).clear(thumbnail)

                    // Regular themes never show the progress bar, header or featured mark.
                    if (!ifFeatures && !wbt.external)  // regular theme
                    {
                        progressBar.visibility = View.GONE
                        val header = vgHeader
                        header.visibility = View.GONE
                        val ivFeatured = imgFeatured
                        ivFeatured.visibility = View.GONE
                        val resId = wbt.img
                        // Clears a color or gradient left as background by an earlier bind before
                        // the new image is set.
                        thumbnail.setBackgroundColor(0x00000000)
                        thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
                        // An img that is empty once trimmed and stripped of "na" means a plain
                        // color: for example "na" becomes "" and the card is filled with
                        // startColor.
                        if (resId!!.trim { it <= ' ' }.replace("na", "") == "") {
                            val bgColor = wbt.startColor
                            thumbnail.setImageBitmap(null)
                            thumbnail.setBackgroundColor(bgColor)
                        } else if (resId == "gradient") {
                            // A middleColor of 0 counts as absent, so start, 0 and end give a
                            // two-stop gradient from start to end.
                            val gd: GradientDrawable = if (wbt.middleColor != 0) {
                                GradientDrawable(
                                    GradientDrawable.Orientation.TOP_BOTTOM,
                                    intArrayOf(wbt.startColor, wbt.middleColor, wbt.endColor)
                                )
                            } else {
                                GradientDrawable(
                                    GradientDrawable.Orientation.TOP_BOTTOM,
                                    intArrayOf(wbt.startColor, wbt.endColor)
                                )
                            }
                            gd.cornerRadius = 0f
                            thumbnail.setImageBitmap(null)
                            thumbnail.background = gd
                        } else {
                            val mUri =
                                Uri.parse("android.resource://" + wbt.packageName + "/drawable/" + wbt.img)
                            val baseBuilder =
                                Glide.with(activity).`as`(Drawable::class.java)
                            val rb = baseBuilder.load(mUri)
                            // resource URIs go through the base builder once more
                            (if (mUri != null && ContentResolver.SCHEME_ANDROID_RESOURCE == mUri.scheme) {
                                rb
                            } else {
                                rb
                            }).into(thumbnail)
                        }
                    } else  // themes looked up in the backgrounds data by package name
                    {
                        // Header visibility is set again after this branch from hasHeader, so an
                        // external theme without a header still ends with the header hidden.
                        vgHeader.visibility = View.VISIBLE
                        val packageName = wbt.packageName
                        // The placeholder stays visible when the lookup fails or there is no
                        // preview URL.
                        thumbnail.setImageResource(R.drawable.placeholder)
                        var b: BackgroundInfo? = null
                        // Takes the first entry whose packageName matches and skips null entries.
                        // Any exception is printed and swallowed, which leaves b null, as if
                        // nothing had matched.
                        try {
                            val backgrounds = WeatherBackgroundsData.getBackgrounds(
                                activity,
                                rcHelper
                            )
                            if (backgrounds != null) {
                                for (bi in backgrounds) {
                                    if (bi != null) {
                                        if (bi.packageName == packageName) {
                                            Utilities.log(activity, "[wbg] [json] processing item")
                                            b = bi
                                            break
                                        }
                                    }
                                }
                            } else {
                                Utilities.log(activity, "[wbg] [json] list is null")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Colors are set only on a match. Without one, the card keeps the colors
                        // of the inflated layout.
                        if (b != null) {
                            thumbnail.scaleType = ImageView.ScaleType.FIT_CENTER
                            cardLayout.setBackgroundColor(b.backgroundColor)
                            header.setBackgroundColor(b.headerBackColor)
                            headerText.setTextColor(b.headerTextColor)
                            footerText.setBackgroundColor(b.footerBackColor)
                            footerText.setTextColor(b.footerTextColor)
                        }
                        // The preview from the backgrounds data wins over the theme's own; without
                        // a match the theme's previewImage is used.
                        val url = if (b != null) b.previewImage else wbt.previewImage
                        // With no URL, nothing is loaded and the progress bar and featured mark
                        // keep whatever state they already had.
                        if (url != null) {
                            if (b != null) {
                                thumbnail.setBackgroundColor(b.backgroundColor)
                                if (b.isFeatured) {
                                    imgFeatured.visibility = View.VISIBLE
                                    headerText.visibility = View.VISIBLE
                                } else {
                                    imgFeatured.visibility = View.GONE
                                    headerText.visibility = View.GONE
                                }
                            }
                            // The thumbnail request shows the placeholder drawable until the full
                            // preview has loaded.
                            Glide.with(activity).load(url)
                                .thumbnail(Glide.with(activity).load(R.drawable.placeholder))
                                .into(thumbnail)
                            progressBar.visibility = View.GONE
                        }
                    }

                    // clicks anywhere on the card select the theme
                    val clickListener = View.OnClickListener {
                        onItemClickListener?.onItemClick(wbt)
                    }
                    // The same listener goes on four child views, so a tap on any of them reports
                    // the theme bound to this card.
                    footerText.setOnClickListener(clickListener)
                    thumbnail.setOnClickListener(clickListener)
                    weatherDataOverlay.setOnClickListener(clickListener)
                    header.setOnClickListener(clickListener)

                    // check if should show or hide overlay for non-json items
                    if (!wbt.external && !wbt.hasHeader()) weatherDataOverlay.visibility =
                        View.VISIBLE else weatherDataOverlay.visibility = View.GONE

                    // show or hide stripe
                    if (wbt.hasHeader()) header.visibility = View.VISIBLE else header.visibility =
                        View.GONE

                    // set premium
                    if (wbt.premium) {
                        // The mark is shown and then hidden again for premium users, so it stays
                        // visible only when the theme is premium and the user is not.
                        imgPremium.visibility = View.VISIBLE
                        if (appConfig.isPremiumUser()) {
                            imgPremium.visibility = View.GONE
                        }
                    }

                    // set selected
                    if (wbt.id == selectedId) {
                        // The mark is set or cleared on every bind, so a recycled card never keeps
                        // the mark from the theme it showed before.
                        imgSelected.visibility = View.VISIBLE
                    } else {
                        imgSelected.visibility = View.GONE
                    }
                }
            }
        } else if (holder is BaseNativeAdViewHolder) {
            // Ad cells are bound by adapter position only; the theme list entry there is null.
            val nativeAdViewHolder = holder as BaseNativeAdViewHolder
            nativeAdViewHolder.bind(position)
        }
    }

    /**
     * Only TYPE_AD gets an ad holder; every other type gets a theme card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(activity)
        return when (viewType) {
            TYPE_AD -> {
                val itemView = NativeAdViewHolder.create(parent, adLoader)
                itemView
            }

            else -> {
                val itemView = layoutInflater.inflate(R.layout.adapter_weather_backgrounds, parent, false)
                val vh = MyViewHolder(
                    itemView
                )
                // The card's root is made clickable, but it gets no listener here; tap handling
                // comes from the child listeners set in onBindViewHolder.
                itemView.isClickable = true
                vh.cardLayout = itemView.findViewById(R.id.cardLayout)
                vh.weatherDataOverlay = itemView.findViewById(R.id.weatherDataOverlay)
                vh.header = itemView.findViewById(R.id.header)
                vh.headerText = itemView.findViewById(R.id.headerText)
                vh.temp = itemView.findViewById(R.id.temp)
                vh.tempDegree = itemView.findViewById(R.id.tempDegree)
                vh.footerText = itemView.findViewById(R.id.footerText)
                vh.thumbnail = itemView.findViewById(R.id.thumbnail)
                vh.progressBar = itemView.findViewById(R.id.progressBar)
                vh.imgPremium = itemView.findViewById(R.id.imgPremium)
                vh.imgSelected = itemView.findViewById(R.id.imgSelected)
                vh.imgFeatured = itemView.findViewById(R.id.imgFeatured)
                // Saved before any bind changes these views, so they hold the inflated layout's
                // look that each bind restores.
                vh.cardBackground = vh.cardLayout.background?.constantState
                vh.headerBackground = vh.header.background?.constantState
                vh.footerBackground = vh.footerText.background?.constantState
                vh.headerTextColors = vh.headerText.textColors
                vh.footerTextColors = vh.footerText.textColors
                vh
            }
        }
    }
}

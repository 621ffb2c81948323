package com.zalrotra.utilities

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.zalrotra.AppConfig
import com.zalrotra.common.weather.forecast.WeatherBackgroundTheme
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Drawing helpers for the widgets, cards and graphs.
 *
 * Text size increments chosen by the user (widget text size, preview padding, font offsets) are
 * whole dp steps: every size helper below converts the step count to pixels with the screen
 * density, so a widget and its preview grow by the same amount.
 */
object GraphicsUtils {

    /**
     * Gives access to the app-wide settings that the weather background theme is built from,
     * for callers that only have a Context.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ThemeDependencies {
        fun appConfig(): AppConfig
        fun appSettings(): AppSettings
    }

    private fun dpToPxFloat(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    // ---- resources ----

    fun getColor(resId: Int, context: Context): Int = ContextCompat.getColor(context, resId)

    /**
     * Returns null for resource id 0 (no icon) or when the resource cannot be loaded.
     */
    fun getDrawable(resId: Int, context: Context): Drawable? {
        if (resId == 0) return null
        return try {
            ContextCompat.getDrawable(context, resId)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Like getDrawable, but the result is mutated, so tinting one icon never changes the other
     * icons loaded from the same resource.
     */
    fun loadIcon(resId: Int, context: Context): Drawable? = getDrawable(resId, context)?.mutate()

    /**
     * Icon shown on the radar card's map at the location: a filled dot with a white ring and a
     * soft shadow, 24 dp across. Null if the bitmap cannot be created.
     */
    fun getMarkerBitmap(context: Context): Bitmap? {
        return try {
            val size = max(dpToPx(context, 24), 8)
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val center = size / 2f
            val shadow = dpToPxFloat(context, 2f)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.style = Paint.Style.FILL
            paint.color = Color.WHITE
            paint.setShadowLayer(shadow, 0f, 0f, Color.argb(110, 0, 0, 0))
            canvas.drawCircle(center, center, center - shadow, paint)
            paint.clearShadowLayer()
            paint.color = Color.rgb(0x1E, 0x88, 0xE5)
            canvas.drawCircle(center, center, (center - shadow) * 0.7f, paint)
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The weather background theme currently selected in the settings (built and cached by
     * WeatherThemeUtilities); a theme with default colours when none could be loaded.
     */
    fun getWeatherBackgroundTheme(context: Context): WeatherBackgroundTheme {
        val deps = EntryPointAccessors.fromApplication(
            context.applicationContext,
            ThemeDependencies::class.java
        )
        return WeatherThemeUtilities.getWeatherTheme(
            context,
            deps.appConfig(),
            deps.appSettings(),
            Prefs.getInstance(context)
        ) ?: WeatherBackgroundTheme()
    }

    // ---- density and text size ----

    /** dp to whole pixels, rounded. */
    fun dpToPx(context: Context, dp: Int): Int = dpToPxFloat(context, dp.toFloat()).roundToInt()

    /** dp to pixels, unrounded. */
    fun dpToPixels(context: Context, dp: Int): Float = dpToPxFloat(context, dp.toFloat())

    /** Pixels to add to a widget's base text size for its text size increment. */
    fun getScaledSize(context: Context, textSizeIncrement: Float): Float =
        dpToPxFloat(context, textSizeIncrement)

    /** Pixels to add to a forecast widget's base text size for its text size increment. */
    fun getScaledTextSize(context: Context, textSizeIncrement: Int): Float =
        dpToPxFloat(context, textSizeIncrement.toFloat())

    /** Pixels to add to a preview's base text size for the chosen text size level. */
    fun getTextScale(context: Context, textSizeLevel: Int): Float =
        dpToPxFloat(context, textSizeLevel.toFloat())

    /** Pixels to add to every base text size of the widget preview for its size setting. */
    fun getDensityOffset(context: Context, padding: Int): Float =
        dpToPxFloat(context, padding.toFloat())

    /**
     * How far a text placed beside an icon moves right when the text size increment grows the
     * text, in pixels (negative for smaller text).
     */
    fun getTextSizeDisplacement(context: Context, textSizeIncrement: Int): Float =
        dpToPxFloat(context, textSizeIncrement.toFloat())

    // ---- screen metrics ----

    /**
     * Size of the window the context draws in, as [width, height] in pixels; the whole display
     * for a context that is not an Activity.
     */
    private fun windowSize(context: Context): IntArray {
        if (context is Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val bounds = context.windowManager.currentWindowMetrics.bounds
                return intArrayOf(bounds.width(), bounds.height())
            }
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            context.windowManager.defaultDisplay.getMetrics(metrics)
            return intArrayOf(metrics.widthPixels, metrics.heightPixels)
        }
        val metrics = context.resources.displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    fun getScreenWidth(context: Context): Int = windowSize(context)[0]

    fun getScreenHeight(context: Context): Int = windowSize(context)[1]

    /** The activity's window size as [width, height] in pixels. */
    fun getScreenSize(activity: Activity): IntArray = windowSize(activity)

    /**
     * The full size of the display as [width, height] in pixels, system bars included.
     */
    fun getDisplaySize(activity: Activity): IntArray {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = activity.windowManager.maximumWindowMetrics.bounds
            return intArrayOf(bounds.width(), bounds.height())
        }
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    // ---- colours and colour filters ----

    /**
     * Mixes the colour with white: percent 0 keeps it, 100 gives white. Alpha is kept.
     */
    fun shadeColor(color: Int, percent: Int): Int {
        val p = percent.coerceIn(0, 100)
        fun lighten(channel: Int): Int = channel + (255 - channel) * p / 100
        return Color.argb(
            Color.alpha(color),
            lighten(Color.red(color)),
            lighten(Color.green(color)),
            lighten(Color.blue(color))
        )
    }

    /** Multiplies red, green and blue by the factors; alpha is kept. */
    private fun scaleFilter(red: Float, green: Float, blue: Float): ColorMatrixColorFilter {
        val matrix = ColorMatrix()
        matrix.setScale(red, green, blue, 1f)
        return ColorMatrixColorFilter(matrix)
    }

    /** Darkens a forecast background so the text on it stays readable. */
    fun createColorFilter(): ColorMatrixColorFilter = scaleFilter(0.75f, 0.75f, 0.75f)

    /** Dims the live wallpaper at night. */
    fun dimColorFilter(): ColorMatrixColorFilter = scaleFilter(0.55f, 0.55f, 0.55f)

    /** Night filter for the weather detail background: darker, with a slight blue cast. */
    fun createPrimaryColorFilter(): ColorMatrixColorFilter = scaleFilter(0.5f, 0.55f, 0.7f)

    /** Day filter for the weather detail background: slightly darker. */
    fun createSecondaryColorFilter(): ColorMatrixColorFilter = scaleFilter(0.85f, 0.85f, 0.85f)

    /** Night filter for the location list backgrounds: darker, with a slight blue cast. */
    fun getNightColorFilter(): ColorMatrixColorFilter = createPrimaryColorFilter()

    /** Day filter for the location list backgrounds: slightly darker. */
    fun getDayColorFilter(): ColorMatrixColorFilter = createSecondaryColorFilter()

    /** Removes all colour, keeping brightness. */
    fun getGrayscaleFilter(): ColorMatrixColorFilter {
        val matrix = ColorMatrix()
        matrix.setSaturation(0f)
        return ColorMatrixColorFilter(matrix)
    }

    // ---- bitmaps ----

    /**
     * A new bitmap of the same size whose opaque pixels are all the given colour; transparency
     * is kept, so an icon's shape stays and only its colour changes.
     */
    fun tintBitmap(bitmap: Bitmap, color: Int): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        result.density = bitmap.density
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
        return result
    }

    /**
     * Scales the bitmap so that its longer side is size pixels, keeping its aspect ratio.
     */
    fun resizeBitmap(bitmap: Bitmap, size: Int): Bitmap {
        val longer = max(bitmap.width, bitmap.height)
        if (longer <= 0 || size <= 0 || longer == size) return bitmap
        val scale = size.toFloat() / longer
        val w = max((bitmap.width * scale).roundToInt(), 1)
        val h = max((bitmap.height * scale).roundToInt(), 1)
        return Bitmap.createScaledBitmap(bitmap, w, h, true)
    }

    /**
     * Scales the bitmap to fill width x height, keeping its aspect ratio and cropping what
     * overflows on the longer side, centred (like ImageView's centerCrop).
     */
    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        if (width <= 0 || height <= 0) return bitmap
        if (bitmap.width == width && bitmap.height == height) return bitmap
        val scale = max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val scaledWidth = bitmap.width * scale
        val scaledHeight = bitmap.height * scale
        val left = (width - scaledWidth) / 2f
        val top = (height - scaledHeight) / 2f
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(result).drawBitmap(
            bitmap,
            null,
            RectF(left, top, left + scaledWidth, top + scaledHeight),
            Paint(Paint.FILTER_BITMAP_FLAG)
        )
        return result
    }

    /**
     * Renders the drawable into a new bitmap height pixels tall, its width following the
     * drawable's aspect ratio (square for drawables without an intrinsic size). Always a new
     * bitmap, so the caller may recycle it.
     */
    fun drawableToBitmap(drawable: Drawable, height: Int): Bitmap {
        val h = max(height, 1)
        val iw = drawable.intrinsicWidth
        val ih = drawable.intrinsicHeight
        val w = if (iw > 0 && ih > 0) max((iw.toLong() * h / ih).toInt(), 1) else h
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val oldBounds = Rect(drawable.bounds)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        drawable.bounds = oldBounds
        return bitmap
    }

    /**
     * The largest power-of-two sample size that keeps both decoded sides at least as large as
     * requested; options must hold the image size (a decode with inJustDecodeBounds).
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Decodes the image resource subsampled to about maxWidth x maxHeight, then scales it down
     * to fit inside that size, keeping its aspect ratio. Null if the resource cannot be decoded.
     */
    fun decodeScaledBitmap(res: Resources, resId: Int, maxWidth: Int, maxHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(res, resId, options)
        if (maxWidth > 0 && maxHeight > 0) {
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight)
        }
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeResource(res, resId, options) ?: return null
        if (maxWidth <= 0 || maxHeight <= 0) return bitmap
        val scale = min(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        if (scale >= 1f) return bitmap
        val w = max((bitmap.width * scale).roundToInt(), 1)
        val h = max((bitmap.height * scale).roundToInt(), 1)
        val scaled = Bitmap.createScaledBitmap(bitmap, w, h, true)
        if (scaled != bitmap) bitmap.recycle()
        return scaled
    }
}

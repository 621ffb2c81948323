package net.elrilin.weather.animation.lw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import java.util.Random
import net.elrilin.weather.animation.AssetsUtils
import net.elrilin.weather.animation.WeatherSoundPlayer

/**
 * Lightning: every [minIntervalSeconds] to [maxIntervalSeconds] seconds one of the [images]
 * flashes over the whole width and fades out, and the thunder [soundName] follows after [delay]
 * milliseconds. Sound plays only when a player was given (sounds enabled).
 */
class LwThunderAnimation(
    val context: Context,
    val viewWidth: Int,
    val viewHeight: Int,
    val images: Array<String>,
    val soundName: String,
    val assetsPackageName: String,
    val minIntervalSeconds: Int,
    val maxIntervalSeconds: Int,
    private val player: WeatherSoundPlayer?,
    val fileDirectory: String
) : BaseAnimation() {

    /** Milliseconds between flash and sound; -1 for the default of 400. */
    var delay = -1
    /** When set, every flash is followed by the sound; otherwise about half of them. */
    var forceSound = true
    var order = 70

    /** The player used for the thunder sound. */
    val soundPlayer: WeatherSoundPlayer by lazy { player ?: WeatherSoundPlayer(context, assetsPackageName) }

    private val random = Random()
    private val handler = Handler(Looper.getMainLooper())
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    /**
     * Images are loaded once; failures are dropped and the rest scaled to the view width keeping
     * their ratio, so 500x300 in a 1000-wide view becomes 1000x600.
     */
    private val bitmaps: List<Bitmap> = images.mapNotNull { name ->
        AssetsUtils.getBitmap(context, assetsPackageName, fileDirectory + name.trim())?.let {
            if (viewWidth > 0 && it.width != viewWidth) {
                Bitmap.createScaledBitmap(it, viewWidth, (it.height.toFloat() * viewWidth / it.width).toInt().coerceAtLeast(1), true)
            } else it
        }
    }
    private var current: Bitmap? = null
    private var flashAlpha = 0
    /**
     * The first flash comes after a full interval, not at once.
     */
    private var nextFlashMillis = System.currentTimeMillis() + nextIntervalMillis()

    private fun nextIntervalMillis(): Long {
        // Minimum at least 1 second and maximum not below it; 5 and 10 give 5..10 seconds
        // inclusive.
        val min = minIntervalSeconds.coerceAtLeast(1)
        val max = maxIntervalSeconds.coerceAtLeast(min)
        return (min + random.nextInt(max - min + 1)) * 1000L
    }

    override fun update() {
        // While a flash fades, no new flash starts.
        if (flashAlpha > 0) {
            // fade out with a short flicker
            flashAlpha = (flashAlpha - 12 - random.nextInt(10)).coerceAtLeast(0)
            return
        }
        val now = System.currentTimeMillis()
        if (now < nextFlashMillis || bitmaps.isEmpty()) return
        current = bitmaps[random.nextInt(bitmaps.size)]
        flashAlpha = 255
        // The next interval is counted from this flash.
        nextFlashMillis = now + nextIntervalMillis()
        if (player != null && soundName.isNotEmpty() && (forceSound || random.nextBoolean())) {
            // Posted on the main looper so the thunder trails the flash by delay.
            handler.postDelayed({
                player.play(context, 0, 1f, false, fileDirectory + soundName)
            }, if (delay < 0) 400L else delay.toLong())
        }
    }

    override fun draw(canvas: Canvas) {
        val b = current ?: return
        // current stays set after the fade; zero alpha skips drawing.
        if (flashAlpha <= 0) return
        paint.alpha = flashAlpha
        canvas.drawBitmap(b, 0f, 0f, paint)
    }

    override fun getFrameRate(): Int = order
}

/*
 * Animates one sprite that repeatedly crosses the view horizontally, driven by the caller's update
 * and draw loop. initialize reads fileNameParts and startTimeMillis, so the owner sets those,
 * along with scale and frameDuration, before calling it; it loads and scales the frames and
 * schedules the first crossing. update waits for the scheduled time and then starts a crossing,
 * which sets position, height, opacity and sound. It moves the sprite by scale, advances frames
 * and, once the sprite is past either edge, schedules the next start. draw paints only while a
 * crossing is under way.
 */
package net.elrilin.weather.animation.lw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import java.util.Random
import net.elrilin.weather.animation.AssetsUtils
import net.elrilin.weather.animation.WeatherSoundPlayer

/**
 * An object crossing the background (plane, balloon, car): [scale] pixels per frame, cycling its
 * frames ([fileNameParts], each file one frame) every [frameStep] updates. After leaving the view
 * it waits [frameDuration] milliseconds and crosses again, at most [repeatCount] times (0: no
 * limit). A [mirrored] object flies right to left. A non-empty [tag] names a sound played at the
 * start of each crossing.
 */
class LwMovingObjectAnimation(builder: Builder) : BaseAnimation() {

    val context: Context = builder.context
    val soundPlayer: WeatherSoundPlayer? = builder.soundPlayer
    val assetsPackageName: String = builder.assetsPackageName
    val viewWidth = builder.viewWidth
    val viewHeight = builder.viewHeight
    val filenames: String = builder.filenames ?: ""
    val fileDirectory: String = builder.fileDirectory
    var width = builder.width
    val height = builder.height
    /** Width used when none is given: a fifth of the view. */
    val defaultWidth = builder.viewWidth / 5
    val numFrames = builder.numFrames
    val mirrored = builder.mirrored
    val alphaValue = builder.alphaValue
    val startX = builder.startX
    val startY = builder.startY
    val percent = builder.percent
    val minSpeed = builder.minSpeed
    val maxSpeed = builder.maxSpeed
    /**
     * Floored at 1 so the modulo in update never divides by zero; 0 or a negative value acts like
     * 1.
     */
    val frameStep = builder.frameStep.coerceAtLeast(1)
    val repeatCount = builder.repeatCount
    /** 1: fixed height at startY; 2: random height, fading in; 0: random height. */
    val mode = if (builder.modeTwo) 2 else if (builder.modeOne) 1 else 0
    val tag: String? = builder.tag
    val durationPercent = builder.durationPercent
    val startOffset = builder.startOffset
    val extraOffset = builder.extraOffset
    val order = 30

    /**
     * Percent of the view height added at random to each crossing's y outside mode 1.
     */
    var verticalRange = 1
    var paint = Paint(Paint.FILTER_BITMAP_FLAG)
    var currentSpeed = 0
    /**
     * Pixels moved per update; update applies the sign from the direction.
     */
    var scale = 1f
    var frameDuration = 0
    var startTimeMillis = 0L
    var fileNameParts: Array<String> = emptyArray()

    private val random = Random()
    private var frames: List<Bitmap> = emptyList()
    private var frameIndex = 0
    private var updates = 0
    private var x = 0f
    private var y = 0f
    private var crossing = false
    private var crossings = 0
    private var nextStartMillis = 0L

    /** Loads the frames and places the object at its start; called once the fields are set. */
    fun initialize() {
        // A zero or negative width falls back to a fifth of the view, so a view 1080 wide gives
        // 216.
        if (width <= 0) width = defaultWidth
        // Names whose bitmap cannot be loaded are dropped, so frames can be shorter than
        // fileNameParts or empty, and when it is empty update does nothing.
        frames = fileNameParts.mapNotNull { name ->
            AssetsUtils.getBitmap(context, assetsPackageName, fileDirectory + name.trim())?.let { b ->
                val w = width.coerceAtLeast(1)
                // Height keeps the bitmap's aspect ratio unless mode 1 supplies a fixed height: a
                // 200x100 bitmap at width 60 gets 100*60/200 = 30.
                val h = if (height > 0 && mode == 1) height else (b.height.toFloat() * w / b.width).toInt().coerceAtLeast(1)
                val scaled = Bitmap.createScaledBitmap(b, w, h, true)
                if (mirrored) AnimationUtils.flipBitmap(scaled) else scaled
            }
        }
        // startOffset is in seconds: 3 schedules the first crossing 3000 ms after startTimeMillis.
        nextStartMillis = startTimeMillis + startOffset * 1000L
    }

    private fun startCrossing() {
        crossing = true
        // Counted at the start, so repeatCount limits how many crossings begin.
        crossings++
        x = if (mirrored) (viewWidth + startX + extraOffset).toFloat() else (-width - startX - extraOffset).toFloat()
        y = if (mode == 1) {
            startY.toFloat()
        } else {
            // With viewHeight 1000, percent 10 and verticalRange 1, top is 100 and the random part
            // is 0..10, so y lands in 100..110 plus startY.
            val top = viewHeight * percent / 100
            (startY + top + random.nextInt(viewHeight * verticalRange / 100 + 1)).toFloat()
        }
        // Mode 2 starts invisible and fades in during update; the other modes use alphaValue
        // clamped to 0..255.
        paint.alpha = if (mode == 2) 0 else alphaValue.toInt().coerceIn(0, 255)
        val sound = tag
        if (soundPlayer != null && !sound.isNullOrEmpty()) {
            soundPlayer.play(context, 0, 1f, true, fileDirectory + sound)
        }
    }

    override fun update() {
        if (frames.isEmpty()) return
        val now = System.currentTimeMillis()
        if (!crossing) {
            // Waits until the scheduled start, and stops for good once repeatCount crossings have
            // begun; a repeatCount of 0 never stops it.
            if (now < nextStartMillis || (repeatCount > 0 && crossings >= repeatCount)) return
            startCrossing()
        }
        x += if (mirrored) -scale else scale
        if (mode == 2 && paint.alpha < alphaValue.toInt()) {
            // Steps of 5 toward the clamped alphaValue, so going from 0 to 255 takes 51 updates.
            paint.alpha = (paint.alpha + 5).coerceAtMost(alphaValue.toInt().coerceIn(0, 255))
        }
        // updates is never reset, so frames keep an even rhythm across crossings: with frameStep 3
        // the frame changes on updates 3, 6 and 9.
        if (++updates % frameStep == 0) frameIndex = (frameIndex + 1) % frames.size
        // Both bounds lie beyond the view's edges, so the sprite has fully left before the
        // crossing ends and the next start is timed from now.
        if (x > viewWidth + width || x < -width * 2) {
            crossing = false
            nextStartMillis = now + frameDuration
        }
    }

    override fun draw(canvas: Canvas) {
        if (!crossing || frames.isEmpty()) return
        canvas.drawBitmap(frames[frameIndex % frames.size], x, y, paint)
    }

    override fun getFrameRate(): Int = order

    /** Values read from the object definition. */
    class Builder(
        val context: Context,
        val soundPlayer: WeatherSoundPlayer?,
        val assetsPackageName: String,
        val viewWidth: Int,
        val viewHeight: Int
    ) {
        /**
         * Defaults used when the definition omits a value; alphaValue 255 is fully opaque and
         * repeatCount 0 means no limit.
         */
        var filenames: String? = null
        var fileDirectory: String = ""
        var width = 0
        var height = 0
        var numFrames = 1
        var mirrored = false
        var alphaValue = 255f
        var startX = 0
        var startY = 0
        var percent = 0
        var minSpeed = 0
        var maxSpeed = 1
        var frameStep = 1
        var repeatCount = 0
        var modeOne = false
        var modeTwo = false
        var tag: String? = null
        var durationPercent = 100
        var startOffset = 0
        var extraOffset = 0
    }
}

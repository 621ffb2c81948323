package net.elrilin.weather.animation.lw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import net.elrilin.weather.animation.WeatherSoundPlayer

/**
 * A turning object (windmill or wind turbine blades) drawn at ([xPosition], [yPosition]) and
 * rotated about its centre by [rotationSpeed] times [scale] degrees per frame, clockwise or, for
 * mode 1, anticlockwise. After [delay] milliseconds it turns [cycleCount] full turns, then waits
 * [delay] again; a [repeatOnce] object stops after its first turns.
 */
class LwSpinningObjectAnimation(builder: Builder) : BaseAnimation() {

    val context: Context = builder.context
    val soundPlayer: WeatherSoundPlayer? = builder.soundPlayer
    val assetsPackageName: String = builder.assetsPackageName
    val viewWidth = builder.viewWidth
    val viewHeight = builder.viewHeight
    val filenames: String = builder.filenames
    val fileDirectory: String = builder.fileDirectory
    var width = builder.width
    val maxSize = builder.maxSize
    /** 1 turns anticlockwise (mirrored bitmap), 0 clockwise. */
    val mode = if (builder.reverseDirection) 1 else 0
    val alphaMax = builder.alphaMax
    val topOffset = builder.topOffset
    val bottomOffset = builder.bottomOffset
    val percent = builder.percent
    /**
     * Any non-zero value enables turning.
     */
    val spinEnabled = builder.spinEnabled != 0
    val spinMin = builder.spinMin
    val spinMax = builder.spinMax
    val rotationSpeed = builder.rotationSpeed
    val repeatOnce = builder.repeatOnce
    val extra: String? = builder.extra
    /** Horizontal distance from the left edge (mode 0) or past the right edge (mode 1). */
    val offset = builder.offsetX
    val delay = builder.delay
    /**
     * At least 1, so a cycle always lasts at least one full turn.
     */
    val cycleCount = builder.cycleCount.coerceAtLeast(1)
    val order = 25

    /** Placed in the middle of the view instead of at [offset]. */
    var centered = false
    var anchor = 0
    /** Sits against the bottom of the view instead of at [topOffset]. */
    var flip = builder.bottomOffset > 0
    /** Vertical shift still to apply once the object is placed. */
    var pendingOffset = builder.offsetY

    var verticalRange = 1
    var paint = Paint(Paint.FILTER_BITMAP_FLAG)
    var scale = 1f
    var startTimeMillis = 0L
    var fileNameParts: Array<String> = emptyArray()
    var spinSpeed = 1
    lateinit var bitmap: Bitmap
    var xPosition = 0f
    var yPosition = 0f
    var frameWidth = 0

    private var angle = 0f
    private var turned = 0f
    private var waitUntil = 0L
    private var finished = false

    /** Moves the object down by [offset] pixels, keeping a [width] x [height] object inside the view. */
    fun applyOffset(offset: Int, width: Int, height: Int) {
        // A zero offset leaves the position untouched, even outside the view.
        if (offset == 0) return
        // Clamped so the object ends at most just past an edge; height 50 allows y from -50 to
        // viewHeight.
        yPosition = (yPosition + offset).coerceIn(-height.toFloat(), viewHeight.toFloat())
        xPosition = xPosition.coerceIn(-width.toFloat(), viewWidth.toFloat())
    }

    override fun update() {
        // bitmap is lateinit; nothing turns until it is assigned.
        if (!spinEnabled || finished || !::bitmap.isInitialized) return
        val now = System.currentTimeMillis()
        // Zero marks the first wait as not yet set; it starts at startTimeMillis plus delay.
        if (waitUntil == 0L) waitUntil = startTimeMillis + delay
        if (now < waitUntil) return
        val step = rotationSpeed * scale
        // Float % keeps the sign, so the angle stays within -360..360 in the turning direction.
        angle = (angle + if (mode == 1) -step else step) % 360f
        // Counts degrees turned regardless of direction.
        turned += step
        // Speed 2, scale 1.5 and cycleCount 2 give a step of 3, so a cycle takes 240 frames.
        if (turned >= 360f * cycleCount) {
            turned = 0f
            // repeatOnce stops for good; otherwise the next turns wait delay milliseconds from
            // now.
            if (repeatOnce) finished = true else waitUntil = now + delay
        }
    }

    override fun draw(canvas: Canvas) {
        if (!::bitmap.isInitialized) return
        // alphaMax is a float on a 0..255 scale.
        paint.alpha = alphaMax.toInt().coerceIn(0, 255)
        val b = bitmap
        canvas.save()
        // Rotates about the bitmap centre; save and restore keep the rotation off later layers.
        canvas.rotate(angle, xPosition + b.width / 2f, yPosition + b.height / 2f)
        canvas.drawBitmap(b, xPosition, yPosition, paint)
        canvas.restore()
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
        var filenames: String = ""
        var fileDirectory: String = ""
        var width = 0
        var maxSize = 0
        var reverseDirection = false
        var alphaMax = 255f
        var topOffset = 0
        var bottomOffset = 0
        var percent = 0
        var spinEnabled = 1
        var spinMin = 1
        var spinMax = 1
        var rotationSpeed = 1
        var repeatOnce = false
        var extra: String? = null
        var offsetX = 0
        var offsetY = 0
        var delay = 0
        var cycleCount = 1
    }
}

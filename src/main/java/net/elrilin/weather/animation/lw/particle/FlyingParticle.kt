package net.elrilin.weather.animation.lw.particle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.example.lw.anim.particle.BaseParticle
import kotlin.math.sin

/**
 * A bird or insect crossing the screen: it flies from one side to the other inside the allowed
 * band with an up and down wave, then waits a random time between [startDelayMillis] and
 * [endDelayMillis] before the next crossing. A particle with a sound label plays it when a
 * crossing starts.
 */
class FlyingParticle(
    context: Context?,
    val index: Int,
    viewWidth: Int,
    viewHeight: Int,
    topMarginPercent: Int,
    bottomMarginPercent: Int,
    /** 0 flies left to right, 1 right to left. */
    val flightDirection: Int,
    /** Height of the up and down wave in pixels. */
    val waveHeight: Int,
    /** Horizontal distance of one wave in pixels. */
    val waveLength: Int,
    /** Horizontal spacing between members of a flock, in pixels. */
    val horizontalSpread: Int,
    /** Vertical spread of the flock as a fraction of the band height. */
    val verticalSpread: Float,
    /** Pixels moved per frame. */
    val animationSpeed: Float,
    /** Sprite width in pixels. */
    val particleSize: Int,
    val startDelayMillis: Long,
    val endDelayMillis: Long,
    val fileDirectory: String
) : BaseParticle(context, viewWidth, viewHeight, topMarginPercent, bottomMarginPercent) {

    /** SoundPool id of the loaded sound, 0 when there is none. */
    var soundId = 0
    /** Playback volume 0..1. */
    var soundVolume = 1f
    /** Playback rate (pitch). */
    var soundRate = 1f

    private var paint: Paint? = null
    private var sprite: Bitmap? = null
    private var baseY = 0f
    private var travelled = 0f
    private var waitUntil = 0L

    override fun reset() {
        val bandTop = topBound
        // Height between the margins, at least 1 so randomInt gets a positive bound.
        val band = (height - topBound - bottomBound).coerceAtLeast(1)
        // The share of the band a flock member may stray over; band 400 with verticalSpread 0.25
        // gives 100.
        val spreadBand = (band * verticalSpread.coerceIn(0f, 1f)).toInt().coerceAtLeast(1)
        baseY = (bandTop + randomInt(band - spreadBand + 1) + randomInt(spreadBand)).toFloat()
        travelled = 0f
        val size = if (particleSize > 0) particleSize else (bitmap?.width ?: 0)
        // Members start index times horizontalSpread further out, so the flock enters in a line;
        // index 2 with spread 30 starts 60 pixels further off.
        val offset = (index * horizontalSpread).toFloat()
        x = if (flightDirection == 0) -size - offset else width + offset
        y = baseY
        // A random delay between the two limits; an empty or reversed range uses startDelayMillis.
        val delay = if (endDelayMillis > startDelayMillis) {
            startDelayMillis + randomInt((endDelayMillis - startDelayMillis).toInt())
        } else startDelayMillis
        waitUntil = System.currentTimeMillis() + delay
        soundVolume = scale
        val player = soundPlayer
        val sound = label
        val ctx = context
        // Needs a player, a context and a sound label; otherwise soundId keeps its value.
        if (player != null && ctx != null && !sound.isNullOrEmpty()) {
            soundId = player.load(ctx, fileDirectory + sound)
        }
    }

    /**
     * Scaled and mirrored once, then cached for all later draws.
     */
    private fun spriteFor(source: Bitmap): Bitmap {
        val current = sprite
        if (current != null) return current
        val scaled = if (particleSize > 0 && source.width != particleSize) {
            Bitmap.createScaledBitmap(
                source, particleSize,
                (source.height.toFloat() * particleSize / source.width).toInt().coerceAtLeast(1), true
            )
        } else source
        // Mirrored for right-to-left flight so the sprite faces its travel.
        val result = if (flightDirection == 1) net.elrilin.weather.animation.lw.AnimationUtils.flipBitmap(scaled) else scaled
        sprite = result
        return result
    }

    override fun update() {
        if (!visible || System.currentTimeMillis() < waitUntil) return
        // Zero travelled marks the first moving frame of a crossing, where the sound plays.
        if (travelled == 0f) {
            soundPlayer?.playSound(soundId, 0, soundVolume, false, soundRate)
        }
        // A positive animationSpeed wins; otherwise the base speed, at least 1 pixel.
        val step = if (animationSpeed > 0f) animationSpeed else speed.toFloat().coerceAtLeast(1f)
        travelled += step
        x += if (flightDirection == 0) step else -step
        // One full wave per waveLength pixels; at 200 the largest offset is at 50 and back to
        // baseY at 100.
        val wave = if (waveLength > 0) sin(travelled / waveLength * 2 * Math.PI).toFloat() else 0f
        y = baseY + wave * waveHeight
        val size = sprite?.width ?: particleSize
        // Past either edge, beyond the sprite and flock offset, the next crossing is set up.
        if (x > width + size + index * horizontalSpread || x < -size - index * horizontalSpread) {
            reset()
        }
    }

    override fun draw(canvas: Canvas) {
        val source = bitmap ?: return
        // Hidden while waiting for the next crossing.
        if (!visible || System.currentTimeMillis() < waitUntil) return
        val p = paint ?: Paint().also { paint = it }
        p.alpha = fallSpeed.coerceIn(0, 255)
        canvas.drawBitmap(spriteFor(source), x, y, p)
    }
}

/*
 * A star particle twinkles by moving its alpha between lowAlpha and highAlpha at a random speed
 * for each star. update lowers alpha to lowAlpha, then raises it to highAlpha, where it sets
 * alpha_hold and stops changing it. draw counts the held frames, and after alpha_hold_max of them
 * it clears the hold and starts the next fade. The cycle therefore goes on only while draw keeps
 * being called.
 */
package com.example.lw.anim.particle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

import java.util.Random

class StarParticle(
    context: Context?,
    type: Int,
    wid: Int,
    hei: Int,
    topOffset: Int,
    bottomOffset: Int,
    val minFadeSpeed: Int,
    val maxFadeSpeed: Int
) : BaseParticle(context, wid, hei, topOffset, bottomOffset) {
    var starAlpha: Float = 0f
    var alphaTemp = false
    var alphaSpeed = 1.9f

    var alpha_hold: Boolean = false
    var alpha_hold_cnt: Int = 0
    var alpha_hold_max: Int = 0
    val paint = Paint()

    val HOLD_TIME_MIN = 80
    val HOLD_TIME_MAX = 95

    val isEnabled = true

    override fun reset() {
        if (!isEnabled) return

        // The starting alpha lies in [lowAlpha, highAlpha). highAlpha must be greater than
        // lowAlpha so that nextInt gets a positive bound.
        starAlpha = Random().nextInt(highAlpha - lowAlpha).toFloat() + lowAlpha

        // This scales the current alphaSpeed, so each reset compounds on the previous value; for
        // example, 1.9 with a factor of 50 becomes 0.95. Math.max keeps the bound at 1 when the
        // min and max speeds are equal, which yields exactly minFadeSpeed.
        alphaSpeed = (Random().nextInt(Math.max(1, maxFadeSpeed - minFadeSpeed)) + minFadeSpeed) * alphaSpeed / 100
        alphaTemp = Random().nextBoolean()

        if (wid == 0) {
            x = 0f
            y = 0f
        } else {
            x = Random().nextInt(wid).toFloat()
            y = (0 + topOffset + Random().nextInt(height - topOffset - bottomOffset)).toFloat()
        }

        // The hold lasts 80..94 draw calls.
        alpha_hold_max = HOLD_TIME_MIN + Random().nextInt(HOLD_TIME_MAX - HOLD_TIME_MIN)
    }

    override fun update() {
        if (alpha_hold) return

        if (alphaTemp) {
            starAlpha -= alphaSpeed
            if (starAlpha < lowAlpha) {
                alphaTemp = false
                starAlpha = lowAlpha.toFloat()
            }
        } else {
            starAlpha += alphaSpeed
            if (starAlpha > highAlpha) {
                starAlpha = highAlpha.toFloat()
                alpha_hold = true
                alpha_hold_cnt = 0
            }
        }
    }

    override fun draw(canvas: Canvas) {
        // keep full brightness for a while, then start fading again
        if (alpha_hold_cnt > alpha_hold_max) {
            alpha_hold = false
            alpha_hold_cnt = 0
            alphaTemp = true
        } else if (alpha_hold) {
            alpha_hold_cnt++
        }

        paint.alpha = starAlpha.toInt()
        canvas.drawBitmap(bitmap!!, x, y, paint)
    }
}

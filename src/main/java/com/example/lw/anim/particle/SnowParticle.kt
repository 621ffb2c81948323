/*
 * A snow particle falls straight down at a speed derived from baseSpeed and drifts sideways by a
 * fixed 0.7 pixels per frame. It fades out once it enters the bottom band. update calls reset when
 * the flake would pass height, and sets alpha_temp once y is inside the bottom band. draw then
 * lowers flakeAlpha on each call and paints the bitmap.
 */
package com.example.lw.anim.particle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

import java.util.Random

import app.listeners.MiscUtils

class SnowParticle(context: Context?, type: Int, wid: Int, hei: Int, topOffset: Int, bottomOffset: Int) : BaseParticle(context, wid, hei, topOffset, bottomOffset) {
    var direction_x = 0f
    var flakeSpeed = 0
    /**
     * Fixed per instance: (100..114)*35/100 with integer division gives 35..39.
     */
    val BASE_SPEED = (100 + Random().nextInt(15)) * 35 / 100
    var flakeAlpha = 0f
    var alpha_temp2 = 0f
    var alpha_temp = false
    val PARTICLE_BASE_DRIFT_DISTANCE = 0.7f

    val paint = Paint()
    override fun draw(canvas: Canvas) {
        if (alpha_temp) {
            flakeAlpha -= alpha_temp2
        }
        if (flakeAlpha < 0) {
            flakeAlpha = 0f
        }
        paint.alpha = flakeAlpha.toInt()

        canvas.drawBitmap(bitmap!!, x, y, paint)
    }

    override fun reset() {
        direction_x =
            if (direction == 0) PARTICLE_BASE_DRIFT_DISTANCE else -PARTICLE_BASE_DRIFT_DISTANCE
        flakeSpeed = MiscUtils.computePixelShiftToDirectionStrength(baseSpeed, BASE_SPEED, 100, 1)
        flakeAlpha = baseAlpha.toFloat()
        // bottomOffset / flakeSpeed is integer division and gives the frames spent in the bottom
        // band. For example, 120/6 = 20 frames, so an alpha of 255 fades by 255/20*1.1 ≈ 14 per
        // draw.
        alpha_temp2 = 1.1f * (if (baseAlpha > 0) baseAlpha / (bottomOffset / flakeSpeed).toFloat() else 1f)
        alpha_temp = false
        x = Random()
            .nextInt(wid)
            .toFloat()
        if (direction == 0) {
            x = x - wid / 10
        } else x = x + wid / 10

        y = 0f + topOffset + Random()
            .nextInt(height - topOffset)
    }

    override fun update() {
        if (y + flakeSpeed > height) {
            reset()
            alpha_temp = false
        } else {
            y += flakeSpeed.toFloat()
            if (y > height - bottomOffset) {
                alpha_temp = true
            }
        }
        x += direction_x
        // small flakes occasionally reverse their sideways drift
        if (size <= 5 && Random().nextFloat() < PARTICLE_BASE_COEF) {
            direction_x = -direction_x
        }
    }

    companion object {
        private const val PARTICLE_BASE_COEF = 0.03
    }
}

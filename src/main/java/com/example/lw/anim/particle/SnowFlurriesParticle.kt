/*
 * A snow particle falls at a random speed and drifts sideways, reversing its drift at random
 * intervals, and fades out in the bottom band. reset chooses a new position, speed and fade step.
 * update moves the flake each frame and calls reset when the flake would pass the bottom. draw
 * applies the fade and paints the bitmap. update sets startFalling and draw reads it, so the fade
 * advances once per draw call after the flake enters the band.
 */
package com.example.lw.anim.particle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

import java.util.Random

class SnowFlurriesParticle(context: Context?, type: Int, wid: Int, hei: Int, topOffset: Int, bottomOffset: Int) : BaseParticle(context, wid, hei, topOffset, bottomOffset) {
    var driftSpeed: Float = 0.0f
    var flakeFallSpeed: Float = 0.0f
    val fontSize: Float = 5.0f
    val mDefaultSize: Int = 30
    var directionChangeTime: Float = 0.0f
    var distanceMoved: Float = 0f

    var alpha_temp: Float = 0f

    var directionRight = false
    val directionChangeProbability = 30
    val framesUntilDirectionChange = 30
    var currentFrame = 0
    var startFalling = false
    val paint = Paint()

    override fun draw(canvas: Canvas) {
        if (startFalling) {
            alpha_temp -= alpha_temp_acc
        }
        if (alpha_temp < 0) {
            alpha_temp = 0f
        }

        paint.alpha = alpha_temp.toInt()

        canvas.drawBitmap(bitmap!!, x, y, paint)
    }

    override fun reset() {
        directionRight = Random().nextBoolean()
        driftSpeed = 1.45f
        // f is mDefaultSize plus a random offset, so the speed varies around baseSpeed. For
        // example, with f = 100 and baseSpeed 100, the next line gives 100*100/100*5/100+1 = 6
        // pixels per frame.
        val f = BaseParticle.randomInt(mDefaultSize * 2) + (100 - mDefaultSize)
        flakeFallSpeed = baseSpeed * f / 100 * fontSize / 100 + 1
        alpha_temp = baseAlpha.toFloat()
        resetChangeTime()
        distanceMoved = 0f
        startFalling = false
        // x moves left by wid/20 when direction is 0 and right otherwise, so a flake can start
        // slightly off screen.
        x = Random().nextInt(wid).toFloat()
        if (direction == 0) {
            x = x - wid / 20
        } else x = x + wid / 20
        // y starts in the top 70% of the band between topOffset and height - bottomOffset. That
        // band must be tall enough to give nextInt a positive bound.
        y = 0f + topOffset + Random().nextInt(((height - topOffset - bottomOffset) * 0.7f).toInt()).toFloat()
        // The fade step spreads baseAlpha over the frames needed to cross bottomOffset, scaled by
        // 1.1 so alpha reaches 0 a little early. For example, with baseAlpha 255, bottomOffset 120
        // and speed 6, the step is 255/20*1.1 ≈ 14 per draw.
        alpha_temp_acc =
            1.1f * (if (baseAlpha > 0) baseAlpha / (bottomOffset / flakeFallSpeed).toFloat() else 1f)
    }

    fun resetChangeTime() {
        // With driftSpeed 1.45 the threshold is 72.5 plus a random 0..144. It is compared with the
        // vertical distance collected in distanceMoved.
        directionChangeTime = (driftSpeed * 50 + Random().nextInt((driftSpeed * 100).toInt())).toFloat()
    }

    var alpha_temp_acc: Float = 0f

    override fun update() {
        currentFrame++
        if (distanceMoved > directionChangeTime) {
            if (Random().nextInt(100) < directionChangeProbability) {
                directionRight = !directionRight
                resetChangeTime()
                distanceMoved = 0f
                currentFrame = 0
            }
        }
        // sideways drift ramps up over the first frames after a direction change
        val s = if (currentFrame < framesUntilDirectionChange) {
            currentFrame * driftSpeed / framesUntilDirectionChange
        } else {
            driftSpeed
        }
        if (directionRight) {
            x += s
        } else {
            x -= s
        }
        distanceMoved += flakeFallSpeed
        // A bounce off either edge changes direction without resetting currentFrame, so the speed
        // ramp is not restarted.
        if (x > wid) {
            directionRight = false
        } else if (x < 0) {
            directionRight = true
        }
        // A flake that would cross height is respawned instead of moved, so y never goes past
        // height.
        if (y + flakeFallSpeed > height) {
            reset()
            startFalling = false
        } else {
            y += flakeFallSpeed
            if (y > height - bottomOffset) {
                // start fading out near the bottom
                startFalling = true
            }
        }
    }
}

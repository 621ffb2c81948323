/*
 * A View subclass whose measure and draw overrides both throw NullPointerException
 * unconditionally, so measuring or drawing it ends in that exception.
 */
package com.zalrotra.widgets

import android.content.Context
import android.graphics.Canvas
import android.view.View

class TimePeriodView(context: Context?) : View(context) {

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        throw NullPointerException()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        throw NullPointerException()
    }
}

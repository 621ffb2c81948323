/*
 * A ListView subclass whose intercept and touch handlers pass every event straight to ListView,
 * giving stock list behaviour, and which declares drag, drop and remove listener interfaces with
 * no members.
 */
package com.zalrotra.utilities

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ListView

class DragDropListView : ListView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    protected constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev)

    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(ev)

    }

    interface DragListener

    interface DropListener

    interface RemoveListener
}

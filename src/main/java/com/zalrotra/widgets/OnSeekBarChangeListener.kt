package com.zalrotra.widgets

/** Notified of the frame changes and drags of a [MotionTrackBar]. */
interface OnSeekBarChangeListener {

    /**
     * Paired with onStopTrackingTouch around each drag of the thumb.
     */
    fun onStartTrackingTouch(seekBar: MotionTrackBar)

    fun onStopTrackingTouch(seekBar: MotionTrackBar)

    /** [progress] is the new frame index, [position] the thumb's x in the bar's parent. */
    fun onProgressChanged(seekBar: MotionTrackBar, progress: Int, position: Float)
}

package com.zalrotra.widgets.seekbarpreference

/** Told when a [SeekBarPreference] dialog has closed with OK and its new value is stored. */
interface OnSeekbarDialog {
    /**
     * Not called on cancel or when the change listener rejects the value.
     */
    fun onClose()
}

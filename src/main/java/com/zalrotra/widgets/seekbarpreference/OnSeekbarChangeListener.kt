package com.zalrotra.widgets.seekbarpreference

/** Follows the slider of a [SeekBarPreference] while its dialog is open. */
interface OnSeekbarChangeListener {
    /** [value] is the slider position in the preference's range, not yet stored. */
    fun onSeekbarChanged(preference: SeekBarPreference, value: Int) {}
}

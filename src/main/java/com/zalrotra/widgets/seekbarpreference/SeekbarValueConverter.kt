package com.zalrotra.widgets.seekbarpreference

/**
 * Turns a seek bar value into the value shown to the user, e.g. a stored Celsius threshold into
 * the chosen temperature unit.
 */
fun interface SeekbarValueConverter {
    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun a(value: Int): Int
}

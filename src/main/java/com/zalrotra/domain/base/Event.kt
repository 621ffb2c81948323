package com.zalrotra.domain.base

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Wraps a value exposed through LiveData or a StateFlow that must be acted on only once, such as
 * a navigation request or a message, even though the holder replays it to new observers.
 */
open class Event<out T>(val value: T) {

    /**
     * compareAndSet lets exactly one caller get the value, even when two observers read it on
     * different threads at once.
     */
    private val handled = AtomicBoolean(false)

    /**
     * Returns the value the first time it is called and null on every later call, so a
     * re-delivered event is ignored.
     */
    fun getContentIfNotHandled(): T? =
        if (handled.compareAndSet(false, true)) value else null
}

package com.zalrotra.logger

import timber.log.Timber

/**
 * Reports caught, non-fatal errors through Timber at error priority, with the throwable attached.
 * A crash reporter can receive them by planting its own Timber tree.
 *
 * `withTag`/`tag` set the Timber tag; `withMessage`/`branch` add a message that says where the
 * error happened. Messages are not formatted, so a "%s" in them is logged as is.
 */
object LogHelper {

    @JvmStatic
    fun logException(e: Throwable) {
        // No tag and no message: Timber logs the throwable alone.
        report(null, null, e)
    }

    @JvmStatic
    fun withTag(tag: String?): Entry = Entry(tag, null)

    /** Same as [withTag]. */
    @JvmStatic
    fun tag(tag: String?): Entry = Entry(tag, null)

    @JvmStatic
    fun withMessage(message: String): Entry = Entry(null, message)

    /** [name] names the code path that failed; it is logged as the message. */
    @JvmStatic
    fun branch(name: String): Entry = Entry(null, name)

    /** One pending report; each call below logs it once more with the given throwable. */
    class Entry internal constructor(private val tag: String?, private val message: String?) {

        // log, logException and recordException behave the same.
        fun log(e: Throwable) {
            report(tag, message, e)
        }

        fun logException(e: Throwable) {
            report(tag, message, e)
        }

        fun recordException(e: Throwable) {
            report(tag, message, e)
        }
    }

    private fun report(tag: String?, message: String?, e: Throwable) {
        // An empty tag counts as none; Timber.Forest uses each tree's own tag.
        val tree: Timber.Tree = if (tag.isNullOrEmpty()) Timber.Forest else Timber.tag(tag)
        if (message == null) {
            tree.e(e)
        } else {
            tree.e(e, message)
        }
    }
}

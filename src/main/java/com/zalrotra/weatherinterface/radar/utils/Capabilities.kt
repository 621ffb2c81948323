package com.zalrotra.weatherinterface.radar.utils

/**
 * What the radar server offers for one product: the frame times it has (UTC, oldest first) and
 * where "now" is among them.
 */
class Capabilities {
    /** Position of the current (latest observed) frame in the server's full time list. */
    var currentIndex = 0

    /** Frame times as UTC strings; after filtering, the first one is the current frame. */
    var availableTimes: MutableList<String> = ArrayList()

    /** Position of the product in the server's image list, -1 when it was not found. */
    var imageIndex = -1

    /** The frame times to show, in order; the same list as [availableTimes]. */
    val utcTimes: List<String>
        get() = availableTimes
}

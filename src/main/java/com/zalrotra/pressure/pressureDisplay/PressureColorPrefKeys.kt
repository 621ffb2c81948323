package com.zalrotra.pressure.pressureDisplay

/** Analytics labels of the location screens. */
object PressureColorPrefKeys {
    /** The "source" of the page_view event sent when the add-location screen opens. */
    const val PAGE_VIEW_SOURCE = "add_location"
}

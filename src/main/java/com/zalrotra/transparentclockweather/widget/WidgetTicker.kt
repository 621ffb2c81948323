package com.zalrotra.transparentclockweather.widget

import android.content.Context
import com.zalrotra.utilities.MiUiUtils
import com.zalrotra.utilities.Prefs

/**
 * The widget clock ticker: when it is on, the widgets write the clock and date as plain text on
 * each update (WidgetUpdater.updateClockText) instead of relying on the launcher's TextClock,
 * which some launchers (MIUI) do not tick.
 */
object WidgetTicker {

    /** The "widgetClockTicker" setting; without a stored value, on for MIUI only. */
    fun isEnabled(context: Context): Boolean =
        Prefs.getInstance(context).getBoolean("widgetClockTicker", MiUiUtils.isMiUi())
}

package com.zalrotra.transparentclockweather.widget

/**
 * The last battery reading shown by the system-info widgets. The temperature is in tenths of a
 * degree Celsius, as the battery broadcast reports it.
 */
class BatteryInfo {
    /**
     * Tenths of a degree: 315 means 31.5 °C. Stays 0 until a reading is stored.
     */
    var temperature: Int = 0
}

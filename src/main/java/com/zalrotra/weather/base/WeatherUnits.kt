package com.zalrotra.weather.base

/**
 * The display units the user can choose. Weather data is always held in metric form (km/h,
 * millibars, millimetres, kilometres, Celsius) and converted to these units only for display;
 * see [WeatherUnitUtilities]. Entry names are the values stored in the unit preferences.
 */
object WeatherUnits {

    /**
     * Each entry name is also a spelling the parsers accept, so renaming one needs a matching
     * parser change.
     */
    enum class WindSpeedUnit {
        /** Kilometres per hour. */
        kmph,
        /** Miles per hour. */
        mph,
        /** Metres per second. */
        mps,
        /** Nautical miles per hour. */
        knots,
        /** Beaufort force 0 to 12. */
        beaufort
    }

    enum class PressureUnit {
        /** Millibars, the unit of the weather data. */
        mbar,
        /** Hectopascals, numerically equal to millibars. */
        hpa,
        /** Pascals. */
        pa,
        /** Kilopascals. */
        kpa,
        /** Standard atmospheres (1013.25 mbar). */
        atm,
        /**
         * Bars, 1000 millibars.
         */
        bar,
        /** Millimetres of mercury. */
        mmhg,
        /** Inches of mercury. */
        inhg,
        /** Pounds per square inch. */
        psi
    }

    enum class PrecipitationUnit {
        /**
         * Millimetres, the unit of the weather data.
         */
        mm,
        /**
         * Centimetres, 10 millimetres.
         */
        cm,
        /** Inches. */
        `in`
    }

    enum class VisibilityUnit {
        /** Kilometres. */
        km,
        /** Metres. */
        m,
        /** Statute miles. */
        mi
    }
}

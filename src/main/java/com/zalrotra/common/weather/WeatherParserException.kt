package com.zalrotra.common.weather

/** A provider's response could not be read as weather data. */
class WeatherParserException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

package com.zalrotra.common.weather

/** The time zone of a location could not be read from OpenWeatherMap's answer. */
class OwmTzException(cause: Throwable?) : Exception(cause)

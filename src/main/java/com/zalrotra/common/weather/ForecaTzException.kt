package com.zalrotra.common.weather

/** The time zone of a location could not be read from Foreca's answer. */
class ForecaTzException(message: String?, cause: Throwable?) : Exception(message, cause)

package com.zalrotra.weather.parsers.nws

/** An api.weather.gov (or UV) response could not be downloaded or read; [message] names the URL or the value. */
class NwsParserException(message: String, cause: Throwable) : Exception(message, cause)

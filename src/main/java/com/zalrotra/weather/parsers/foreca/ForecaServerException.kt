package com.zalrotra.weather.parsers.foreca

/** A Foreca request failed or its answer could not be parsed; [cause] is null for an error status. */
class ForecaServerException(cause: Throwable?) : Exception(cause)

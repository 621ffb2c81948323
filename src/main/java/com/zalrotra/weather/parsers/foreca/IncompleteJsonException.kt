package com.zalrotra.weather.parsers.foreca

/** A Foreca answer that is not complete JSON, such as a download cut short. */
class IncompleteJsonException : Exception()

package com.zalrotra.weather.parsers.nws

/** An NWS forecast text that maps to no app condition id; reported with the text as message. */
class NwsUnavailableConditionException : Exception()

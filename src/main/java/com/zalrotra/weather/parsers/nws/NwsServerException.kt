package com.zalrotra.weather.parsers.nws

/** NWS was chosen for a location it does not serve; [message] names the country and coordinates. */
class NwsServerException(message: String) : Exception(message)

/** A location outside the US was reset from NWS to another provider; [message] says which country. */
class NwsCountryResetException(message: String) : Exception(message)

package com.zalrotra.common.weather

/**
 * The weather providers by their numeric ids as stored in the settings (2 OpenWeatherMap,
 * 6 MET Norway, 7 Foreca, 11 Weather Underground, 12 National Weather Service, 16 AEMET).
 */
object WeatherServers {

    private class Server(val id: String, val name: String)

    /**
     * Both getters look up this map. A provider missing here shows as "Unknown", and its number is
     * used as its key.
     */
    private val SERVERS = mapOf(
        2 to Server("owm", "OpenWeatherMap"),
        6 to Server("metno", "MET Norway"),
        7 to Server("fca", "Foreca"),
        11 to Server("wu", "Weather Underground"),
        12 to Server("nws", "National Weather Service"),
        16 to Server("aemet", "AEMET")
    )

    /**
     * The provider's name, as shown in logs and sent as the analytics property; an unknown id
     * gives "Unknown".
     */
    @JvmStatic
    fun getServerName(serverId: Int): String = SERVERS[serverId]?.name ?: "Unknown"

    /**
     * The provider's short key ("owm", "metno", "fca", "wu", "nws", "aemet"), the form the remote
     * config lists use; an unknown id gives the id itself as text.
     */
    @JvmStatic
    fun getServerId(serverId: Int): String = SERVERS[serverId]?.id ?: serverId.toString()
}

/*
 * Holds one list row's display text: location name, search id and formatted temperature.
 */
package com.zalrotra.weatherinterface.managelocations

class LocationRecord {
    lateinit var locationName: String
    lateinit var locationSearchId: String
    lateinit var temperature: String
}

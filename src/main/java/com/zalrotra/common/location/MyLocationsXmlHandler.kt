package com.zalrotra.common.location

import com.zalrotra.logger.LogHelper
import com.zalrotra.utilities.Base64
import com.zalrotra.weather.data.WeatherDataV2
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler
import timber.log.Timber

/**
 * SAX handler for the file MyManualLocationsXml writes: a <locations> root holding one
 * <location> per entry, whose children are named after MyManualLocation fields and carry the
 * value in their "attribute" attribute. The weatherData child holds Base64-encoded serialized
 * WeatherDataV2.
 */
class MyLocationsXmlHandler : DefaultHandler() {

    /**
     * The parsed list; null until a <locations> or <location> element is seen, so a file without
     * either parses to null.
     */
    var locations: Locations? = null

    /**
     * The entry being parsed. It is null outside a <location> element, so field tags found there
     * are ignored.
     */
    private var current: MyManualLocation? = null

    override fun startElement(
        uri: String?,
        localName: String?,
        qName: String?,
        attributes: Attributes?
    ) {
        // A parser without namespace awareness may leave localName empty and fill only qName, so
        // either is accepted.
        val name = if (localName.isNullOrEmpty()) qName ?: "" else localName
        when (name) {
            "locations" -> {
                if (locations == null) locations = Locations()
            }

            "location" -> {
                // A <location> without a <locations> root still gets a list.
                if (locations == null) locations = Locations()
                // A new <location> that starts before the previous one ends replaces it, and the
                // unfinished entry is dropped.
                current = MyManualLocation()
            }

            else -> {
                val loc = current ?: return
                // A field tag without an "attribute" attribute leaves the field at its default.
                val value = attributes?.getValue("attribute") ?: return
                setField(loc, name, value)
            }
        }
    }

    override fun endElement(uri: String?, localName: String?, qName: String?) {
        val name = if (localName.isNullOrEmpty()) qName ?: "" else localName
        if (name == "location") {
            // Added only at the end tag, so only complete entries reach the list.
            current?.let { locations?.add(it) }
            current = null
        }
    }

    /**
     * Unknown tags are skipped. An unreadable number keeps the default 0, and unreadable weather
     * data leaves weatherData null so the location is fetched again.
     */
    private fun setField(loc: MyManualLocation, tag: String, value: String) {
        when (tag) {
            "weatherCode" -> loc.weatherCode = value
            "owmCityId" -> loc.owmCityId = value
            "cwCityId" -> loc.cwCityId = value
            "zmw" -> loc.zmw = value
            "locationName" -> loc.locationName = value
            "fullLocationName" -> loc.fullLocationName = value
            "locationSearchId" -> loc.locationSearchId = value
            "abbrevLocationName" -> loc.abbrevLocationName = value
            "latitude" -> loc.latitude = parseDouble(value)
            "longitude" -> loc.longitude = parseDouble(value)
            "timezone" -> loc.timezone = value
            "address" -> loc.address = value
            "city" -> loc.city = value
            "state" -> loc.state = value
            "stateName" -> loc.stateName = value
            "countryCode" -> loc.countryCode = value
            "countryName" -> loc.countryName = value
            "zipcode" -> loc.zipcode = value
            "elevation" -> loc.elevation = parseDouble(value)
            "timezoneShort" -> loc.timezoneShort = value
            "timezoneNormalized" -> loc.timezoneNormalized = value
            "weatherData" -> {
                // An empty value means no weather data was saved; it is skipped without logging an
                // error.
                if (value.isEmpty()) return
                try {
                    // as? leaves weatherData null when the decoded object is not a WeatherDataV2.
                    loc.weatherData = Base64.decodeToObject(value) as? WeatherDataV2
                } catch (e: Exception) {
                    // Logged and not rethrown, so one unreadable entry does not stop the rest of
                    // the file from parsing.
                    Timber.d("[loc] [mloc] Error reading weather data of %s", loc.locationName)
                    LogHelper.logException(e)
                }
            }
        }
    }

    // Values were written with Double.toString, but a decimal comma is accepted too.
    private fun parseDouble(value: String): Double =
        value.trim().replace(",", ".").toDoubleOrNull() ?: 0.0
}

package com.zalrotra.common.location.geocoding

import android.location.Address
import com.zalrotra.common.location.MyManualLocation

/**
 * Names for a place from the geocoder's addresses; the first address is the best match.
 */
object GeolocationUtilities {

    /** City (or the nearest named area) of the first address, null when it has none. */
    @JvmStatic
    fun getLocationName(addresses: List<Address>, googleStyle: Boolean): String? {
        val a = addresses.firstOrNull() ?: return null
        // The first non-null field wins: the city, then the broader and narrower named areas.
        val name = a.locality ?: a.subAdminArea ?: a.subLocality ?: a.featureName
        // Only without googleStyle can an address with none of those names fall back to the state
        // (adminArea); with googleStyle the result can be null.
        return if (googleStyle || name != null) name else a.adminArea
    }

    /** "City, State, Country"; [abbreviated] uses the state and country codes. */
    @JvmStatic
    fun getFormattedLocationName(addresses: List<Address>, abbreviated: Boolean, googleStyle: Boolean): String {
        val a = addresses.firstOrNull() ?: return ""
        val region = if (abbreviated) a.countryCode else a.countryName
        // distinct drops a repeated part, e.g. a city whose adminArea has the same name: "Berlin,
        // Berlin, Germany" becomes "Berlin, Germany".
        return listOfNotNull(getLocationName(addresses, googleStyle), a.adminArea, region)
            .filter { it.isNotBlank() }.distinct().joinToString(", ")
    }

    /** An id that tells places apart: the rounded coordinates of the first address. */
    @JvmStatic
    fun getLocationSearchId(addresses: List<Address>): String {
        val a = addresses.firstOrNull() ?: return ""
        return if (a.hasLatitude() && a.hasLongitude()) {
            // Two decimals group points about a kilometre apart under one id, e.g. 42.3601,
            // -71.0589 gives "42.36,-71.06". Locale.US keeps the decimal point a dot.
            String.format(java.util.Locale.US, "%.2f,%.2f", a.latitude, a.longitude)
        } else {
            ""
        }
    }

    /** The short name of a saved location: its name before the first comma. */
    @JvmStatic
    fun getAbbrevLocationName(location: MyManualLocation): String {
        val name = location.locationName.ifBlank { location.fullLocationName }
        return name.substringBefore(',').trim()
    }

    /** The place name shown in the address dialog, with the country when [withCountry]. */
    @JvmStatic
    fun formatLocationName(addresses: List<Address>, withCountry: Boolean): String {
        val a = addresses.firstOrNull() ?: return "-"
        val parts = listOfNotNull(getLocationName(addresses, true), a.adminArea, if (withCountry) a.countryName else null)
        return parts.filter { it.isNotBlank() }.distinct().joinToString(", ").ifEmpty { "-" }
    }

    /** The address lines of the first address, one per line, with the postal code and country as asked. */
    @JvmStatic
    fun formatAddress(addresses: List<Address>, withPostalCode: Boolean, withCountry: Boolean): String {
        val a = addresses.firstOrNull() ?: return "-"
        // maxAddressLineIndex is -1 when the address has no lines, which gives an empty range.
        val lines = (0..a.maxAddressLineIndex).mapNotNull { a.getAddressLine(it) }.toMutableList()
        // The postal code and country are added only when no address line holds them already, so
        // they are not shown twice.
        if (withPostalCode && a.postalCode != null && lines.none { it.contains(a.postalCode) }) lines.add(a.postalCode)
        if (withCountry && a.countryName != null && lines.none { it.contains(a.countryName) }) lines.add(a.countryName)
        return lines.joinToString("\n").ifEmpty { "-" }
    }
}

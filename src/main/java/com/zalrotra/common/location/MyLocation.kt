/*
 * Keeps the first entry of the shared Locations list in step with the device position while
 * following is on, and holds the follow flag that decides this. The constructor makes sure the
 * list has an entry, reads the saved useMyLocation preference and passes it through
 * setUseMyLocation, which keeps it true only when both location permissions are granted.
 * updateLocation takes a device fix plus geocoder addresses and rewrites entry 0. It saves the
 * list through MyManualLocationsXml only when the place name differs from the one stored under
 * last_location_name. For every non-null fix it stores the raw coordinates under
 * last_location_obj. The static helpers compare coordinates by their text form and tell whether it
 * is night at a stored location.
 */
package com.zalrotra.common.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.text.TextUtils
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.geocoding.GeolocationUtilities
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.base.TimezoneUtilities
import net.elrilin.adjust.AdjustEventToken
import net.elrilin.adjust.AdjustManager
import java.util.Arrays
import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One scoped instance holds followMyLocation, so every caller injected with it reads the same
 * follow setting.
 */
@Singleton
class MyLocation @Inject constructor(
    val context: Context,
    val prefs: Prefs,
    val adjustManager: AdjustManager
) {

    companion object {
        // compares both values up to the third decimal of the shorter one
        @JvmStatic
        fun isSameCoordinate(coord1: Double, coord2: Double): Boolean {
            var c1 = "" + coord1
            var c2 = "" + coord2
            // The shorter text goes into c1, so p, the dot position in c1, sets the cut for both
            // strings. Example: 12.3459 and 12.34567 both cut to 12.345 and count as equal, while
            // 12.3 and 12.31 are shorter than the cut, stay as they are and differ.
            if (c1.length > c2.length) {
                val x = c2
                c2 = c1
                c1 = x
            }
            val p = c1.indexOf(".")
            if (c1.length > p + 4) c1 = c1.substring(0, p + 4)
            if (c2.length > p + 4) c2 = c2.substring(0, p + 4)
            return c1 == c2
        }

        @JvmStatic
        fun isNightAt(locationIndex: Int, context: Context): Boolean {
            // Returns false when the location has no weather data or any step throws. The
            // exception from building the zone calendar is rethrown and then caught by the outer
            // handler, so it also ends as false.
            var isNight = false
            try {
                val data = Locations.getInstance(context).get(locationIndex)
                    .weatherData
                if (data != null) {
                    val cc = Calendar.getInstance()
                    val todayForTimezone: Calendar
                    todayForTimezone = try {
                        val dt = cc.time
                        // The current instant is put into the zone resolved from the location's
                        // stored timezone string and then compared with that location's
                        // current-condition sunrise and sunset.
                        DayNight.getCalendar(
                            TimezoneUtilities.getTimeZone(
                                Locations.getInstance(context).get(locationIndex).timezone
                            ),
                            dt
                        )
                    } catch (e1: Exception) {
                        throw RuntimeException(e1)
                    }
                    isNight = DayNight.isNight(
                        todayForTimezone,
                        data.currentCondition.sunrise,
                        data.currentCondition.sunset
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return isNight
        }
    }

    /**
     * True only when the user asked for it and both location permissions were granted at the last
     * setUseMyLocation call. updateLocation uses it to choose between rewriting entry 0 and just
     * reporting a change.
     */
    var followMyLocation = false
    /**
     * Joins the fields of the last_location_obj string. The provider name has this character
     * replaced by a space, so splitting the string keeps the fields apart.
     */
    val separator: String = "#"


    init {
        Utilities.log(context, "[loc] creating object")
        try {
            val mloc = Locations.getInstance(context)
            // Guarantees entry 0 exists, so getLocation(0), updateDefaultLocation and
            // updateLocation have a record to write into.
            if (mloc.count() == 0) {
                Utilities.log(context, "[loc] no locations loaded, adding default")
                val myLocation = MyManualLocation()
                mloc.add(myLocation)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Utilities.log(context, "[loc] follow=$followMyLocation")
        // The stored preference is only a request; setUseMyLocation below turns following off
        // again when a permission is missing.
        followMyLocation = prefs.getBoolean("useMyLocation", false)
        setUseMyLocation("MyLocation.onCreate", followMyLocation)

    }

    /**
     * Index 0 is the entry that updateLocation and updateDefaultLocation overwrite with the device
     * or chosen place.
     */
    fun getLocation(index: Int): MyManualLocation {
        return Locations.getInstance(context).get(index)
    }

    fun isLocationChanged(location: MyManualLocation, newLoc: String?): Boolean {
        Utilities.log(
            context,
            "[loc] check last/new, " + prefs.getString("last_location_name", "") + "/" + newLoc
        )
        // The result is false only when newLoc matches the stored name ignoring case and the
        // entry's own name is non-empty and exactly equals the stored one. Example: stored Paris,
        // newLoc paris and entry name Paris give false, but the same with an empty entry name
        // gives true.
        var isDiff = true
        val isNewName = !prefs.getString("last_location_name", "").equals(
                newLoc, ignoreCase = true
            )
        if (isNewName || !TextUtils.isEmpty(location.locationName) && location.locationName == prefs.getString("last_location_name", "")) {
            isDiff = isNewName
        }
        Utilities.log(context, "[loc] isdif = $isDiff")
        return isDiff
    }

    /**
     * Copies a chosen place into entry 0 field by field. It returns false when the name is null or
     * a copy step throws, and nothing here writes the list to disk.
     */
    fun updateDefaultLocation(location: MyManualLocation): Boolean {
        try {
            Utilities.log(
                context,
                "[loc] (fixed) lsi = " + location.locationSearchId
            )
            if (location.locationName == null) {
                Utilities.log(
                    context,
                    "[loc] (fixed) lsi, name is null"
                )
                return false
            }
            val loc = Locations.getInstance(context).get(0)
            loc.latitude = location.latitude
            loc.longitude = location.longitude
            loc.locationName = location.locationName
            loc.abbrevLocationName = location.locationName
            try {
                // This check reads entry 0's previous state and stateName, because they are
                // overwritten only further down. Example: a previous two-letter state with a
                // non-empty stateName, name Austin and incoming state TX give Austin, TX.
                if (loc.state.length == 2) {
                    if (loc.stateName.isNotEmpty()) {
                        loc.abbrevLocationName = "${location.locationName}, ${location.state}"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            loc.fullLocationName = location.fullLocationName
            loc.locationSearchId = location.locationSearchId
            loc.address = location.address
            loc.city = location.city
            loc.state = location.state
            loc.stateName = location.stateName
            loc.countryName = location.countryName
            loc.countryCode = location.countryCode
            return true
        } catch (e: Exception) {
            Utilities.log(context, e.stackTrace.contentToString())
        }
        return false
    }

    fun setUseMyLocation(source: String, useMyLocation: Boolean) {
        // The analytics event records the requested value and the caller's source tag before the
        // permission check, so it is sent even when the request is then refused.
        adjustManager.logEvent(
            AdjustEventToken.use_my_location, mapOf(
                "enabled" to if (useMyLocation) "true" else "false",
                "source" to source
            )
        )
        Utilities.log(
            context,
            "[loc] set use $useMyLocation, called from $source"
        )
        // Both ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION must be granted. A request of false
        // or a missing permission leaves following off, and the stored preference is not changed
        // here.
        followMyLocation =
            if (useMyLocation) (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) && (context.checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) else false
    }

    fun updateLocation(
        context: Context,
        addressLines: List<Address>?,
        location: Location?,
        myManualLocationsXml: MyManualLocationsXml,
        checkSimilarity: Boolean,
        isInitialLocation: Boolean
    ): Boolean {
        Utilities.log(context, "[loc] update")
        var countryName: String? = null
        var countryCode: String? = null
        var address: String? = null
        // A null fix returns false before anything is stored. Otherwise the result is true
        // whenever following is off. When following is on, it is true only if addresses were given
        // and isLocationChanged reports a new name.
        if (location == null) return false
        var locationChanged: Boolean
        val lastLocation =
            Location("default_provider")
        val lo = prefs.getString("last_location_obj", "")
        // last_location_obj holds lat#lon#accuracy#time#provider. A value with no separator gives
        // one field and resets the previous fix to zeros. An empty value splits to no fields, so
        // the indexing below throws, the exception is caught and lastLocation stays as
        // constructed.
        val coords = lo.split(separator).dropLastWhile { it.isEmpty() }.toTypedArray()
        try {
            if (coords.size == 1) {
                lastLocation.latitude = 0.0
                lastLocation.longitude = 0.0
                lastLocation.accuracy = 0f
                lastLocation.time = 0
            } else {
                lastLocation.latitude = coords[0].toDouble()
                lastLocation.longitude = coords[1].toDouble()
                lastLocation.accuracy = coords[2].toFloat()
                lastLocation.time = coords[3].toLong()
                lastLocation.provider = coords[4]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val latitude1 = location.latitude
            val longitude1 = location.longitude
            val latitude2 = lastLocation.latitude
            try {
                Utilities.log(
                    context,
                    "[loc] new = " + latitude1 + ", " + longitude1 + ", last = " + latitude2 + ", " + lastLocation.longitude
                )
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }
        // This comparison only logs; it neither changes the result nor stops the update.
        if (!checkSimilarity && isSameCoordinate(
                location.latitude,
                lastLocation.latitude
            ) && isSameCoordinate(
                location.longitude,
                lastLocation.longitude
            )
        ) {
            Utilities.log(context, "[loc] location is the same")
        }
        // grab location details based on coordinates
        if (followMyLocation) {
            if (addressLines != null) {
                Utilities.log(context, "[loc] addr, count = " + addressLines.size)
                try {
                    // The name, full name, abbreviated name and search id all come from
                    // GeolocationUtilities over the geocoder results. Country and first address
                    // line come from the first Address, and a failure on any of those leaves that
                    // value unset, with address set to an empty string.
                    val locationSearchId = GeolocationUtilities.getLocationSearchId(addressLines)
                    var locationName =
                        GeolocationUtilities.getLocationName(addressLines, isInitialLocation)
                    val fullLocationName =
                        GeolocationUtilities.getFormattedLocationName(addressLines, false, isInitialLocation)
                    val newAbbrevLoc =
                        GeolocationUtilities.getFormattedLocationName(addressLines, true, isInitialLocation)
                    try {
                        countryName =
                            addressLines[0].countryName
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    try {
                        countryCode =
                            addressLines[0].countryCode
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    try {
                        address =
                            addressLines[0].getAddressLine(0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        address = ""
                    }
                    // When no name is found for this mode, it tries again with the
                    // isInitialLocation flag set to true.
                    if (locationName == null) {
                        locationName = GeolocationUtilities.getLocationName(addressLines, true)
                    }
                    val mloc = Locations.getInstance(context)
                    // Recreates entry 0 if the list has been emptied since construction, so get(0)
                    // below has a target.
                    if (mloc.count() == 0) {
                        val myLocation = MyManualLocation()
                        mloc.add(myLocation)
                    }
                    val loc = Locations.getInstance(context).get(0)
                    // The coordinates of entry 0 change on every fix, even when the name matches
                    // and nothing is written to disk.
                    loc.latitude = location.latitude
                    loc.longitude = location.longitude
                    Utilities.log(
                        context,
                        "[loc] lat,lon=" + location.latitude + "," + location.longitude
                    )
                    Utilities.log(context, "[loc] new name = $fullLocationName")
                    if (isLocationChanged(
                            loc,
                            locationName
                        )
                    ) {
                        Utilities.log(
                            context,
                            "[loc] setting location to $fullLocationName"
                        )
                        loc.locationName = locationName
                        loc.abbrevLocationName = newAbbrevLoc
                        loc.fullLocationName = fullLocationName
                        loc.locationSearchId = locationSearchId
                        loc.address = address
                        // The device's zone id, so daylight saving time and zones such as +5:30 hold.
                        val tz = TimezoneUtilities.normalizeTimezone(
                            TimeZone.getDefault().id
                        )
                        loc.timezone = tz
                        loc.timezoneNormalized =
                            TimezoneUtilities.normalizeTimezone(loc.timezone)
                        // Clearing these drops values that belonged to the previous place.
                        loc.timezoneShort = ""
                        loc.cwCityId = ""
                        if (countryName != null) loc.countryName = countryName
                        if (countryCode != null) loc.countryCode = countryCode
                        Utilities.log(
                            this.context,
                            "[loc] save last = $locationName"
                        )
                        // Once the new name is stored, the next call with the same name makes
                        // isLocationChanged return false, provided entry 0 still holds this name.
                        prefs.setString("last_location_name", locationName)
                        // Writes the whole list to locations.xml (toTmp false) through the
                        // temp-file path in saveLocations.
                        myManualLocationsXml.saveLocations(
                            Locations.getInstance(
                                context
                            ), false
                        )
                        locationChanged = true
                    } else {
                        locationChanged = false
                    }
                } catch (e: Exception) {
                    Utilities.log(context, Arrays.toString(e.stackTrace))
                    locationChanged = false
                }
            } else {
                locationChanged = false
            }
        } else {
            // With following off, the fix is not applied to entry 0, but it is still reported as a
            // change and stored below.
            locationChanged = true
        }

        // save it anyway
        val t1 = location.latitude.toString()
        val t2 = location.longitude.toString()
        val t3 =
            location.accuracy.toString()
        val t4 = location.time.toString()
        val t5 = location.provider!!
        // Example: latitude 51.5, longitude -0.12, accuracy 10.0, time 1700 and provider gps
        // become 51.5#-0.12#10.0#1700#gps, the layout parsed near the top of this method.
        val loc = "$t1$separator$t2$separator$t3$separator$t4$separator${
            t5.replace(
                separator, " "
            )
        }"
        prefs.setString("last_location_obj", loc)
        return locationChanged
    }
}

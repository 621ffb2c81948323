package com.zalrotra.common.location;

import com.zalrotra.weather.data.WeatherDataV2;

/**
 * One saved location. MyManualLocationsXml writes every field as a child element of
 * &lt;location&gt; named after the field, and MyLocationsXmlHandler reads them back by the same
 * names.
 * <p>
 * Kept as a Java class with public fields: Java parsers read and write the fields directly, and
 * Kotlin callers both null-check the values (weatherData is null until the first fetch) and
 * dereference them directly, which only platform types allow.
 */
public class MyManualLocation {

    public String weatherCode = "";
    public String owmCityId = "";
    public String cwCityId = "";
    public String zmw = "";
    /** Short display name, e.g. "Boston". */
    public String locationName = "";
    /** Full geocoded name, e.g. "Boston, MA, USA". */
    public String fullLocationName = "";
    /** Text used to recognise the same place again; duplicates are matched on it. */
    public String locationSearchId = "";
    public String abbrevLocationName = "";
    public double latitude = 0.0;
    public double longitude = 0.0;
    /** Time zone as stored by the weather parsers: an id or a GMT offset. */
    public String timezone = "";
    public String address = "";
    public String city = "";
    /** State or region code, e.g. "MA". */
    public String state = "";
    public String stateName = "";
    public String countryCode = "";
    public String countryName = "";
    public String zipcode = "";
    public double elevation = 0.0;
    public String timezoneShort = "";
    public String timezoneNormalized = "";
    /** Last weather fetched for this location; null until the first successful update. */
    public WeatherDataV2 weatherData = null;

    /**
     * Leaves every field at its default: empty texts, zero coordinates and no weather data.
     */
    public MyManualLocation() {
    }

    /**
     * Copy of another location; a null source gives an empty location. Weather data is copied into
     * a new object so the two locations never share it.
     */
    public MyManualLocation(MyManualLocation other) {
        set(other);
    }

    /**
     * Replaces every field, weather data included, with the values of the other location. A null
     * source leaves this location unchanged.
     */
    public void set(MyManualLocation other) {
        // The self check keeps set(this) from swapping the weather data for a fresh copy of
        // itself; a null source returns before any field changes.
        if (other == null || other == this) return;
        weatherCode = other.weatherCode;
        owmCityId = other.owmCityId;
        cwCityId = other.cwCityId;
        zmw = other.zmw;
        locationName = other.locationName;
        fullLocationName = other.fullLocationName;
        locationSearchId = other.locationSearchId;
        abbrevLocationName = other.abbrevLocationName;
        latitude = other.latitude;
        longitude = other.longitude;
        timezone = other.timezone;
        address = other.address;
        city = other.city;
        state = other.state;
        stateName = other.stateName;
        countryCode = other.countryCode;
        countryName = other.countryName;
        zipcode = other.zipcode;
        elevation = other.elevation;
        timezoneShort = other.timezoneShort;
        timezoneNormalized = other.timezoneNormalized;
        if (other.weatherData != null) {
            // A new object filled by copyData, so a later change to either location's weather data
            // stays in that location.
            WeatherDataV2 wd = new WeatherDataV2();
            wd.copyData(other.weatherData);
            weatherData = wd;
        } else {
            // Cleared rather than kept, so this location ends up matching a source that has no
            // weather yet.
            weatherData = null;
        }
    }
}

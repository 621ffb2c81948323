package com.zalrotra.weather.data;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The conditions now. Text values are in metric units (Celsius, km/h, mm, mb, km); sun and
 * moon times are calendars showing the location's wall time.
 */
public class WeatherCurrentConditionV2 implements Serializable {
    /**
     * Kept fixed so stored objects still load. Changing it makes saved data unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** Local date as yyMMdd. */
    public String localDate = "";
    public String dayofWeek = "";
    public String timezoneNormalized = "";

    public String observation_city = "";
    public String observation_city_name = "";
    public String observation_location = "";

    public int conditionId = 0;
    public String description = "";
    public String iconURL = "";
    public String sky = "";
    public String skyDesc = "";

    /**
     * A float, unlike most values here. 0 is also its default, so it cannot mark a missing value.
     */
    public float tempCelsius = 0f;
    /** Temperature text as given by the provider, when it sends one. */
    public String temperature = "";
    public String feelsLikeCelsius = "";
    public String dewPointCelsius = "";
    public String humidity = "";

    /**
     * Millibars as text. Empty until the provider fills it, so parse with care before converting.
     */
    public String pressureMb = "";
    public String pressureCityLevelMb = "";
    public String pressureTendency = "";
    public String barometer = "";

    public String windSpeedKmph = "";
    public String windGustKmph = "";
    /** Wind as "speed kmph direction", e.g. "12.5 kmph NW". */
    public String windConditionKmph = "";
    /** Wind direction in degrees, as text. */
    public String windDir = "";
    public String windShort = "";
    public String windLong = "";

    public String precipitationMM = "";
    public String precipitationProb = "";
    /** Visibility in km, as text. */
    public String visibility = "";
    public String uvIndex = "";

    /**
     * The sun and moon times stay null until set. Readers must check for null.
     */
    public Calendar sunrise = null;
    public Calendar sunset = null;
    public Calendar moonrise = null;
    public Calendar moonset = null;
    public String moonPhase = "";
    public String moonPhaseDesc = "";
    public String moonPercentIlluminated = "";
    public String moonAge = "";
}

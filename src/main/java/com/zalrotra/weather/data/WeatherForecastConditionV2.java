package com.zalrotra.weather.data;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One forecast day. Text values are in metric units (Celsius, km/h, mm, mb); -1000 in a
 * temperature marks a missing value.
 */
public class WeatherForecastConditionV2 implements Serializable {
    /**
     * Kept fixed so stored objects still load after the class changes.
     */
    private static final long serialVersionUID = 1L;

    /** Local date as yyMMdd. */
    public String localDate = "";
    /** Calendar.DAY_OF_WEEK (1 = Sunday .. 7). */
    public int dayofWeekInt = 0;
    public String dayofWeek = "";
    public String weekday = "";

    public int conditionId = 0;
    public String description = "";
    public String descriptionNight = "";
    public String wordedForecast = "";
    public String wordedForecastNight = "";
    public String iconURL = "";
    public String sky = "";

    /**
     * Check for -1000 before converting. convertTemperature would turn it into -1768 °F.
     */
    public float tempMaxCelsius = 0f;
    public float tempMinCelsius = 0f;
    public String feelsLikeCelsius = "";
    public String dewPointCelsius = "";
    public String humidity = "";

    public String pressureMb = "";
    public String pressureCityLevelMb = "";
    public String pressureTendency = "";

    public String windSpeedKmph = "";
    public String windGust = "";
    /** Wind direction in degrees, as text. */
    public String windDir = "";
    public String windShort = "";

    public String precipitationMm = "";
    public String precipitationProb = "";
    public String precipitationText = "";
    public String rainfallMM = "";
    public String snowfallMM = "";
    public String uvIndex = "";

    /**
     * Null until set. Readers must check before using them.
     */
    public Calendar sunrise = null;
    public Calendar sunset = null;
    public Calendar moonrise = null;
    public Calendar moonset = null;
}

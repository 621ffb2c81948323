package com.zalrotra.weather.data;

import java.io.Serializable;

/**
 * One forecast hour. Values are kept as the provider text in metric units (Celsius, km/h, mm,
 * mb, km), so they can be stored as is and converted only for display.
 */
public class WeatherHourlyCondition implements Serializable {
    /**
     * Kept fixed so stored objects still load after the class changes.
     */
    private static final long serialVersionUID = 1L;

    /** Hour of day 0..23; the parsers store the location's local hour here too. */
    public int utcTime = 0;
    /** Local hour of day 0..23. */
    public int localTime = 0;
    /** Local date as yyMMdd. */
    public String localDate = "";

    public int conditionId = 0;
    public String description = "";
    public String temperatureText = "";

    /**
     * Text here, unlike the float in the daily and current classes. Parse it before
     * convertTemperature; an empty string means no value.
     */
    public String tempCelsius = "";
    public String feelsLikeCelsius = "";
    public String dewPointCelsius = "";
    public String heatIndex = "";
    public String windChillCelsius = "";
    public String humidity = "";

    /**
     * Millibars as text; convertPressure expects this unit.
     */
    public String pressureMb = "";
    public String pressureCityLevelMb = "";

    public String windSpeedKmph = "";
    public String windGustKmph = "";
    public String windGusts = "";
    /** Wind direction in degrees, as text. */
    public String windDir = "";
    /** Short compass name of the wind direction, e.g. "NW". */
    public String windShort = "";

    public String precipitationMM = "";
    /** Probability of precipitation in percent, as text. */
    public String precipitationProb = "";
    public String rainfallMm = "";
    public String snowfallMm = "";

    public String cloudCover = "";
    public String chanceOfOvercast = "";
    /**
     * Kilometres as text, the base unit for visibility.
     */
    public String visibilityKm = "";
    public String uvIndex = "";
}

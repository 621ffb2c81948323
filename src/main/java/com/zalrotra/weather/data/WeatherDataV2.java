package com.zalrotra.weather.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The weather of one location: the current condition, the daily forecasts and the hourly
 * forecasts (detailed conditions, usually one holding all hours). It is stored serialized with
 * the location, so fields keep their names and the serialVersionUID stays fixed.
 */
public class WeatherDataV2 implements Serializable {
    /**
     * Stored serialized with the location. A new value makes data saved before it unreadable.
     */
    private static final long serialVersionUID = 2L;

    /**
     * The fields start non-null but are public and settable, so the getters below treat a null
     * list as empty.
     */
    public WeatherCurrentConditionV2 currentCondition = new WeatherCurrentConditionV2();
    public ArrayList<WeatherForecastConditionV2> forecastConditions = new ArrayList<>();
    public ArrayList<WeatherDetailedConditionV2> detailedConditions = new ArrayList<>();
    /** When the data was downloaded; starts at the creation time. */
    public Calendar lastUpdate = Calendar.getInstance();

    public WeatherCurrentConditionV2 getCurrentCondition() {
        return currentCondition;
    }

    public void setCurrentCondition(WeatherCurrentConditionV2 currentCondition) {
        this.currentCondition = currentCondition;
    }

    public ArrayList<WeatherForecastConditionV2> getForecastConditions() {
        return forecastConditions;
    }

    public ArrayList<WeatherDetailedConditionV2> getDetailedConditions() {
        return detailedConditions;
    }

    /** Returns null when index is outside the forecast list. */
    public WeatherForecastConditionV2 getForecastCondition(int index) {
        // A null list or any out-of-range index gives null rather than an exception.
        if (forecastConditions == null || index < 0 || index >= forecastConditions.size()) {
            return null;
        }
        return forecastConditions.get(index);
    }

    /** Returns null when there is no forecast day. */
    public WeatherForecastConditionV2 getFirstForecastCondition() {
        return getForecastCondition(0);
    }

    /** Returns null when there is no forecast day. */
    public WeatherForecastConditionV2 getLastForecastCondition() {
        // An empty list asks for index -1, which getForecastCondition turns into null.
        return forecastConditions == null ? null : getForecastCondition(forecastConditions.size() - 1);
    }

    /** Returns null when index is outside the detailed list. */
    public WeatherDetailedConditionV2 getDetailedCondition(int index) {
        if (detailedConditions == null || index < 0 || index >= detailedConditions.size()) {
            return null;
        }
        return detailedConditions.get(index);
    }

    /** Returns null when there is no detailed condition. */
    public WeatherDetailedConditionV2 getFirstDetailedCondition() {
        return getDetailedCondition(0);
    }

    /** Returns null when there is no detailed condition. */
    public WeatherDetailedConditionV2 getLastDetailedCondition() {
        return detailedConditions == null ? null : getDetailedCondition(detailedConditions.size() - 1);
    }

    /**
     * Takes over the content of data: the current condition and update time by reference, the
     * forecast lists as new lists holding the same items. A null data leaves this unchanged.
     */
    public void copyData(WeatherDataV2 data) {
        if (data == null) {
            return;
        }
        // Shared by reference: changes through either object show in both.
        currentCondition = data.currentCondition;
        // New lists, so adding or removing days in one object leaves the other as it is. The day
        // objects themselves are shared.
        forecastConditions = data.forecastConditions == null
                ? new ArrayList<>() : new ArrayList<>(data.forecastConditions);
        detailedConditions = data.detailedConditions == null
                ? new ArrayList<>() : new ArrayList<>(data.detailedConditions);
        // The same Calendar object. Changing it through either object changes both.
        lastUpdate = data.lastUpdate;
    }
}

package com.zalrotra.weather.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The hourly forecast of one or more days, starting on the day given by localDate and the
 * weekday fields.
 */
public class WeatherDetailedConditionV2 implements Serializable {
    /**
     * Kept fixed so stored objects still load after the class changes.
     */
    private static final long serialVersionUID = 1L;

    /** Calendar.DAY_OF_WEEK of the first day (1 = Sunday .. 7). */
    public int dayofWeekUtc = 0;
    public int dayofWeekLocal = 0;
    /** Local date of the first day as yyMMdd. */
    public String localDate = "";
    public String weekdayUtc = "";
    public String weekdayLocal = "";

    /**
     * Must not be set to null: getHourlyCondition reads its size without a null check.
     */
    public ArrayList<WeatherHourlyCondition> hourlyConditions = new ArrayList<>();

    public ArrayList<WeatherHourlyCondition> getHourlyConditions() {
        return hourlyConditions;
    }

    /** Returns null when index is outside the hourly list. */
    public WeatherHourlyCondition getHourlyCondition(int index) {
        if (index < 0 || index >= hourlyConditions.size()) {
            return null;
        }
        return hourlyConditions.get(index);
    }
}

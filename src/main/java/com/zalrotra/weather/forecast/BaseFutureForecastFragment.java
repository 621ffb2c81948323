/*
 * Base class for per-day forecast fragments. It reads the "forecast_day" argument and resets the
 * shared static day and hour indices on each creation. On resume it reports forecastDay to the
 * host instead of the location index.
 */
package com.zalrotra.weather.forecast;

import android.os.Bundle;

import com.zalrotra.weather.MoonResources;
import com.zalrotra.weather.data.DayForecast;

public class BaseFutureForecastFragment extends BaseForecastFragment
{

	// The day for the forecast
	public int forecastDay = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These indices are static, so creating one of these fragments resets them for every
        // BaseForecastFragment.
        forecastDayIndex = 0;
        forecastHourIndex = 0;

        //get the paramers for this forecast day fragment
        try {
            forecastDay = getArguments().getInt("forecast_day");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the day at this index from the weather of the clamped current location.
     */
    public final DayForecast getDayForecastAt(int index)
    {
        return getCurrentWeather().getDayForecast(index);
    }

    @Override
    public final void notifyUpdate() {
        try {
            updateListener.onUpdate(forecastDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getBackgroundRes10() {
        return MoonResources.back_10;
    }

    @Override
    public final int getBackgroundRes45() {
        return MoonResources.back_45;
    }

    @Override
    public int getTransparentRes() {
        return MoonResources.trans;
    }
}

/*
 * Base class for the forecast fragments. It reads the location index from the fragment arguments
 * and clamps that index to the LocationManager count whenever it fetches data. It requires the
 * host activity to implement UpdateListener and reports the index to it on every resume. It also
 * decides day or night from the location's sunrise and sunset, rounds hours, and builds a
 * condition background that is desaturated and darkened at night. The forecast day and hour
 * indices are static, so every instance shares them.
 */
package com.zalrotra.weather.forecast;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalrotra.locations.LocationData;
import com.zalrotra.locations.LocationManager;
import com.zalrotra.time.TimeUtils;
import com.zalrotra.weather.ConditionType;
import com.zalrotra.weather.MoonResources;
import com.zalrotra.weather.data.CurrentWeather;
import com.zalrotra.weather.helpers.WeatherPrefs;
import com.zalrotra.weather.helpers.ZoneNames;

import java.util.Calendar;

public class BaseForecastFragment extends Fragment
{
    /**
     * Comes from the "location_index" argument. getLocationData and getCurrentWeather lower it to
     * count - 1 when it is out of range and write it back.
     */
    public int locationIndex = 0;
    /**
     * Static, so it is shared by every instance of this class and its subclasses;
     * BaseFutureForecastFragment resets both indices to 0 in onCreate.
     */
    protected static int forecastDayIndex = 0;
    protected static int forecastHourIndex = 0;
    public final int getForecastDayIndex() { return forecastDayIndex; }
    public final int getForecastHourIndex() { return forecastHourIndex; }

    /**
     * Set in onAttach and cleared in onDetach; notifyUpdate catches the exception raised while it
     * is null.
     */
    public UpdateListener updateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get parameters
        int n = 0;
        try {
            // A missing "location_index" key gives 0. If no arguments were set, the exception is
            // caught and the index stays 0.
            n = getArguments().getInt("location_index");
            locationIndex = n;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public final LocationData getLocationData()
    {
        // Clamps only the upper bound. With 3 locations, index 5 becomes 2; with no locations it
        // becomes -1.
        if (locationIndex >= LocationManager.getInstance(getActivity()).getCount()) {
            locationIndex = LocationManager.getInstance(getActivity()).getCount() - 1;
        }
        return LocationManager.getInstance(getActivity()).getLocation(locationIndex);
    }

    public final CurrentWeather getCurrentWeather()
    {
        // Same clamp as getLocationData, written as a conditional expression.
        locationIndex = locationIndex < LocationManager.getInstance(getActivity()).getCount() ? locationIndex : LocationManager.getInstance(getActivity()).getCount() - 1;
        return LocationManager.getInstance(getActivity()).getLocation(locationIndex).weather;
    }

    public BaseForecastFragment() {
    }

    private final int initialIndex = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails early with ClassCastException when the host cannot receive update callbacks.
        if (activity instanceof UpdateListener) {
            updateListener = (UpdateListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implemenet OnUpdate");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume tells the host which location this fragment shows.
        notifyUpdate();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        updateListener = null;
    }

    /**
     * No-op hook; subclasses override it to redraw their header.
     */
    public void updateHeader() {

    }

    public void refresh() { }

    public void notifyUpdate() {
        try {
            updateListener.onUpdate(locationIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 uses the device's current time. Any other index converts the current instant into
     * that location's zone, derived from its gmtOffset. Sunrise and sunset come from that
     * location's day forecast. Any failure returns false, which is treated as daytime.
     */
    public final boolean isNightTime(int index) {
        boolean isNight = false;
        try {
            Calendar localCalendar;
            if (index == 0) {
                localCalendar = Calendar.getInstance();
            } else {
                Calendar localDate = Calendar.getInstance();
                // shift the current time to the location's time zone
                localCalendar = TimeUtils.toCalendar(localDate.getTime(),
                        ZoneNames.getTimeZone(LocationManager.getInstance(getActivity()).getLocation(index).gmtOffset));
            }

            isNight = TimeUtils.isNight(localCalendar, getWeatherAt(index).getDayForecast().sunrise, getWeatherAt(index).getDayForecast().sunset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNight;
    }

    private CurrentWeather getWeatherAt(int index)
    {
        return LocationManager.getInstance(getActivity()).getLocation(index).weather;
    }

    /**
     * Rounds to the nearest hour, with minutes above 30 rounding up: 14:31 gives 15 and 14:30
     * gives 14. The second check keeps the result below 24, so 23:45 gives 23 instead of 24.
     */
    public final int roundHour(Calendar cal) {
        int hour0 = cal.get(Calendar.HOUR_OF_DAY);
        int minute0 = cal.get(Calendar.MINUTE);
        hour0 = minute0 > 30 ? hour0 + 1 : hour0;
        hour0 = hour0 < 24 ? hour0 : hour0 - 1;
        return hour0;
    }

    /**
     * Same rounding as roundHour.
     */
    public final int getRoundedHour(Calendar cal) {
        int hour0 = cal.get(Calendar.HOUR_OF_DAY);
        int minute0 = cal.get(Calendar.MINUTE);
        hour0 = minute0 > 30 ? hour0 + 1 : hour0;
        hour0 = hour0 < 24 ? hour0 : hour0 - 1;
        return hour0;
    }

    /**
     * Same rounding as roundHour.
     */
    public final int roundHourOfDay(Calendar cal) {
        int hour0 = cal.get(Calendar.HOUR_OF_DAY);
        int minute0 = cal.get(Calendar.MINUTE);
        hour0 = minute0 > 30 ? hour0 + 1 : hour0;
        hour0 = hour0 < 24 ? hour0 : hour0 - 1;
        return hour0;
    }

    /**
     * Resource getters that subclasses may override.
     */
    public int getBackgroundRes10() { return MoonResources.back_10; }

    public int getBackgroundRes45() { return MoonResources.back_45; }

    public int getTransparentRes() { return MoonResources.trans; }

    /**
     * Returns null when the fragment is not added or when any step fails. The icon is copied
     * through its constant state and mutated, so the color filter and alpha below change only this
     * copy and not other drawables built from the same icon.
     */
    public final Drawable getBackgroundDrawable(Context c) {
        Drawable d = null;
        try {
            ConditionType condition;

            if (isAdded()) {
                condition = getCurrentWeather().getDayForecast().condition;
                d = WeatherPrefs.getInstance().getIcon(c, condition).getConstantState().newDrawable().mutate();
                if (isNightTime(locationIndex)) {
                    android.graphics.ColorMatrix cm = new android.graphics.ColorMatrix();
                    cm.setSaturation(.15f);
                    // Identity matrix that subtracts 15 from each of red, green and blue and
                    // leaves alpha unchanged. For example, a channel value of 100 becomes 85;
                    // results below 0 clamp to 0.
                    android.graphics.ColorMatrix brightness = new android.graphics.ColorMatrix(
                            new float[]{
                                    1,
                                    0,
                                    0,
                                    0,
                                    -15,
                                    // Red color translation
                                    0,
                                    1,
                                    0,
                                    0,
                                    -15,
                                    // Green color translation
                                    0,
                                    0,
                                    1,
                                    0,
                                    -15,
                                    // Blue color translation
                                    0,
                                    0,
                                    0,
                                    1,
                                    0
                                    // Alpha
                            });
                    android.graphics.ColorMatrix finalMatrix = new android.graphics.ColorMatrix();
                    // postConcat makes the saturation apply first and the brightness offset
                    // second.
                    finalMatrix.postConcat(cm); //set saturation
                    finalMatrix.postConcat(brightness); //set brightness
                    d.setColorFilter(new android.graphics.ColorMatrixColorFilter(finalMatrix));
                    // 170 out of 255, so the night background is partly transparent.
                    d.setAlpha(170);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }
}

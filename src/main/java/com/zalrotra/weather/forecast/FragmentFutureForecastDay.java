/*
 * Shows the forecast for one day of one saved location, picked by the "location_index" and
 * "forecast_day" fragment arguments. onCreateView chooses between two layouts from a preference
 * and reads the arguments. onResume and refreshData both end in updateViews. updateViews styles
 * the labels, clears them, and then fills them from getDayForecast(forecastDay) and
 * getLocationWeather().getDay(forecastDay). Exceptions are caught and printed rather than thrown,
 * so a failure partway through leaves every label after that point blank.
 */
package com.zalrotra.weather.forecast;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.astronomy.MoonIcons;
import com.zalrotra.utilities.CalendarUtils;
import com.zalrotra.utilities.FontLoader;
import com.zalrotra.weather.ConditionType;
import com.zalrotra.weather.ConditionText;
import com.zalrotra.weather.IdResources;
import com.zalrotra.weather.LayoutResources;
import com.zalrotra.weather.MoonResources;
import com.zalrotra.weather.StringResources;
import com.zalrotra.weather.TemperatureFormatter;
import com.zalrotra.weather.WeatherArrays;
import com.zalrotra.weather.WeatherColors;
import com.zalrotra.weather.WeatherProvider;
import com.zalrotra.weather.base.DateFormatter;
import com.zalrotra.weather.base.PressureUnit;
import com.zalrotra.weather.base.UnitConverter;
import com.zalrotra.weather.base.WeatherPrefs;
import com.zalrotra.weather.data.DayForecast;
import com.zalrotra.weather.icons.IconResolver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Displays a single day's forecast and also supplies that day's condition icon through
 * getIconResId.
 */
public class FragmentFutureForecastDay extends BaseFutureForecastFragment implements
        View.OnClickListener {

    /**
     * Index of the day shown, used for every getDayForecast and getDay lookup. It stays 0 when the
     * fragment has no arguments, and Bundle.getInt also returns 0 for a missing key.
     */
    private int forecastDay = 0;

    /**
     * Black until onResume replaces it with the overlay background color resource.
     */
    private int overlayColor = Color.BLACK;

    /**
     * Reads the preference on every call instead of caching it, so onCreateView and updateViews
     * each see the current setting.
     */
    private boolean useNewLayout() {
        return WeatherPrefs.getInstance().isNewLayout(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class runs its own view setup first. Its returned view is ignored, and this
        // method returns the layout inflated below.
        super.onCreateView(inflater, container, savedInstanceState);

        int layoutId;

        if (useNewLayout()) {
            layoutId = LayoutResources.forecast_future_conditions_v;
        } else {
            layoutId = LayoutResources.forecast_future_conditions;
        }

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(layoutId, container, false);

        // The inherited range indices are reset to 0 each time the view is created.
        startIndex = 0;
        endIndex = 0;

        try {
            Bundle args = getArguments();
            // With no arguments, locationIndex keeps its inherited value and forecastDay stays 0.
            if (args != null) {
                locationIndex = args.getInt("location_index");
                forecastDay = args.getInt("forecast_day");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Logs teardown tagged with the location index, so destroy events can be matched to a
        // location.
        WeatherPrefs.getInstance().logMessage(getActivity(),"[wfa] fragment.onDestroyView " + locationIndex);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The color resource is read again on each resume, and then the labels are refilled so the
        // page reflects data that changed while it was paused.
        overlayColor = getResources().getColor(WeatherColors.dayForecastFragmentOverlayBackground);
        updateViews();
    }

    @Override
    public final void refreshData() {
        // A data refresh does the same work as a resume: it simply redraws everything from the
        // current weather data.
        updateViews();
    }

    @Override
    public final void updateViews() {
        // The outer try catches failures from getLocationWeather itself. The inner one catches
        // failures while filling the views.
        try {
            // With no weather loaded yet, nothing is touched, so the labels keep whatever they
            // showed before.
            if (getLocationWeather() == null) {
                return;
            }

            try {
                // updateViews can be called before onCreateView or after onDestroyView, when there
                // is no view. In that case it returns without changing anything.
                if (getView() == null) {
                    return;
                }

                TextView lblDayDate = getView().findViewById(IdResources.fcDayDate);
                TextView lblCondition = getView().findViewById(IdResources.fccCondition);

                TextView lblSunrise = getView().findViewById(IdResources.fccSunrise);
                TextView lblSunset = getView().findViewById(IdResources.fccSunset);
                TextView lblSizeOfDay = getView().findViewById(IdResources.fccSizeOfDay);

                TextView lblWind = getView().findViewById(IdResources.fccWind);
                TextView lblHumidity = getView().findViewById(IdResources.fccHumidity);
                TextView lblHi = getView().findViewById(IdResources.fccHi);
                TextView lblLo = getView().findViewById(IdResources.fccLo);
                TextView lblLastUpdate = getView().findViewById(IdResources.fccLastUpdate);
                TextView lblChanceOfRain = getView().findViewById(IdResources.fccChanceOfRain);
                TextView lblUvIndex = getView().findViewById(IdResources.fccUVIndex);
                TextView lblDewPoint = getView().findViewById(IdResources.fccDewPoint);
                TextView lblPressure = getView().findViewById(IdResources.fccPressure);

                // The sun/moon block is hidden for every provider except FORECA and WUN. Nothing
                // in this method makes it visible again.
                if (WeatherPrefs.getInstance().getWeatherProvider(getActivity()) != WeatherProvider.FORECA &&
                        WeatherPrefs.getInstance().getWeatherProvider(getActivity()) != WeatherProvider.WUN) {
                    LinearLayout sunLayout = getView().findViewById(IdResources.sunMoonLayout);
                    if (sunLayout != null) {
                        sunLayout.setVisibility(View.GONE);
                    }
                }

                // Typefaces are set again on every update, not only once at view creation.
                lblDayDate.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", getActivity()));
                lblCondition.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", getActivity()));
                ((TextView) getView().findViewById(IdResources.fccHiLabel)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                ((TextView) getView().findViewById(IdResources.fccLoLabel)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                lblHi.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                lblLo.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                lblLastUpdate.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));

                // Only the new layout gets this styling. Caption labels use text color slot 4 and
                // a trailing colon (a "Wind" string becomes "Wind:"), and value labels use slot 3.
                // The old layout keeps the colors set in its XML.
                if (useNewLayout()) {
                    ((TextView) getView().findViewById(IdResources.lblSunrise)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    ((TextView) getView().findViewById(IdResources.lblSunset)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    ((TextView) getView().findViewById(IdResources.lblWind)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    ((TextView) getView().findViewById(IdResources.lblHumidity)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    ((TextView) getView().findViewById(IdResources.lblPrecipitation)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    ((TextView) getView().findViewById(IdResources.lblUVIndex)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    ((TextView) getView().findViewById(IdResources.lblDewPoint)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    ((TextView) getView().findViewById(IdResources.lblPressure)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));

                    ((TextView) getView().findViewById(IdResources.lblSunrise)).setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 4));
                    ((TextView) getView().findViewById(IdResources.lblSunset)).setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 4));
                    ((TextView) getView().findViewById(IdResources.lblWind)).setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 4));
                    ((TextView) getView().findViewById(IdResources.lblHumidity)).setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 4));
                    ((TextView) getView().findViewById(IdResources.lblPrecipitation)).setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 4));
                    ((TextView) getView().findViewById(IdResources.lblUVIndex)).setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 4));
                    ((TextView) getView().findViewById(IdResources.lblDewPoint)).setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 4));
                    ((TextView) getView().findViewById(IdResources.lblPressure)).setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 4));

                    ((TextView) getView().findViewById(IdResources.lblSunrise)).setText(getResources().getString(StringResources.fc_sunrise) + ":");
                    ((TextView) getView().findViewById(IdResources.lblSunset)).setText(getResources().getString(StringResources.fc_sunset) + ":");
                    ((TextView) getView().findViewById(IdResources.lblWind)).setText(getResources().getString(StringResources.fc_wind) + ":");
                    ((TextView) getView().findViewById(IdResources.lblHumidity)).setText(getResources().getString(StringResources.fc_humidity) + ":");
                    ((TextView) getView().findViewById(IdResources.lblPrecipitation)).setText(getResources().getString(StringResources.fc_precipitation) + ":");
                    ((TextView) getView().findViewById(IdResources.lblUVIndex)).setText(getResources().getString(StringResources.fc_uv_index) + ":");
                    ((TextView) getView().findViewById(IdResources.lblDewPoint)).setText(getResources().getString(StringResources.fc_dew_point) + ":");
                    ((TextView) getView().findViewById(IdResources.lblPressure)).setText(getResources().getString(StringResources.fc_pressure) + ":");

                    lblSunrise.setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 3));
                    lblSunset.setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 3));
                    lblSizeOfDay.setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 3));
                    lblWind.setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 3));
                    lblHumidity.setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 3));
                    lblChanceOfRain.setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 3));
                    lblUvIndex.setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 3));
                    lblDewPoint.setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 3));
                    lblPressure.setTextColor(WeatherPrefs.getInstance().getTextColor(getActivity(), 3));
                }

                // Value fonts apply to both layouts, unlike the colors above.
                lblSunrise.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                lblSunset.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                lblSizeOfDay.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                lblWind.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                lblHumidity.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                lblChanceOfRain.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                lblUvIndex.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                lblDewPoint.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                lblPressure.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));

                // moon
                ImageView imgMoon = getView().findViewById(IdResources.imgMoon);
                // The moon icon is hidden first, so turning the moon preference off hides an icon
                // that an earlier update showed.
                imgMoon.setVisibility(View.GONE);

                if (WeatherPrefs.getInstance().isMoonEnabled(getActivity())) {
                    // The moon phase comes from the current-conditions date, not from the forecast
                    // day, so every day page shows the same moon icon.
                    Calendar calendar = CalendarUtils.toCalendar(getCurrentConditions().dateString);

                    int moonIcon = MoonIcons.getMoonPhase(getActivity(), calendar);
                    int moonDrawableId = MoonIcons.getMoonIcon(MoonResources.moon_p_00,
                            moonIcon, getCurrentConditions().moonCycle);

                    imgMoon.setImageResource(moonDrawableId);

                    imgMoon.setVisibility(View.VISIBLE);
                }

                // The title needs only the day entry, so it is set before the clear-and-fill steps
                // below.
                lblDayDate.setText(formatDateTitle(getDayForecast(forecastDay)));

                // A placeholder that stays visible only if the code below throws before the
                // condition text is set.
                lblCondition.setText(StringResources.msg_no_weather_data_yet);

                // Every value is cleared first. That way a step that throws, or skips its value,
                // leaves a blank label instead of a number from an earlier update.
                lblSunrise.setText("");
                lblSunset.setText("");
                lblSizeOfDay.setText("");
                lblWind.setText("");
                lblHumidity.setText("");
                lblHi.setText("");
                lblLo.setText("");
                lblLastUpdate.setText("");
                lblChanceOfRain.setText("");
                lblUvIndex.setText("");
                lblDewPoint.setText("");
                lblPressure.setText("");

                if (WeatherPrefs.getInstance().getWeatherProvider(getActivity()) == WeatherProvider.WUN) {
                    // WUN's own summary text is shown only when the localized condition list has
                    // "Sunny" at the CLOUDS_SUNNY entry. In other cases, and for other providers,
                    // the localized text for the condition code is used.
                    if (getResources().getStringArray(WeatherArrays.weather_conditions)[ConditionType.CLOUDS_SUNNY.index].equals("Sunny")) {
                        lblCondition.setText(getDayForecast(forecastDay).summary);
                    } else {
                        lblCondition.setText(ConditionText.getText(getActivity(), getDayForecast(forecastDay).conditionCode, true));
                    }
                } else {
                    lblCondition.setText(ConditionText.getText(getActivity(), getDayForecast(forecastDay).conditionCode, true));
                }

                // Sunrise and sunset come from getLocationWeather().getDay rather than
                // getDayForecast, but they use the same forecastDay index.
                lblSunrise.setText(DateFormatter.formatTime(getLocationWeather().getDay(forecastDay).sunrise, getTimeFormat()));
                lblSunset.setText(DateFormatter.formatTime(getLocationWeather().getDay(forecastDay).sunset, getTimeFormat()));

                // The day-length text is built from the same sunrise and sunset values shown
                // above.
                lblSizeOfDay.setText(DateFormatter.formatSunTimes(getActivity(), getLocationWeather().getDay(forecastDay).sunrise, getLocationWeather().getDay(forecastDay).sunset));

                try {
                    // Humidity must parse as a whole number: "65" becomes "65%". A value such as
                    // "65.0" or null throws here, which is logged, and the label stays empty.
                    int humidity = Integer.parseInt(getDayForecast(forecastDay).humidity);
                    lblHumidity.setText(String.valueOf(humidity) + "%");
                } catch (Exception e) {
                    WeatherPrefs.getInstance().logMessage(getActivity(),e.getMessage() + "\n" +
                            e.getStackTrace());
                    // keep empty
                }

                // The raw speed gets " kmph" appended so the formatter receives its unit. A speed
                // of "12" is passed as "12 kmph" along with the user's chosen wind unit.
                lblWind.setText(TemperatureFormatter.formatWind(
                        getActivity(),
                        getDayForecast(forecastDay).windSpeed + " kmph",
                        UnitConverter.parseWindUnit(
                                WeatherPrefs.getInstance().getWindUnit(getActivity())), true));

                // One metric flag is used for both the high/low labels and the dew point below.
                boolean isMetric = WeatherPrefs.getInstance().isMetric(getActivity());
                lblHi.setText(TemperatureFormatter.formatTemperature(getDayForecast(forecastDay).hi, isMetric, false));
                lblLo.setText(TemperatureFormatter.formatTemperature(getDayForecast(forecastDay).lo, isMetric, false));

                // Providers other than WUN and FORECA show the precipitation amount in the user's
                // precipitation unit. WUN and FORECA show chance of rain instead, so "40" becomes
                // "40%".
                if (WeatherPrefs.getInstance().getWeatherProvider(getActivity()) != WeatherProvider.WUN &&
                        WeatherPrefs.getInstance().getWeatherProvider(getActivity()) != WeatherProvider.FORECA) {
                    lblChanceOfRain.setText(TemperatureFormatter.formatPrecipitation(getActivity(),
                            getDayForecast(forecastDay).precipitation,
                            UnitConverter.parsePrecipUnit(
                                    WeatherPrefs.getInstance().getPrecipUnit(getActivity()))));
                } else {
                    lblChanceOfRain.setText(getDayForecast(forecastDay).chanceOfRain + "%");
                }

                LinearLayout uviLayout;

                // UV index is always hidden
                uviLayout = getView().findViewById(IdResources.fccUVIndexLayout);
                // The UV row is looked up with a null check, so a layout without it causes no
                // error.
                if (uviLayout != null) {
                    uviLayout.setVisibility(View.GONE);
                }

                // Dew point
                boolean emptyValue = false;
                // A null or empty dew point hides the whole row. A non-empty value that fails to
                // parse as a float still shows the row, with "/" as its value.
                if (getDayForecast(forecastDay).dewPoint == null || getDayForecast(forecastDay).dewPoint.isEmpty()) {
                    emptyValue = true;
                }

                if (!emptyValue) {
                    try {
                        lblDewPoint.setText(TemperatureFormatter.formatTemperature(
                                Float.parseFloat(getDayForecast(forecastDay).dewPoint),
                                isMetric, true));
                    } catch (Exception e) {
                        lblDewPoint.setText("/");
                    }
                    ((LinearLayout) getView().findViewById(IdResources.fccDewPointLayout)).setVisibility(View.VISIBLE);
                } else {
                    ((LinearLayout) getView().findViewById(IdResources.fccDewPointLayout)).setVisibility(View.GONE);
                }

                // Pressure
                emptyValue = false;
                // Pressure follows the same rule as dew point: a null or empty string hides the
                // row, and any other string is formatted in the user's pressure unit.
                if (getDayForecast(forecastDay).pressure == null || getDayForecast(forecastDay).pressure.isEmpty()) {
                    emptyValue = true;
                }

                if (!emptyValue) {
                    PressureUnit pu = UnitConverter.parsePressureUnit(
                            WeatherPrefs.getInstance().getPressureUnit(getActivity()));
                    String pressure;
                    if (pu == PressureUnit.mmhg || pu == PressureUnit.inhg) {
                        pressure = TemperatureFormatter.formatPressure(getActivity(),
                                getDayForecast(forecastDay).pressure, pu);
                    } else {
                        pressure = TemperatureFormatter.formatPressure(getActivity(),
                                getDayForecast(forecastDay).pressure, pu);
                    }
                    lblPressure.setText(pressure);

                    ((LinearLayout) getView().findViewById(IdResources.fccPressureLayout)).setVisibility(View.VISIBLE);
                } else {
                    ((LinearLayout) getView().findViewById(IdResources.fccPressureLayout)).setVisibility(View.GONE);
                }

                // The last-update time comes from the location's calendar, not from the forecast
                // day, so it is the same on every day page.
                lblLastUpdate.setText(TimeFormatter.formatTimestamp(getActivity(),
                        getLocationWeather().calendar.getTimeInMillis()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getIconResId() {
        // Returns 0 when the lookup throws, for example when no day exists at forecastDay.
        int iconId = 0;
        try {
            iconId = IconResolver.getIconId(
                    getDayForecast(forecastDay).conditionCode,
                    false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconId;
    }

    /**
     * Builds the upper-cased localized day name, then appends ", " and the date. The date is read
     * as yyMMdd and written as a month abbreviation and day in the default locale. If the date
     * does not parse, only the day name is returned.
     */
    private String formatDateTitle(DayForecast day) {
        String s = TemperatureFormatter.formatDayName(getActivity(), day.dayName).toUpperCase();

        SimpleDateFormat inf = new SimpleDateFormat("yyMMdd");
        SimpleDateFormat outf = new SimpleDateFormat("MMM dd");

        try {
            Date d = inf.parse(day.date);
            s += ", " + outf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    private String getTimeFormat() {
        // Picks a 24-hour pattern ("HH:mm") or a 12-hour pattern with AM/PM marker ("h:mm a") from
        // the user's preference. The pattern is then used for the sunrise and sunset labels.
        String timeFormat = WeatherPrefs.getInstance().is24HourTime(getActivity()) ? "HH:mm" : "h:mm a";
        return timeFormat;
    }


    @Override
    public void onClick(View v) {
    }
}

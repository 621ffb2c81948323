/*
 * Shows an hourly forecast list with a header giving the current condition and temperature.
 * onCreateView inflates the layout and gives the list a HourlyConditionsAdapter and a
 * HourlyScrollListener, both built with this fragment. bindHourlyRow fills one row's view holder
 * from a HourlyConditions entry, reading fonts, text colors, units and the weather provider from
 * the WeatherPrefs singleton. onResume loads the title before calling updateHeader, so the header
 * gets its title only once the fragment has resumed. updateHeader and getTransparentRes both read
 * getCurrentWeather() and этаLocationIndex from the base fragment.
 */
package com.zalrotra.weather.forecast;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotra.astro.SunTimes;
import com.zalrotra.utilities.FontLoader;
import com.zalrotra.utilities.TimeZoneUtils;
import com.zalrotra.weather.ConditionType;
import com.zalrotra.weather.IdResources;
import com.zalrotra.weather.LayoutResources;
import com.zalrotra.weather.MoonResources;
import com.zalrotra.weather.StringResources;
import com.zalrotra.weather.TemperatureFormatter;
import com.zalrotra.weather.WeatherArrays;
import com.zalrotra.weather.WeatherProvider;
import com.zalrotra.weather.base.HourFormatter;
import com.zalrotra.weather.base.PressureUnit;
import com.zalrotra.weather.base.UnitConverter;
import com.zalrotra.weather.base.VisibilityUnit;
import com.zalrotra.weather.base.WeatherPrefs;
import com.zalrotra.weather.data.HourlyConditions;
import com.zalrotra.weather.icons.IconResolver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class FragmentHourlyForecast extends BaseForecastFragment implements
        View.OnClickListener {

    /**
     * Header title text. It stays empty until onResume loads it, so any updateHeader call made
     * before then writes an empty title.
     */
    private String title = "";

    boolean enabled = true;

    public FragmentHourlyForecast() {
    }

    // fills one row of the hourly list with the given forecast entry
    static void bindHourlyRow(FragmentHourlyForecast forecast, HourlyViewHolder holder, Context context,
            HourlyConditions data, boolean isCelsius, int sunriseHour, int sunsetHour,
            VisibilityUnit visibilityUnit) {
        // Any exception is caught and printed. The views set before the failing step keep their
        // new values, and the views after it keep whatever they held before.
        try {
            // Fonts are loaded through FontLoader on every bind. Medium goes to the day, condition
            // and temperature, regular to the hour, and thin to the detail lines. The text color
            // style index passed to getTextColor is 1 for the day, 2 for the condition and 3 for
            // every other view.
            holder.dayOfWeek.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", context));
            holder.hour.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", context));
            holder.condition.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", context));
            holder.precipitation.setTypeface(FontLoader.loadTypeface("roboto-thin.ttf", context));
            holder.humidity.setTypeface(FontLoader.loadTypeface("roboto-thin.ttf", context));
            holder.pressure.setTypeface(FontLoader.loadTypeface("roboto-thin.ttf", context));
            holder.uvIndex.setTypeface(FontLoader.loadTypeface("roboto-thin.ttf", context));
            holder.details.setTypeface(FontLoader.loadTypeface("roboto-thin.ttf", context));
            holder.visibility.setTypeface(FontLoader.loadTypeface("roboto-thin.ttf", context));
            holder.temperature.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", context));
            holder.dayOfWeek.setTextColor(WeatherPrefs.getInstance().getTextColor(forecast.getActivity(), 1));
            holder.hour.setTextColor(WeatherPrefs.getInstance().getTextColor(forecast.getActivity(), 3));
            holder.condition.setTextColor(WeatherPrefs.getInstance().getTextColor(forecast.getActivity(), 2));
            holder.precipitation.setTextColor(WeatherPrefs.getInstance().getTextColor(forecast.getActivity(), 3));
            holder.humidity.setTextColor(WeatherPrefs.getInstance().getTextColor(forecast.getActivity(), 3));
            holder.pressure.setTextColor(WeatherPrefs.getInstance().getTextColor(forecast.getActivity(), 3));
            holder.uvIndex.setTextColor(WeatherPrefs.getInstance().getTextColor(forecast.getActivity(), 3));
            holder.details.setTextColor(WeatherPrefs.getInstance().getTextColor(forecast.getActivity(), 3));
            holder.visibility.setTextColor(WeatherPrefs.getInstance().getTextColor(forecast.getActivity(), 3));
            holder.temperature.setTextColor(WeatherPrefs.getInstance().getTextColor(forecast.getActivity(), 3));
            Calendar.getInstance();
            // data.date is parsed as a two-digit year, month and day with no separators.
            SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
            // The calendar starts at the current moment. If the date is null, empty or unparsable
            // it stays there, so the row shows today's weekday and is treated as today when
            // deciding the highlight.
            Calendar calendar = GregorianCalendar.getInstance();
            try {
                if (data.date != null && !data.date.equals("")) {
                    calendar.setTime(format.parse(data.date));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.dayOfWeek.setText(TemperatureFormatter.getDayName(forecast.getActivity(),
                    calendar.get(Calendar.DAY_OF_WEEK)).toUpperCase());
            // The night flag comes from the entry hour compared with the sunrise and sunset hours.
            // It chooses both the condition text and the icon variant.
            boolean isNight = SunTimes.isNight(data.hour, sunriseHour, sunsetHour);
            holder.condition.setText(TemperatureFormatter.formatHourlyCondition(forecast.getActivity(), data, isNight));
            holder.hour.setText(HourFormatter.formatHour(data.hour,
                    WeatherPrefs.getInstance().use24HourFormat(forecast.getActivity())));
            // The temperature arrives as a string. If parsing or formatting throws for any reason,
            // including a null or non-numeric value, the row shows "/".
            try {
                holder.temperature.setText(TemperatureFormatter.formatTemperature(Float.parseFloat(data.temperature),
                        isCelsius, false));
            } catch (Exception e) {
                holder.temperature.setText("/");
            }
            holder.humidity.setText(forecast.getResources().getString(StringResources.fc_humidity) + ": "
                    + data.humidity + "%");
            // For providers other than WUN and FORECA only the precipitation amount is shown. For
            // those two the probability comes first and the amount follows in parentheses, as in
            // "label: 40% (amount)".
            if (WeatherPrefs.getInstance().getWeatherProvider(forecast.getActivity()) != WeatherProvider.WUN
                    && WeatherPrefs.getInstance().getWeatherProvider(forecast.getActivity()) != WeatherProvider.FORECA) {
                holder.precipitation.setText(forecast.getResources().getString(StringResources.fc_precipitation) + ": "
                        + TemperatureFormatter.formatPrecipitation(forecast.getActivity(), data.precipitation,
                        UnitConverter.toPrecipitationUnit(WeatherPrefs.getInstance()
                                .getPrecipitationUnitPref(forecast.getActivity()))));
            } else {
                // The probability is trimmed before use. If it is null, the call throws and the
                // outer catch stops binding, so pressure, UV, visibility and the icon are left
                // unset.
                holder.precipitation.setText(forecast.getResources().getString(StringResources.fc_precipitation) + ": "
                        + data.precipitationProbability.trim() + "% ("
                        + TemperatureFormatter.formatPrecipitation(forecast.getActivity(), data.precipitation,
                        UnitConverter.toPrecipitationUnit(WeatherPrefs.getInstance()
                                .getPrecipitationUnitPref(forecast.getActivity()))) + ")");
            }
            PressureUnit pressureUnit = UnitConverter.toPressureUnit(WeatherPrefs.getInstance()
                    .getPressureUnitPref(forecast.getActivity()));
            holder.pressure.setText(TemperatureFormatter.formatPressure(forecast.getActivity(), data.pressure,
                    pressureUnit));
            // The OWM and YR providers get no UV or visibility lines; those views are set to GONE.
            // This method never sets them back to VISIBLE.
            if (WeatherPrefs.getInstance().getWeatherProvider(forecast.getActivity()) != WeatherProvider.OWM
                    && WeatherPrefs.getInstance().getWeatherProvider(forecast.getActivity()) != WeatherProvider.YR) {
                holder.uvIndex.setText(forecast.getResources().getString(StringResources.fc_uv_index) + ": "
                        + data.uvIndex);
                holder.visibility.setText(forecast.getResources().getString(StringResources.fc_visibility) + ": "
                        + TemperatureFormatter.formatVisibility(forecast.getActivity(), data.visibility,
                        visibilityUnit));
            } else {
                holder.uvIndex.setVisibility(View.GONE);
                holder.visibility.setVisibility(View.GONE);
            }
            // The icon preference decides between a built-in drawable resource id and a Drawable
            // supplied by IconResolver, in both cases chosen by condition id and the night flag.
            if (!WeatherPrefs.getInstance().useExternalIcons(forecast.getActivity())) {
                holder.icon.setImageResource(IconResolver.getIconRes(forecast.getActivity(), data.conditionId,
                        isNight));
            } else {
                holder.icon.setImageDrawable(IconResolver.getIconDrawable(forecast.getActivity(), data.conditionId,
                        isNight));
            }
            // highlight the rows of the current hour
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                int currentHour = forecast.getCurrentHour(TimeZoneUtils.getTimeZone(forecast.getLocation().timezone));
                int hour;
                // Hour 0 is treated as 24 before comparing. An entry at hour 14 lights up when the
                // current hour in the location's time zone is 14 or 15, and an entry at hour 0 is
                // compared as 24 and 25. The weekday check above uses the device's default time
                // zone.
                if (data.hour == 0) {
                    hour = 24;
                } else {
                    hour = data.hour;
                }
                if (currentHour == hour || currentHour == hour + 1) {
                    holder.currentHourMarker.setVisibility(View.VISIBLE);
                    holder.currentHourHighlight.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The adapter and the scroll listener are both constructed with this fragment.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(LayoutResources.forecast_hourly_conditions, container, false);
        ListView listView = rootView.findViewById(IdResources.listView);
        listView.setAdapter(new HourlyConditionsAdapter(this, getActivity()));
        listView.setOnScrollListener(new HourlyScrollListener(this));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WeatherPrefs prefs = WeatherPrefs.getInstance();
        // Logs the teardown through WeatherPrefs, tagged with this fragment's этаLocationIndex.
        prefs.logMessage(getActivity(), "[wfa] fragment.onDestroyView " + этаLocationIndex);
    }

    @Override
    public void onResume() {
        super.onResume();

        // set title
        Resources r = getResources();
        // The title must be assigned before updateHeader runs, because updateHeader only copies
        // this field into the title view.
        title = r.getString(StringResources.forecast_hourlyForecast);

        // update header
        updateHeader();
    }

    @Override
    public final void refresh() {
        // Only the header is rebuilt here; the list rows are not rebound.
        updateHeader();
    }

    @Override
    public final void updateHeader() {
        try {
            // With no current weather the header is left exactly as it was.
            if (getCurrentWeather() == null) {
                return;
            }

            try {

                // getResources and getView are only used while the fragment is attached. If
                // getView still returns null, the resulting exception is caught below.
                if (isAdded()) {

                    Resources r = getResources();
                    TextView titleTextView = getView().findViewById(IdResources.fccTitle);
                    TextView condTextView = getView().findViewById(IdResources.fccCondition);
                    TextView tempTextView = getView().findViewById(IdResources.fccTemperature);
                    TextView degreeTextView = getView().findViewById(IdResources.fccDegreeText);

                    Typeface font1 = FontLoader.loadTypeface("roboto-regular.ttf", getActivity());
                    Typeface font2 = FontLoader.loadTypeface("roboto-medium.ttf", getActivity());
                    Typeface font3 = FontLoader.loadTypeface("roboto-thin.ttf", getActivity());
                    titleTextView.setTypeface(font1);
                    condTextView.setTypeface(font2);
                    tempTextView.setTypeface(font3);
                    degreeTextView.setTypeface(font3);

                    titleTextView.setText(title);

                    // The temperature is cleared first, so if a later step throws, the view stays
                    // empty instead of keeping a stale reading.
                    tempTextView.setText("");

                    WeatherPrefs prefs = WeatherPrefs.getInstance();
                    // For WUN, when the condition array's CLOUDS_SUNNY entry reads exactly
                    // "Sunny", the provider's raw conditionText is shown. Otherwise, and for every
                    // other provider, the condition is formatted from the weather data and the
                    // night state of этаLocationIndex.
                    if (prefs.getWeatherProvider(getActivity()) == WeatherProvider.WUN) {
                        String[] cond = r.getStringArray(WeatherArrays.weather_conditions);
                        if (cond[ConditionType.CLOUDS_SUNNY.index].equals("Sunny")) {
                            condTextView.setText(getCurrentWeather().getWeatherData().conditionText);
                        } else {
                            condTextView.setText(TemperatureFormatter.formatCondition(getActivity(),
                                    getCurrentWeather(), isNightTime(этаLocationIndex)));
                        }
                    } else {
                        condTextView.setText(TemperatureFormatter.formatCondition(getActivity(),
                                getCurrentWeather(), isNightTime(этаLocationIndex)));
                    }

                    boolean isCelsiusUnit = prefs.isCelsius(getActivity());
                    String unitLetter;

                    // The unit letter C or F goes into its own degree view. The number itself is
                    // formatted with the same false flag used in the list rows.
                    if (isCelsiusUnit)
                        unitLetter = "C";
                    else
                        unitLetter = "F";

                    tempTextView.setText(TemperatureFormatter.formatTemperature(
                            getCurrentWeather().getWeatherData().temperature, isCelsiusUnit, false) + "");
                    degreeTextView.setText(unitLetter);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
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
    public final int getTransparentRes() {
        // Returns 0 whenever any step throws, for example when there is no current weather.
        int pane_id = 0;
        try {
            getActivity();
            pane_id = IconResolver.getTransparentRes((getCurrentWeather().getWeatherData().iconCode), isNightTime(этаLocationIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pane_id;
    }
}

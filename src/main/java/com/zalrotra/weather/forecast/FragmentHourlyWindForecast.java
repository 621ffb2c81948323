/*
 * Shows an hourly wind list with a header giving the current Beaufort description, wind speed and
 * direction arrow. onCreateView inflates the layout and gives the list a WindConditionsAdapter and
 * a WindScrollListener, both built with this fragment. bindWindRow fills one row's view holder
 * from a HourlyConditions entry using the WindUnit passed in. onResume loads the title before
 * calling updateHeader, and refresh reruns only updateHeader. Both updateHeader and
 * getTransparentRes read getCurrentWeather() and этаLocationIndex from the base fragment.
 */
package com.zalrotra.weather.forecast;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotra.utilities.FontLoader;
import com.zalrotra.utilities.TimeZoneUtils;
import com.zalrotra.weather.IdResources;
import com.zalrotra.weather.LayoutResources;
import com.zalrotra.weather.MoonResources;
import com.zalrotra.weather.StringResources;
import com.zalrotra.weather.TemperatureFormatter;
import com.zalrotra.weather.base.HourFormatter;
import com.zalrotra.weather.base.UnitConverter;
import com.zalrotra.weather.base.WeatherPrefs;
import com.zalrotra.weather.base.WindUnit;
import com.zalrotra.weather.data.HourlyConditions;
import com.zalrotra.weather.icons.IconResolver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class FragmentHourlyWindForecast extends BaseForecastFragment implements
        View.OnClickListener {

    /**
     * Header title. It is empty until onResume sets it from resources.
     */
    private String title = "";

    boolean enabled = true;

    public FragmentHourlyWindForecast() {
    }

    // fills one row of the hourly wind list with the given forecast entry
    static void bindWindRow(FragmentHourlyWindForecast forecast, WindViewHolder holder, Context context,
            HourlyConditions data, WindUnit windUnit) {
        // Exceptions are caught and printed, so a failure partway through leaves the later views
        // of the row unchanged.
        try {
            holder.dayOfWeek.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", context));
            holder.hour.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", context));
            holder.beaufortDescription.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", context));
            holder.windText.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", context));
            holder.dayOfWeek.setTextColor(WeatherPrefs.getInstance().getTextColor(forecast.getActivity(), 1));
            holder.hour.setTextColor(WeatherPrefs.getInstance().getTextColor(forecast.getActivity(), 3));
            holder.beaufortDescription.setTextColor(WeatherPrefs.getInstance().getTextColor(forecast.getActivity(), 3));
            holder.windText.setTextColor(WeatherPrefs.getInstance().getTextColor(forecast.getActivity(), 3));
            Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
            Calendar calendar = GregorianCalendar.getInstance();
            try {
                if (data.date != null && !data.date.equals("")) {
                    // Dates use the two-digit year, month and day pattern. When the date is
                    // missing or unparsable, the calendar stays at now and the row counts as
                    // today.
                    calendar.setTime(format.parse(data.date));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.dayOfWeek.setText(TemperatureFormatter.getDayName(forecast.getActivity(),
                    calendar.get(Calendar.DAY_OF_WEEK)).toUpperCase());
            // The raw speed is labelled as km/h and joined with the direction into one string
            // before formatWind gets the target unit. For example, speed 20 with direction NE
            // becomes "20 kmph NE".
            String windDescription = TemperatureFormatter.formatWind(forecast.getActivity(),
                    data.windSpeed + " kmph " + data.windDirection, windUnit, true);
            holder.hour.setText(HourFormatter.formatHour(data.hour,
                    WeatherPrefs.getInstance().use24HourFormat(forecast.getActivity())));
            // The Beaufort index is added to the first string id and the first icon id. Those
            // resources must therefore have consecutive ids in scale order; a range of 5 picks
            // beaufort_00 + 5 and ic_wind_b_00 + 5.
            int windRange = TemperatureFormatter.getBeaufortScale(forecast.getActivity(), data.windSpeed);
            holder.beaufortDescription.setText(forecast.getResources().getString(StringResources.beaufort_00 + windRange));
            holder.beaufortIcon.setImageResource(windRange + MoonResources.ic_wind_b_00);
            // Both markers are hidden first, so a row shows them only if the check below matches.
            holder.currentHourMarker.setVisibility(View.GONE);
            holder.currentHourHighlight.setVisibility(View.GONE);
            // highlight the row of the current hour
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
                    && forecast.getCurrentHour(TimeZoneUtils.getTimeZone(forecast.getLocation().timezone))
                    == (data.hour == 0 ? 24 : data.hour)) {
                // Only an exact hour match highlights the row, with hour 0 compared as 24. At
                // current hour 14, only the entry for hour 14 is marked.
                holder.currentHourMarker.setVisibility(View.VISIBLE);
                holder.currentHourHighlight.setVisibility(View.VISIBLE);
            }
            holder.windText.setText(windDescription);
            // The arrow icon is chosen from the wind direction in degrees.
            holder.directionIcon.setImageResource(TemperatureFormatter.getWindDirectionIcon(data.windDegree));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(LayoutResources.forecast_hourly_wind_conditions, container, false);
        ListView listView = rootView.findViewById(IdResources.listView);
        listView.setAdapter(new WindConditionsAdapter(this, getActivity()));
        listView.setOnScrollListener(new WindScrollListener(this));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WeatherPrefs prefs = WeatherPrefs.getInstance();
        prefs.logMessage(getActivity(), "[wfa] fragment.onDestroyView " + этаLocationIndex);
    }

    @Override
    public void onResume() {
        super.onResume();

        // set title
        Resources r = getResources();
        title = r.getString(StringResources.forecast_windForecast);

        // update header
        updateHeader();
    }

    @Override
    public final void refresh() {
        updateHeader();
    }

    @Override
    public final void updateHeader() {
        try {
            // With no current weather the header is left unchanged.
            if (getCurrentWeather() == null) {
                return;
            }

            try {

                // There is no attachment check here. If the fragment is detached or a view is
                // missing, the exception is caught below.
                Resources r = getResources();
                TextView titleTextView = getView().findViewById(IdResources.fccTitle);
                TextView conditionTextView = getView().findViewById(IdResources.fccWind);
                ImageView arrowImageView = getView().findViewById(IdResources.fccWindIcon);

                // set fonts
                Typeface font1 = FontLoader.loadTypeface("roboto-regular.ttf", getActivity());
                Typeface font2 = FontLoader.loadTypeface("roboto-medium.ttf", getActivity());

                titleTextView.setTypeface(font1);
                titleTextView.setText(title);

                conditionTextView.setTypeface(font2);

                // The Beaufort index comes from windSpeed, while the displayed text formats
                // windSpeedValue in the unit chosen in preferences. The two are shown as
                // "description, speed".
                int windRange = TemperatureFormatter.getBeaufortScale(getActivity(), getCurrentWeather().getWeatherData().windSpeed);
                String windDescription = TemperatureFormatter.formatWind(getActivity(), getCurrentWeather().getWeatherData().windSpeedValue,
                        UnitConverter.toWindUnit(WeatherPrefs.getInstance().getWindUnitPref(getActivity())), true);
                // This relies on the same consecutive string ids starting at beaufort_00 as the
                // rows do.
                int stringResId = windRange + StringResources.beaufort_00;
                String bForceDescription = r.getString(stringResId);
                conditionTextView.setText(bForceDescription + ", " + windDescription);

                int windDirection = TemperatureFormatter.getWindDirectionIcon(getCurrentWeather().getWeatherData().windBearing);
                arrowImageView.setImageResource(windDirection);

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
    public final int getTransparentRes() {
        // Returns 0 whenever any step throws, for example when there is no current weather.
        int pane_id = 0;
        try {
            getActivity();
            pane_id = IconResolver.getTransparentRes(getCurrentWeather().getWeatherData().iconCode, isNightTime(этаLocationIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pane_id;
    }
}

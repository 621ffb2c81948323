/*
 * Daily forecast list fragment. onCreateView inflates the layout and attaches a ForecastAdapter,
 * an item click listener and a scroll listener, each given this fragment. bindDayView fills one
 * row holder from a DayForecast, using the theme's fonts and colors and the user's unit, date and
 * provider settings. onResume sets the header title and then calls updateHeader, which shows the
 * current location's summary and temperature; refresh redraws only that header. getTransparentRes
 * returns the current condition's icon for day or night.
 */
package com.zalrotra.weather.forecast;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotra.utilities.FontLoader;
import com.zalrotra.weather.IdResources;
import com.zalrotra.weather.LayoutResources;
import com.zalrotra.weather.MoonResources;
import com.zalrotra.weather.StringResources;
import com.zalrotra.weather.TemperatureFormatter;
import com.zalrotra.weather.WeatherProvider;
import com.zalrotra.weather.data.DayForecast;
import com.zalrotra.weather.helpers.TimeFormatter;
import com.zalrotra.weather.helpers.UnitParser;
import com.zalrotra.weather.helpers.WeatherPrefs;
import com.zalrotra.weather.helpers.WindSpeedUnit;
import com.zalrotra.weather.icons.IconResolver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FragmentFutureForecast extends BaseForecastFragment
{
	
	// Header for the Fragment
	private String title = "";
	
	boolean enabled = true;

	// Fills one row of the daily forecast list
	static void bindDayView(FragmentFutureForecast fragment, ForecastViewHolder holder, Context context,
			DayForecast forecast, boolean isMetric, String timeFormat)
	{
		try {
			holder.dayOfWeek.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", context));
			holder.date.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			holder.condition.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", context));
			holder.highTemp.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", context));
			holder.lowTemp.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", context));
			holder.precipitation.setTypeface(FontLoader.getTypeface("roboto-thin.ttf", context));
			holder.humidity.setTypeface(FontLoader.getTypeface("roboto-thin.ttf", context));
			holder.sunrise.setTypeface(FontLoader.getTypeface("roboto-thin.ttf", context));
			holder.sunset.setTypeface(FontLoader.getTypeface("roboto-thin.ttf", context));
			holder.additionalInfo.setTypeface(FontLoader.getTypeface("roboto-thin.ttf", context));
			holder.wind.setTypeface(FontLoader.getTypeface("roboto-thin.ttf", context));
			holder.dayOfWeek.setTextColor(WeatherPrefs.getInstance().getTextColor(fragment.getActivity(), 1));
			holder.date.setTextColor(WeatherPrefs.getInstance().getTextColor(fragment.getActivity(), 3));
			holder.condition.setTextColor(WeatherPrefs.getInstance().getTextColor(fragment.getActivity(), 2));
			holder.highTemp.setTextColor(WeatherPrefs.getInstance().getTextColor(fragment.getActivity(), 3));
			holder.lowTemp.setTextColor(WeatherPrefs.getInstance().getTextColor(fragment.getActivity(), 3));
			holder.precipitation.setTextColor(WeatherPrefs.getInstance().getTextColor(fragment.getActivity(), 3));
			holder.humidity.setTextColor(WeatherPrefs.getInstance().getTextColor(fragment.getActivity(), 3));
			holder.sunrise.setTextColor(WeatherPrefs.getInstance().getTextColor(fragment.getActivity(), 3));
			holder.sunset.setTextColor(WeatherPrefs.getInstance().getTextColor(fragment.getActivity(), 3));
			holder.additionalInfo.setTextColor(WeatherPrefs.getInstance().getTextColor(fragment.getActivity(), 3));
			holder.wind.setTextColor(WeatherPrefs.getInstance().getTextColor(fragment.getActivity(), 3));
			holder.highTemp.setText(TemperatureFormatter.formatTemperature(forecast.tempHigh, isMetric, false));
			holder.lowTemp.setText(TemperatureFormatter.formatTemperature(forecast.tempLow, isMetric, false));
			holder.condition.setText(TemperatureFormatter.formatForecastSummary(fragment.getActivity(), forecast,
					fragment.isNightTime(fragment.locationIndex)));
			holder.dayOfWeek.setText(TemperatureFormatter.getDayName(fragment.getActivity(), forecast.dayOfWeek).toUpperCase());
			// highlight today's row
			if (Integer.parseInt(forecast.date.substring(4, 6)) == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
				holder.todayMarker.setVisibility(View.VISIBLE);
				holder.todayHighlight.setVisibility(View.VISIBLE);
			} else {
				holder.todayMarker.setVisibility(View.GONE);
				holder.todayHighlight.setVisibility(View.GONE);
			}
			try {
				// Reformats the date with the user's date format. If parsing fails, falls back to
				// month/day built directly from the string.
				Date date = new SimpleDateFormat("yyMMdd").parse(forecast.date);
				holder.date.setText(new SimpleDateFormat(WeatherPrefs.getInstance().getDateFormat(fragment.getActivity())).format(date));
			} catch (Exception e) {
				holder.date.setText(forecast.date.substring(2, 4) + "/" + forecast.date.substring(4, 6));
			}
			// Uses a resource id when no icon pack is enabled; with an icon pack, loads the
			// drawable from the pack instead.
			if (!WeatherPrefs.getInstance().useIconPack(fragment.getActivity())) {
				holder.icon.setImageResource(IconResolver.getForecastIconRes(fragment.getActivity(), forecast.conditionId, false));
			} else {
				holder.icon.setImageResource(MoonResources.trans);
				holder.icon.setImageDrawable(IconResolver.getForecastIconDrawable(fragment.getActivity(), forecast.conditionId, false));
			}
			holder.humidity.setText(fragment.getResources().getString(StringResources.fc_humidity) + ": " + forecast.humidity + "%");
			// Sunrise and sunset are shown only for the WUN and FORECA providers and hidden for
			// all others.
			if (WeatherPrefs.getInstance().getProvider(fragment.getActivity()) != WeatherProvider.WUN
					&& WeatherPrefs.getInstance().getProvider(fragment.getActivity()) != WeatherProvider.FORECA) {
				holder.sunrise.setVisibility(View.GONE);
				holder.sunset.setVisibility(View.GONE);
			} else {
				holder.sunrise.setText(fragment.getResources().getString(StringResources.fc_sunrise) + ": "
						+ TimeFormatter.formatTime(forecast.sunrise, timeFormat));
				holder.sunset.setText(fragment.getResources().getString(StringResources.fc_sunset) + ": "
						+ TimeFormatter.formatTime(forecast.sunset, timeFormat));
			}
			if (WeatherPrefs.getInstance().getProvider(fragment.getActivity()) != WeatherProvider.WUN
					&& WeatherPrefs.getInstance().getProvider(fragment.getActivity()) != WeatherProvider.FORECA) {
				// Other providers show "/" in place of a precipitation value.
				holder.precipitation.setText(fragment.getResources().getString(StringResources.fc_precipitation) + ": /");
			} else {
				holder.precipitation.setText(fragment.getResources().getString(StringResources.fc_precipitation) + ": "
						+ forecast.precipitationProbability.trim() + "% (" + TemperatureFormatter.formatPrecipitation(fragment.getActivity(),
						forecast.precipitationAmount,
						UnitParser.parsePrecipitationUnit(WeatherPrefs.getInstance().getPrecipitationUnit(fragment.getActivity()))) + ")");
			}
			WindSpeedUnit windUnit = UnitParser.parseWindSpeedUnit(WeatherPrefs.getInstance()
					.getWindSpeedUnit(fragment.getActivity()));
			// The speed is passed as "<speed> kmph <direction>", so formatWind treats
			// forecast.windSpeed as km/h and converts it to the chosen unit.
			String windText = TemperatureFormatter.formatWind(fragment.getActivity(),
					forecast.windSpeed + " kmph " + forecast.windDirection, windUnit, true);
			holder.wind.setText(fragment.getResources().getString(StringResources.fc_wind) + ": " + windText);
			try {
				holder.windDirectionIcon.setImageResource(TemperatureFormatter.getWindDirectionIcon(forecast.windDegree));
			} catch (NumberFormatException e) {
				holder.windDirectionIcon.setImageResource(TemperatureFormatter.getWindDirectionIcon(forecast.windDegree));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(LayoutResources.forecast_forecast_conditions, container, false);
		ListView listView = (ListView) 	rootView.findViewById(IdResources.listView);

		// The adapter and both listeners keep a reference to this fragment and use it to read its
		// data.
		listView.setAdapter(new ForecastAdapter(this, getActivity()));
		listView.setOnItemClickListener(itemClickListener );

		listView.setOnScrollListener(new ForecastScrollListener(this, listView));

		return rootView;
	}


	
	// item listener for the forecast list
	AdapterView.OnItemClickListener itemClickListener = new ForecastItemClickListener(this);

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		WeatherPrefs.getInstance().log(getActivity(), "[wfa] fragment.onDestroyView " + locationIndex);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The title must be set before updateHeader runs, because the header reads it.
		title = getResources().getString(StringResources.forecast_dailyForecast);
		updateHeader();
	}
	
	@Override
	public final void refresh() {
		updateHeader();
	}

	@Override
	public final void updateHeader() {
		// The outer catch also covers getCurrentWeather failing, for example when there are no
		// locations.
		try {
            if (getCurrentWeather() == null) {
				return;
			}	
			try {
				// Returns early when the view is not yet created or has already been destroyed, so
				// refresh is harmless at those times.
				if (getView() == null) {					
					return;
				}
				TextView currentCondition = (TextView) getView().findViewById(IdResources.fccTitle);
				TextView forecastCondition = (TextView) getView().findViewById(IdResources.fccCondition);
				TextView fccTemperature = (TextView) getView().findViewById(IdResources.fccTemperature);
				TextView fccDegreeText = (TextView) getView().findViewById(IdResources.fccDegreeText);
				currentCondition.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", getActivity()));
				forecastCondition.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));
				fccTemperature.setTypeface(FontLoader.getTypeface("roboto-thin.ttf", getActivity()));
				fccDegreeText.setTypeface(FontLoader.getTypeface("roboto-thin.ttf", getActivity()));
				String degree;
				currentCondition.setText(title );	

				// Cleared first so a formatting failure below does not leave an old temperature on
				// screen.
				fccTemperature.setText("");
				forecastCondition.setText(TemperatureFormatter.formatSummary(getActivity(), getCurrentWeather(), isNightTime(locationIndex)));

				boolean tempIsMetric = WeatherPrefs.getInstance().isMetric(getActivity());
                // The degree letter follows the same metric preference used to format the
                // temperature.
                degree = tempIsMetric ? "C" : "F";
				fccTemperature.setText(TemperatureFormatter.formatTemperature(
						getCurrentWeather().getDayForecast().temperature,
                        tempIsMetric, false));
				fccDegreeText.setText(degree);

			} catch (Exception e) {
				e.printStackTrace();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final int getTransparentRes() {
        // Returns 0 if the weather or the icon lookup fails.
        int transp = 0;
        try {
            getActivity();

            transp = IconResolver.getIconRes(getCurrentWeather()
				.getDayForecast().condition, isNightTime(locationIndex)
				);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transp;
	}


}

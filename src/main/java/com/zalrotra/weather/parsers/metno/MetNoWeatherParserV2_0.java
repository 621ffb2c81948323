/*
 * Turns a JSON forecast feed (a "properties" object holding a "timeseries" array) into a
 * WeatherDataV2. It can first seed the hourly list with today's earlier hours taken from the
 * location's stored data. It then appends one hourly condition per feed entry, fills the current
 * condition from the first feed entry, and splits the hours by local date into daily forecasts
 * whose values are aggregated per day. The methods share state through the mutable fields
 * (hourOffset, localHourCount and the three condition references), so hourOffset must be set
 * before parseWeatherData runs, and each parse resets localHourCount.
 */
package com.zalrotra.weather.parsers.metno;

import android.content.Context;
import android.text.TextUtils;

import com.zalrotra.common.location.MyManualLocation;
import com.zalrotra.common.network.WebService;
import com.zalrotra.common.weather.BaseWeatherUtilities;
import com.zalrotra.logger.LogHelper;
import com.zalrotra.utilities.WeatherUtilities;
import com.zalrotra.weather.data.WeatherCurrentConditionV2;
import com.zalrotra.weather.data.WeatherDataV2;
import com.zalrotra.weather.data.WeatherDetailedConditionV2;
import com.zalrotra.weather.data.WeatherForecastConditionV2;
import com.zalrotra.weather.data.WeatherHourlyCondition;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetNoWeatherParserV2_0 {

    public final WebService webService;
    public final int mode;
    public final String language;
    public final boolean localDataEnabled;
    public final Context context;
    public final int windowHours;
    /**
     * Hours added to each entry's UTC hour to get its local hour and date. The default of 0 leaves
     * the feed in UTC.
     */
    public int hourOffset = 0;
    /**
     * Count of carried-over past hours placed before the feed hours. fillCurrentCondition uses it
     * as the index of the first feed entry.
     */
    private int localHourCount = 0;
    /**
     * Working references shared across methods. addHourlyCondition sets currentCondition and
     * detailedCondition, and parseWeatherData uses forecastCondition for the day being built and
     * still holds it when the parse ends.
     */
    public WeatherCurrentConditionV2 currentCondition = null;
    public WeatherDetailedConditionV2 detailedCondition = null;
    public WeatherForecastConditionV2 forecastCondition = null;

    /**
     * Starting values for the running max and min in aggregateForecast. They lie outside any real
     * temperature, so the first hour replaces both.
     */
    public final float maxTemp = -1000;
    public final float minTemp = 1000;

    public MetNoWeatherParserV2_0(WebService webService, int mode, String langCode, Context context, boolean localDataEnabled, int windowHours) {
        this.webService = webService;
        this.mode = mode;
        this.language = langCode;
        this.context = context;
        this.localDataEnabled = localDataEnabled;
        this.windowHours = windowHours;
    }

    /**
     * Returns defaultValue when the key is absent, when its value reads as the text null, or when
     * reading it throws JSONException. Otherwise it returns the value's string form.
     */
    public static String getJsonString(String key, String defaultValue, JSONObject jsonObject) {

        String str = defaultValue;

        try {
            if (jsonObject.has(key)) {
                if (!jsonObject.getString(key).equals("null")) {
                    str = jsonObject.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Null or empty text gives 0, and unparsable text gives 0 after printing the stack trace, so
     * this method never throws NumberFormatException.
     */
    public static float parseFloatOrZero(String str) {
        float val = 0;
        try {
            if (!TextUtils.isEmpty(str)) {
                val = Float.parseFloat(str);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Lazily creates the current condition and a detailed condition when they are absent, then
     * appends a fresh hourly entry to the last detailed condition for the caller to fill. When
     * local data already created detailed condition 0, feed hours land after the past hours in the
     * same list.
     */
    public final WeatherHourlyCondition addHourlyCondition(WeatherDataV2 data) {

        currentCondition = data.getCurrentCondition();
        if (currentCondition == null) {
            data.setCurrentCondition(new WeatherCurrentConditionV2());
            currentCondition = data.getCurrentCondition();
        }

        detailedCondition = data.getLastDetailedCondition();
        if (detailedCondition == null) {
            data.getDetailedConditions().add(new WeatherDetailedConditionV2());
            detailedCondition = data.getLastDetailedCondition();
        }

        // add hourly condition
        WeatherHourlyCondition hourlyCondition = new WeatherHourlyCondition();
        detailedCondition.hourlyConditions.add(hourlyCondition);

        return hourlyCondition;
    }

    /**
     * Aggregates hourly entries firsth..lasth (inclusive) of the first detailed condition into one
     * day's forecast. Humidity, pressure and wind speed are plain averages over duration, wind
     * direction is a vector mean; rain is summed; temperature gives the min and max. Both indices must be valid, and
     * duration is at least 1 when firsth <= lasth.
     */
    public final void aggregateForecast(WeatherDataV2 data, MyManualLocation location, WeatherForecastConditionV2 forecastCondition, int firsth, int lasth) {
        // Counts how often each condition id occurs in the range. The most frequent id becomes the
        // day's condition.
        HashMap<Integer, Integer> map = new HashMap<>();
        int condition = 0;
        float max = maxTemp, min = minTemp, temp = 0, rain = 0, humidity = 0,
                pressure = 0, wind = 0;
        int wnddegr = 0;
        double windSin = 0, windCos = 0;

        // Averages divide by this count. Hours whose humidity is empty add nothing to the sum but
        // still count here.
        int duration = lasth - firsth + 1;
        for (int i = firsth; i <= lasth; i++) {
            WeatherHourlyCondition hc = data.getFirstDetailedCondition().getHourlyCondition(i);

            // condition
            condition = hc.conditionId;
            if (!map.containsKey(condition)) {
                map.put(condition, 1);
            } else {
                // Increments the existing count for this id; for example, a second hour with id 3
                // turns 3→1 into 3→2.
                int cntOld = map.get(condition);
                map.remove(condition);
                map.put(condition, cntOld + 1);
            }
            // temp
            try {
                temp = parseFloatOrZero(hc.tempCelsius);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Thanks to the sentinels, the first hour sets both bounds. Hours of 9, 14 and 11 end
            // with min 9 and max 14.
            if (temp < min) {
                min = temp;
            }
            if (temp > max) {
                max = temp;
            }
            try {
                rain += parseFloatOrZero(hc.precipitationMM);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (!hc.humidity.isEmpty()) {
                try {
                    humidity += parseFloatOrZero(hc.humidity);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            try {
                pressure += parseFloatOrZero(hc.pressureMb);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                wind += parseFloatOrZero(hc.windSpeedKmph);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                double rad = Math.toRadians(parseFloatOrZero(hc.windDir));
                windSin += Math.sin(rad);
                windCos += Math.cos(rad);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // set forecast condition data
        forecastCondition.iconURL = "";
        // find condition that repeats the most often
        int conditionCnt = 0;
        // Only a strictly larger count replaces the winner, so on a tie the id met first in
        // HashMap iteration order wins. An empty map leaves the last hour's id, or 0 when the loop
        // never ran.
        for (Map.Entry<Integer, Integer> item : map.entrySet()) {
            if (item.getValue() > conditionCnt) {
                conditionCnt = item.getValue();
                condition = item.getKey();
            }
        }
        forecastCondition.conditionId = condition;
        forecastCondition.description = "";
        forecastCondition.tempMaxCelsius = Math.round(max);
        forecastCondition.tempMinCelsius = Math.round(min);
        // Keeps the min below the max when both round to the same value; if every hour reads 12,
        // the forecast shows max 12 and min 11.
        if (forecastCondition.tempMinCelsius == forecastCondition.tempMaxCelsius) {
            forecastCondition.tempMinCelsius = forecastCondition.tempMinCelsius - 1;
        }
        forecastCondition.precipitationProb = "0";
        // Total rain is truncated, not rounded, so 3.9 mm becomes "3".
        forecastCondition.precipitationMm = String.valueOf((int) rain);
        // Integer truncation of the mean: humidity summing to 170 over 3 hours gives 56.
        forecastCondition.humidity = String.valueOf((int) (humidity / duration));
        forecastCondition.pressureCityLevelMb = forecastCondition.pressureMb = String.valueOf((int) (pressure / duration));
        forecastCondition.windSpeedKmph = String.valueOf((int) (wind / duration));
        // This is a vector mean of the directions, so hours at 350 and 10 degrees average to 0.
        wnddegr = ((int) Math.round(Math.toDegrees(Math.atan2(windSin, windCos))) + 360) % 360;
        forecastCondition.windShort = BaseWeatherUtilities.getWindDirectionName(forecastCondition.windDir = "" + wnddegr);
        forecastCondition.windGust = forecastCondition.windShort;

        // Sun and moon times for the day are derived from the location's coordinates and timezone.
        BaseWeatherUtilities.fillDayAstronomy(forecastCondition, location.latitude, location.longitude, location.timezone);
    }

    public final WeatherDataV2 parseWeatherData(StringBuilder allData, boolean useLegacyToken, MyManualLocation location) {
        WeatherDataV2 data = new WeatherDataV2();
        // Reset so that a previous parse's count does not shift the current-condition index.
        localHourCount = 0;

        // the WeatherDataV2 object contains 1 WeatherDetailedConditionV2 (today hourly data) +
        // the forecast days (avg daily values) + current data where sunrise / sunset is stored

        // add local conditions
        if (localDataEnabled) {
            try {
                // The stored hourly list from the last fetch. getHourlyIndex gives the position of
                // the current hour in it, so entries before that index are past hours.
                List<WeatherHourlyCondition> localConditionList = location.weatherData.getDetailedCondition(0).hourlyConditions;
                int numPrevConditions = WeatherUtilities.INSTANCE.getHourlyIndex(context, useLegacyToken, location.weatherData, windowHours);

                // add previous conditions starting from the beginning of the day
                ArrayList<WeatherHourlyCondition> filteredHourlyConditions = new ArrayList<>();
                // The current hour's date decides which past hours qualify. An index outside the
                // list throws here, and the catch below then skips local data entirely.
                String dateToAdd = localConditionList.get(numPrevConditions).localDate;
                // Deduplicates by local hour, keeping the first entry seen for each hour.
                HashSet<Integer> timesAdded = new HashSet<>();
                for (int i = 0; i < numPrevConditions; i++) {
                    WeatherHourlyCondition prevCondition = localConditionList.get(i);
                    // Skips earlier hours from a different day, so only the current
                    // day's past hours are kept.
                    if (!prevCondition.localDate.equals(dateToAdd)) {
                        continue;
                    }
                    if (!timesAdded.contains(prevCondition.localTime)) {
                        filteredHourlyConditions.add(prevCondition);
                        timesAdded.add(prevCondition.localTime);
                    }
                }
                // Creating detailed condition 0 here makes addHourlyCondition append the feed
                // hours after these past hours.
                data.getDetailedConditions().add(new WeatherDetailedConditionV2());
                data.getDetailedCondition(0).hourlyConditions.addAll(filteredHourlyConditions);
                // Tells fillCurrentCondition how many leading entries to skip to reach the first
                // feed hour.
                localHourCount = filteredHourlyConditions.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // add hourly and daily conditions
        try {
            // hourly conditions
            JSONObject jObj = new JSONObject(allData.toString());
            JSONObject firstObj = jObj.getJSONObject("properties");
            // Each element carries a "time" and a "data" object with instant details and optional
            // next-period summaries.
            JSONArray secondObj = firstObj.getJSONArray("timeseries");

            // now we have an array containing hourly forecasts data
            for (int i = 0; i < secondObj.length(); i++) {

                JSONObject hourlyForecast = (JSONObject) secondObj.get(i);
                // separate each hourly forecast
                WeatherHourlyCondition hc = addHourlyCondition(data);
                // Failures inside a single entry are logged there, and the partly filled hour
                // stays in the list.
                parseTimeseriesEntry(hc, hourlyForecast);
            }

            // Runs after all hours are appended, because it indexes past the local hours into the
            // full list.
            fillCurrentCondition(data, location);

        } catch (JSONException je) {
            LogHelper.logException(je);
            // Returns null only when no detailed condition exists; otherwise hours gathered before
            // the error, such as local ones, are still turned into forecasts.
            if (data.getFirstDetailedCondition() == null) {
                return null;
            }
        }

        // daily conditions
        WeatherDetailedConditionV2 hourlyConditionsToday = data.getFirstDetailedCondition();
        int hourCount = hourlyConditionsToday.getHourlyConditions().size();
        ArrayList<WeatherHourlyCondition> hourlyConditions = hourlyConditionsToday.getHourlyConditions();

        String currentDate = "";
        String localDate = "";
        int firsth = 0;

        // Walks the hours and starts a new day whenever the local date changes. With dates
        // A,A,B,B,B, hours 0..1 are aggregated into A at h=2, a forecast is created for B, and B's
        // hours 2..4 are aggregated after the loop.
        for (int h = 0; h < hourCount; h++) {

            localDate = hourlyConditions.get(h).localDate;

            if (!localDate.equals(currentDate)) {
                // The null check skips the first date, which has no earlier forecast to close.
                if (h > 0 && forecastCondition != null) {
                    // when reaching this point, the day forecast from h-1 reference (lasth) is complete
                    // and forecast from h index (current date) just started
                    // aggregate forecast using data from firsth to lasth

                    aggregateForecast(data, location, forecastCondition, firsth, h - 1);
                }

                // A date that starts on the very last hour gets no forecast of its own. Its hour
                // is left out of every forecast.
                if (h < hourCount - 1) {
                    data.getForecastConditions().add(new WeatherForecastConditionV2());

                    // set date / day for the forecast
                    forecastCondition = data.getLastForecastCondition();
                    forecastCondition.localDate = localDate;
                    forecastCondition.dayofWeekInt = BaseWeatherUtilities.getDayOfWeekIndex(localDate);
                    forecastCondition.dayofWeek = BaseWeatherUtilities.getDayOfWeekName(forecastCondition.dayofWeekInt);
                    forecastCondition.weekday = forecastCondition.dayofWeek;
                }

                firsth = h;
                currentDate = localDate;
            }
        }

        // last day forecast
        if (firsth < hourCount - 1 || firsth == 0) {
            aggregateForecast(data, location, forecastCondition, firsth, hourCount - 1);
        }

        // now, we set our starting date/day/save some data
        forecastCondition = data.getFirstForecastCondition();
        detailedCondition.dayofWeekUtc = detailedCondition.dayofWeekLocal = forecastCondition.dayofWeekInt;
        detailedCondition.localDate = forecastCondition.localDate;
        detailedCondition.weekdayUtc = detailedCondition.weekdayLocal = forecastCondition.weekday;
        // moonrise / moonset
        try {
            currentCondition.moonrise = data.getForecastCondition(0).moonrise;
            currentCondition.moonset = data.getForecastCondition(0).moonset;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public final void fillCurrentCondition(WeatherDataV2 data, MyManualLocation location) {
        WeatherHourlyCondition firstconditions;
        // fill current condition
        try {
            // This uses the first feed entry, after any carried-over past hours.
            firstconditions = detailedCondition.getHourlyCondition(localHourCount);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        if (firstconditions == null) return;

        // This object was created by addHourlyCondition when the first hour was appended.
        currentCondition = data.getCurrentCondition();

        // get date
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        Calendar c = Calendar.getInstance();
        currentCondition.localDate = sdf.format(c.getTime());

        // get sunrise / sunset
        currentCondition.sunrise = SunHelper.getSunTime(location.latitude, location.longitude, location.timezoneNormalized, true);
        currentCondition.sunset = SunHelper.getSunTime(location.latitude, location.longitude, location.timezoneNormalized, false);

        // The hourly temperature is already a rounded integer string, so "13" gives 13.
        currentCondition.tempCelsius = Math.round(Double.parseDouble(firstconditions.tempCelsius));
        currentCondition.dayofWeek = "";
        currentCondition.humidity = firstconditions.humidity;
        currentCondition.pressureCityLevelMb = currentCondition.pressureMb = firstconditions.pressureMb;
        try {
            // The feels-like text is rounded to a whole number; text that cannot be parsed becomes
            // 0.
            currentCondition.feelsLikeCelsius = "" + Math.round(parseFloatOrZero(firstconditions.feelsLikeCelsius));
        } catch (NumberFormatException e) {
            currentCondition.feelsLikeCelsius = firstconditions.feelsLikeCelsius;
        }
        currentCondition.dewPointCelsius = firstconditions.dewPointCelsius;
        currentCondition.windSpeedKmph = firstconditions.windSpeedKmph;
        // Combines speed and direction name; a 5 m/s wind reads as "18.0 kmph" followed by the
        // direction name.
        currentCondition.windConditionKmph = firstconditions.windSpeedKmph + " kmph " + firstconditions.windShort;
        currentCondition.windDir = firstconditions.windDir;
        currentCondition.windLong = currentCondition.windShort = firstconditions.windShort;
        currentCondition.sky = "";
        currentCondition.precipitationMM = firstconditions.precipitationMM;
        currentCondition.description = firstconditions.description;
        currentCondition.conditionId = firstconditions.conditionId;
        // The icon field receives the description text, which is the symbol code for six-hour
        // entries and empty for one-hour entries.
        currentCondition.iconURL = firstconditions.description;
    }

    public final void parseTimeseriesEntry(WeatherHourlyCondition hc, JSONObject hourlyForecast) {

        try {
            // details
            JSONObject details = hourlyForecast.getJSONObject("data").getJSONObject("instant").getJSONObject("details");
            JSONObject hourly = null;
            JSONObject six = null;
            if (hourlyForecast.getJSONObject("data").has("next_1_hours")) {
                hourly = hourlyForecast.getJSONObject("data").getJSONObject("next_1_hours");
            } else if (hourlyForecast.getJSONObject("data").has("next_6_hours")) {
                six = hourlyForecast.getJSONObject("data").getJSONObject("next_6_hours");
            }

            // get dates/time
            String dt = getJsonString("time", "", hourlyForecast);
            // Expects an ISO 8601 timestamp: characters 11-12 hold the hour, and 2-3, 5-6 and 8-9
            // hold the year, month and day used below.
            int utcTime = Integer.parseInt(dt.substring(11, 13));
            hc.utcTime = utcTime;
            int localTime = utcTime + hourOffset;

            Calendar calendar = Calendar.getInstance();
            String tempStr = dt.substring(2, 4) + dt.substring(5, 7) + dt.substring(8, 10);
            calendar.setTime(new SimpleDateFormat("yyMMdd", Locale.getDefault()).parse(tempStr));
            // Crossing midnight moves the date as well. UTC hour 22 with offset 3 gives hour 1 on
            // the next day, and UTC hour 1 with offset -3 gives hour 22 on the previous day.
            if (localTime >= 24) {
                // add one day to the date
                localTime -= 24;
                calendar.add(Calendar.DATE, 1);
            } else if (localTime < 0) {
                // substract one day from the date
                localTime += 24;
                calendar.add(Calendar.DATE, -1);
            }

            hc.utcTime = localTime;
            hc.localTime = localTime;
            hc.localDate = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(calendar.getTime());

            // Defaults are set before the period branches, so an entry without a summary still has
            // defined values.
            hc.temperatureText = "";
            hc.rainfallMm = "0";
            hc.snowfallMm = "0";
            hc.precipitationMM = "";
            hc.conditionId = 0;
            hc.description = "";

            if (hourly != null) {
                String symbol_code = getJsonString("symbol_code", "", hourly.getJSONObject("summary"));
                String precipitation_amount;
                try {
                    precipitation_amount = getJsonString("precipitation_amount", "0", hourly.getJSONObject("details"));
                } catch (Exception e) {
                    precipitation_amount = "0";
                }

                // Converts the feed's symbol code to the app's condition id through
                // MetNoWeatherConditionsV2.
                hc.conditionId = MetNoWeatherConditionsV2.getConditionId(symbol_code);
                // Stored as float text, so "0.4" stays "0.4" and a missing amount becomes "0.0".
                hc.precipitationMM = "" + parseFloatOrZero(precipitation_amount);
                hc.precipitationProb = "";
                hc.rainfallMm = "";
                hc.snowfallMm = "";
            } else if (six != null) {
                String symbol_code = getJsonString("symbol_code", "", six.getJSONObject("summary"));
                String precipitation_amount_max = getJsonString("precipitation_amount_max", "0", six.getJSONObject("details"));
                String precipitation_amount_min = getJsonString("precipitation_amount_min", "0", six.getJSONObject("details"));
                String precipitation_amount;
                try {
                    // Uses the midpoint of the six-hour range: a min of 1.0 and a max of 3.0 give
                    // 2.0.
                    precipitation_amount = String.valueOf(
                            (Double.parseDouble(precipitation_amount_max) +
                                    Double.parseDouble(precipitation_amount_min)) / 2);
                } catch (NumberFormatException e) {
                    precipitation_amount = "0";
                }

                hc.rainfallMm = "";
                hc.snowfallMm = "";
                hc.precipitationMM = "" + parseFloatOrZero(precipitation_amount);
                hc.precipitationProb = "";

                hc.conditionId = MetNoWeatherConditionsV2.getConditionId(symbol_code);
                hc.description = symbol_code;
            }

            // Rounded to a whole degree, so 12.6 becomes "13"; a missing value becomes "0".
            hc.tempCelsius = String.valueOf(Math.round(Float.parseFloat(getJsonString("air_temperature", "0", details))));
            // The direction is truncated to whole degrees, so 271.8 becomes "271".
            hc.windDir = "" + (int) parseFloatOrZero(getJsonString("wind_from_direction", "0", details));
            hc.windShort = BaseWeatherUtilities.getWindDirectionName(hc.windDir);
            // Converts m/s to km/h, so 5 m/s becomes 18.0. Both gust fields copy this speed.
            hc.windSpeedKmph = "" + parseFloatOrZero(getJsonString("wind_speed", "0", details)) * 3.6;
            hc.windGusts = hc.windSpeedKmph;
            hc.windGustKmph = hc.windSpeedKmph;
            hc.feelsLikeCelsius = BaseWeatherUtilities.getFeelsLike(hc.tempCelsius, hc.windSpeedKmph);
            hc.humidity = "" +
                    (int) parseFloatOrZero(getJsonString("relative_humidity", "0", details));
            // A missing sea-level pressure falls back to "1007", and the text is kept unparsed.
            hc.pressureCityLevelMb = hc.pressureMb = getJsonString("air_pressure_at_sea_level", "1007", details);

            try {
                // The cloud fraction is truncated to an integer, and unparsable text becomes "0".
                hc.cloudCover = "" + (int) Float.parseFloat(getJsonString("cloud_area_fraction", "0", details));
            } catch (NumberFormatException e) {
                hc.cloudCover = "0";
            }
            hc.dewPointCelsius = getJsonString("dew_point_temperature", "0", details);
            // The clear-sky UV index is truncated, so 2.7 becomes 2.
            hc.uvIndex = "" + (int) parseFloatOrZero(getJsonString("ultraviolet_index_clear_sky", "0", details));

        } catch (Exception e) {
            // Any error ends parsing of this entry. Fields assigned before it keep their new
            // values, and the rest keep whatever they held.
            LogHelper.logException(e);
        }
    }
}

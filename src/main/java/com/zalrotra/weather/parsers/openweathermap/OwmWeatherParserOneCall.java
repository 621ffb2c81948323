/*
 * Fetches OpenWeatherMap forecasts for a location and turns them into WeatherDataV2 objects.
 * fetchDailyForecast requests a 16-day XML feed and hands it to a SAX handler. fetchOneCall reads
 * the JSON one-call reply into a string and passes it to parseOneCallResponse. That method first
 * sets the location's timezone fields from the reply's offset, then fills the current, daily and
 * hourly conditions in that order. The hourly step depends on the daily step having run, because
 * it copies day fields from the first forecast condition. The static opt* helpers turn absent or
 * "null" JSON values into defaults, and getLocalCalendar shifts epoch seconds into the location's
 * offset.
 */
package com.zalrotra.weather.parsers.openweathermap;

import android.util.Pair;

import com.zalrotra.common.KotlinExtensionsKt;
import com.zalrotra.common.location.MyManualLocation;
import com.zalrotra.common.network.WebService;
import com.zalrotra.common.weather.BaseWeatherUtilities;
import com.zalrotra.common.weather.WeatherServers;
import com.zalrotra.logger.LogHelper;
import com.zalrotra.weather.data.WeatherCurrentConditionV2;
import com.zalrotra.weather.data.WeatherDataV2;
import com.zalrotra.weather.data.WeatherDetailedConditionV2;
import com.zalrotra.weather.data.WeatherForecastConditionV2;
import com.zalrotra.weather.data.WeatherHourlyCondition;

import io.appmetrica.analytics.coreapi.internal.servicecomponents.batteryinfo.lfV.nCyQWzSTvsOyBJ;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import retrofit2.Response;

/**
 * Both fetch methods share the web service, numeric server id and key given at construction; the
 * parse methods are static and use none of them.
 */
public class OwmWeatherParserOneCall {
    public final WebService webService;
    public final int serverId;
    public final String apiKey;

    public OwmWeatherParserOneCall(WebService webService, int serverId, String apiKey) {
        this.webService = webService;
        this.serverId = serverId;
        this.apiKey = apiKey;
    }

    /**
     * Returns null when there is no response or it is not successful. Otherwise it returns the
     * handler's data after a complete parse, or the passed-in data unchanged if any step throws,
     * since data only takes the handler's result after parse returns.
     */
    public final WeatherDataV2 fetchDailyForecast(WeatherDataV2 localWeatherBottomSheetData, MyManualLocation myLocation, boolean isPremium) {
        WeatherDataV2 data = localWeatherBottomSheetData;

        try {
            String url = "https://pro.openweathermap.org/data/2.5/forecast/daily?mode=xml&cnt=16&units=metric&APPID=" + apiKey;
            // Coordinates are rounded to two decimals before they go into the query, unlike
            // fetchOneCall, which sends them as given.
            Pair<Double, Double> coords = KotlinExtensionsKt.roundCoordinates(myLocation.latitude, myLocation.longitude, 2);
            url = url + "&lat=" + coords.first.toString().replace(",", ".");
            url = url + "&lon=" + coords.second.toString().replace(",", ".");
            // Spaces are the only characters escaped; the rest of the URL is sent as built.
            url = url.replace(" ", "%20");
            String serverId = WeatherServers.getServerName(2);

            Response<ResponseBody> response = webService.fetch(url, this.serverId, "network_weather", serverId, isPremium);
            if (response == null || !response.raw().isSuccessful()) {
                return null;
            }

            InputStream input = null;
            if (response.body() != null) {
                input = response.body().byteStream();
            }

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xr = parser.getXMLReader();

            // The handler starts from the caller's data and the location's lat, lon and timezone,
            // and it builds the result in handler.weatherData, which is read once parsing ends.
            OwmWeatherHandlerForecast handler = new OwmWeatherHandlerForecast(localWeatherBottomSheetData,
                    myLocation.latitude, myLocation.longitude, myLocation.timezone);

            xr.setContentHandler(handler);

            // The body is decoded explicitly as UTF-8, and the input source declares the same
            // encoding so the parser does not pick another one.
            Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8);
            InputSource inputSource = new InputSource(reader);
            inputSource.setEncoding("UTF-8");
            xr.parse(inputSource);

            if (input != null) {
                input.close();
            }

            data = handler.weatherData;
        } catch (Exception e) {
            LogHelper.logException(e);
        }

        return data;
    }

    /**
     * Returns null on a missing or unsuccessful response or on any exception; otherwise it returns
     * what parseOneCallResponse builds. That call also overwrites the timezone fields of
     * myLocation.
     */
    public final WeatherDataV2 fetchOneCall(MyManualLocation myLocation, boolean isPremium) {

        WeatherDataV2 weatherData;
        try {

            String url = "https://api.openweathermap.org/data/2.5/onecall?";
            url = url + "&lat=" + myLocation.latitude;      // latitude
            url = url + "&lon=" + myLocation.longitude;     // longitude
            url = url + "&units=metric";

            url = url + "&appid=" + apiKey;
            url = url.replace(" ", "%20");

            String serverId = WeatherServers.getServerName(2);
            Response<ResponseBody> response = webService.fetch(url, this.serverId, "network_weather", serverId, isPremium);
            if (response == null || !response.raw().isSuccessful()) {
                return null;
            }

            InputStream input = null;
            if (response.body() != null) {
                input = response.body().byteStream();
            }

            // Read the entire response into a string.
            StringBuilder responseStringBuilder = new StringBuilder();
            if (input != null) {
                Reader r = new InputStreamReader(input);
                // Each read fills at most 0x9000 (36864) chars, and only the packetSize chars
                // actually read are appended. The reader has no charset argument, so it decodes
                // with the platform default, unlike the UTF-8 daily path.
                char[] buf = new char[0x9000];
                for (int packetSize; (packetSize = r.read(buf)) != -1; ) {
                    responseStringBuilder.append(buf, 0, packetSize);
                }
                input.close();
                r.close();
            }
            if (input != null) {
                input.close();
            }

            // When the body was null the builder is empty; new JSONObject("") then throws a
            // JSONException inside parseOneCallResponse, which catches it and returns an empty
            // WeatherDataV2.
            weatherData = parseOneCallResponse(responseStringBuilder, myLocation);

        } catch (Exception e) {
            LogHelper.logException(e);
            weatherData = null;
        }

        return weatherData;
    }

    /**
     * Adds one WeatherHourlyCondition per array element to the last detailed condition. If there
     * is none, it creates one and copies day-of-week, date and weekday from the first forecast
     * condition, so parseDailyForecasts must already have filled the forecasts. Any exception is
     * printed and ends the loop, and the hours added so far are kept.
     */
    public static void parseHourlyConditions(JSONArray data,
                                             WeatherDataV2 localWeatherBottomSheetData,
                                             String timezoneOffset) {
        WeatherDetailedConditionV2 wdc;

        try {
            wdc = localWeatherBottomSheetData.getLastDetailedCondition();
            if (wdc == null) {
                localWeatherBottomSheetData.getDetailedConditions().add(new WeatherDetailedConditionV2());
                wdc = localWeatherBottomSheetData.getLastDetailedCondition();
                WeatherForecastConditionV2 wfc = localWeatherBottomSheetData.getFirstForecastCondition();
                wdc.dayofWeekUtc = wdc.dayofWeekLocal = wfc.dayofWeekInt;
                wdc.localDate = wfc.localDate;
                wdc.weekdayUtc = wdc.weekdayLocal = wfc.weekday;
            }

            for (int j = 0; j < data.length(); j++) {
                JSONObject object = data.getJSONObject(j);
                WeatherHourlyCondition hc = new WeatherHourlyCondition();
                // The entry joins the list before its fields are set, so a failure later in this
                // iteration leaves a partly filled hour in the list.
                wdc.hourlyConditions.add(hc);

                Calendar calendar = getLocalCalendar(timezoneOffset, optString("dt", "", object));
                // The shifted calendar is rendered in the device's default zone, which gives the
                // location's hour of day (00–23). utcTime and localTime both get this same value.
                hc.utcTime = Integer.parseInt(new SimpleDateFormat("HH", Locale.ENGLISH).format(calendar.getTime()));
                hc.localTime = hc.utcTime;
                hc.localDate = formatDate(timezoneOffset, optString("dt", "", object));

                hc.tempCelsius = optString("temp", "", object);
                hc.feelsLikeCelsius = optString("feels_like", "", object);
                hc.pressureMb = optString("pressure", "", object);
                hc.pressureCityLevelMb = optString("pressure", "", object);

                // Visibility in metres is divided as an integer into whole kilometres, so 9500
                // becomes "9" and a missing value becomes "0".
                hc.visibilityKm = Integer.parseInt(optIntString("visibility", object)) / 1000 + "";
                hc.humidity = optString("humidity", "", object);

                hc.dewPointCelsius = optString("dew_point", "", object);
                hc.cloudCover = optString("clouds", "", object);
                // Wind speed in m/s times 3.6 gives km/h, so 5 becomes "18.0". A missing value
                // gives "0.0".
                hc.windSpeedKmph = optFloat("wind_speed", object) * 3.6 + "";
                hc.windDir = Integer.parseInt(optIntString("wind_deg", object)) + "";
                hc.windShort = BaseWeatherUtilities.getWindDirectionShort(hc.windDir);

                hc.windGustKmph = optFloat("wind_gust", object) * 3.6 + "";

                // When "uvi" is absent, uvIndex keeps whatever default WeatherHourlyCondition
                // gives it.
                if (object.has("uvi"))
                    hc.uvIndex = optIntString("uvi", object);

                float rain = 0;
                float snow = 0;
                // Rain and snow are nested objects, read under the key held in
                // nCyQWzSTvsOyBJ.apGWGsi.
                if (object.has("rain"))
                    rain = optFloat(nCyQWzSTvsOyBJ.apGWGsi, object.getJSONObject("rain"));

                if (object.has("snow"))
                    snow = optFloat(nCyQWzSTvsOyBJ.apGWGsi, object.getJSONObject("snow"));

                try {
                    // The probability is a fraction turned into a percent, so 0.5 becomes "50.0".
                    // A missing "pop" gives "", which fails to parse and falls back to "0".
                    hc.precipitationProb = Float.parseFloat(optString("pop", "", object)) * 100f + "";
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    hc.precipitationProb = "0";
                }
                // Rain takes priority and snow is used only when rain is zero; the two are never
                // added, unlike the daily total.
                hc.precipitationMM = "" + (rain != 0 ? rain : snow);

                JSONObject hh = data.getJSONObject(j);
                JSONArray hourly = hh.getJSONArray("weather");
                JSONObject o = (JSONObject) hourly.get(0);
                hc.description = optString("description", "", o);
                // Only the first "weather" entry is used. An empty array throws here and ends the
                // whole hourly loop.
                hc.conditionId = OwmWeatherConditions.getConditionId(Integer.parseInt(optIntString("id", o)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the current condition that WeatherDataV2 already holds; it creates no object. On any
     * exception it logs with a tag and keeps the fields set up to that point.
     */
    public static void parseCurrentConditions(JSONObject data,
                                              WeatherDataV2 localWeatherBottomSheetData,
                                              String timezoneOffset) {
        try {
            WeatherCurrentConditionV2 wcd = localWeatherBottomSheetData.getCurrentCondition();
            wcd.localDate = formatDate(timezoneOffset, optString("dt", "", data));
            wcd.dayofWeek = "";
            wcd.sunrise = getLocalCalendar(timezoneOffset, optString("sunrise", "", data));
            wcd.sunset = getLocalCalendar(timezoneOffset, optString("sunset", "", data));

            // Temperature stays a float, while feels-like, pressure, humidity, UV, clouds and wind
            // direction pass through optIntString and are truncated, so 12.7 becomes "12".
            wcd.tempCelsius = optFloat("temp", data);
            wcd.feelsLikeCelsius = optIntString("feels_like", data);
            wcd.pressureMb = optIntString("pressure", data);
            wcd.pressureCityLevelMb = optIntString("pressure", data);
            wcd.humidity = optIntString("humidity", data);
            wcd.dewPointCelsius = optFloat("dew_point", data) + "";
            wcd.uvIndex = optIntString("uvi", data);
            wcd.sky = optIntString("clouds", data);
            wcd.windSpeedKmph = optFloat("wind_speed", data) * 3.6 + "";
            wcd.windDir = optIntString("wind_deg", data);
            wcd.windShort = BaseWeatherUtilities.getWindDirectionShort(wcd.windDir);
            wcd.windLong = wcd.windShort;
            wcd.windGustKmph = optFloat("wind_gust", data) * 3.6 + "";
            // Joins the km/h speed text, " kmph " and the short direction returned for windDir.
            wcd.windConditionKmph = wcd.windSpeedKmph + " kmph " + wcd.windShort;
            wcd.visibility = Integer.parseInt(optIntString("visibility", data)) / 1000 + "";

            float rain = 0;
            float snow = 0;

            // Current precipitation is read from the "1h" field of the nested rain or snow object.
            if (data.has("rain"))
                rain = optFloat("1h", data.getJSONObject("rain"));

            if (data.has("snow"))
                snow = optFloat("1h", data.getJSONObject("snow"));

            // The current block carries no probability, so it is fixed at "0".
            wcd.precipitationProb = "0";
            wcd.precipitationMM = "" + (rain != 0 ? rain : snow);

            JSONArray weather = data.getJSONArray("weather");
            JSONObject o = (JSONObject) weather.get(0);
            wcd.description = optString("description", "", o);
            wcd.conditionId = OwmWeatherConditions.getConditionId(Integer.parseInt(optIntString("id", o)));
            wcd.iconURL = optString("icon", "", o);

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.tag("[wea] OWM error cf").logException(e);
        }
    }

    /**
     * Appends one new forecast condition per array element. Only JSONException is caught; it stops
     * the loop and keeps the days already added.
     */
    public static void parseDailyForecasts(JSONArray data,
                                           WeatherDataV2 localWeatherBottomSheetData,
                                           MyManualLocation myLocation,
                                           String timezoneOffset) {
        try {
            for (int j = 0; j < data.length(); j++) {
                localWeatherBottomSheetData.getForecastConditions().add(new WeatherForecastConditionV2());
                WeatherForecastConditionV2 wcd = localWeatherBottomSheetData.getLastForecastCondition();
                JSONObject object = data.getJSONObject(j);

                wcd.localDate = formatDate(timezoneOffset, optString("dt", "", object));
                // The weekday number and name come from the yyMMdd local date, not from the raw
                // timestamp.
                wcd.dayofWeekInt = BaseWeatherUtilities.getDayOfWeek(wcd.localDate);
                wcd.dayofWeek = BaseWeatherUtilities.getWeekdayName(wcd.dayofWeekInt);
                wcd.weekday = wcd.dayofWeek;
                wcd.sunrise = getLocalCalendar(timezoneOffset, optString("sunrise", "", object));
                wcd.sunset = getLocalCalendar(timezoneOffset, optString("sunset", "", object));

                wcd.pressureMb = optIntString("pressure", object);
                wcd.pressureCityLevelMb = optIntString("pressure", object);
                wcd.humidity = optIntString("humidity", object);
                wcd.dewPointCelsius = optFloat("dew_point", object) + "";
                wcd.windSpeedKmph = optFloat("wind_speed", object) * 3.6 + "";
                wcd.windDir = optIntString("wind_deg", object);
                wcd.windShort = BaseWeatherUtilities.getWindDirectionShort(wcd.windDir);
                wcd.windGust = optFloat("wind_gust", object) * 3.6 + "";
                wcd.uvIndex = optIntString("uvi", object);
                wcd.sky = optIntString("clouds", object);

                float rain = 0;
                float snow = 0;
                float precipitation = 0;
                // Daily rain and snow are plain numbers on the day object, not nested objects as
                // in the hourly and current data.
                if (object.has("rain"))
                    rain = optFloat("rain", object);

                if (object.has("snow"))
                    snow = optFloat("snow", object);

                // Unlike the hourly path, the daily total adds rain and snow, so 2.0 and 0.5 give
                // "2.5". precipitationText below still shows rain, or snow only when rain is zero.
                precipitation = rain + snow;
                wcd.precipitationMm = precipitation + "";

                try {
                    wcd.precipitationProb = Float.parseFloat(optString("pop", "", object)) * 100 + "";
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    wcd.precipitationProb = "0";
                }
                wcd.precipitationText = "" + (rain != 0 ? rain : snow);

                JSONObject temp = data.getJSONObject(j).getJSONObject("temp");
                wcd.tempMinCelsius = optFloat("min", temp);
                wcd.tempMaxCelsius = optFloat("max", temp);
                // Min and max with the same integer part get a one-degree spread: min 10.2 and max
                // 10.8 become min 9.2 and max 10.8.
                if ((int) wcd.tempMinCelsius == (int) wcd.tempMaxCelsius) {
                    wcd.tempMinCelsius = wcd.tempMinCelsius - 1;
                }

                JSONObject day = data.getJSONObject(j).getJSONObject("feels_like");
                wcd.feelsLikeCelsius = optIntString("day", day);

                JSONArray weather = data.getJSONObject(j).getJSONArray("weather");
                JSONObject o = (JSONObject) weather.get(0);
                wcd.description = optString("description", "", o);
                wcd.conditionId = OwmWeatherConditions.getConditionId(Integer.parseInt(optIntString("id", o)));
                wcd.iconURL = optString("icon", "", o);

                // myLocation.timezone was set by parseOneCallResponse just before this call, so
                // each day gets the offset from the same reply.
                BaseWeatherUtilities.applyLocation(wcd, myLocation.latitude, myLocation.longitude, myLocation.timezone);
            }
        } catch (JSONException e) {
            LogHelper.logException(e);
        }
    }

    /**
     * Renders the shifted calendar as yyMMdd in the device's default zone, which is the location's
     * calendar date.
     */
    public static String formatDate(String timezoneOffset, String date) {

        Calendar c = getLocalCalendar(timezoneOffset, date);

        // return date formatted
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
        return sdf.format(c.getTime());
    }

    /**
     * Converts epoch seconds to a Calendar, subtracts the device's current offset (read by
     * formatting now with pattern "Z") and adds timezoneOffset seconds. For a device at +01:00 and
     * an offset of 19800, the device zone shows t+1h−1h+5.5h, the location's wall clock. If the
     * date fails to parse, the current time comes back unshifted; if only the offset fails, just
     * the device shift has been applied.
     */
    public static Calendar getLocalCalendar(String timezoneOffset, String date) {
        int timeShift = 0;
        Calendar c = Calendar.getInstance();
        try {
            long dtu = Long.parseLong(date);
            c.setTime(new Date(dtu * 1000));
            final Calendar tempCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
            Date currentLocalTime = tempCal.getTime();
            DateFormat date2 = new SimpleDateFormat("Z");
            String localTime = date2.format(currentLocalTime);
            TimeZone tz = TimeZone.getTimeZone("GMT" + localTime);
            int tzOffset = tz.getRawOffset();
            timeShift = -tzOffset;

            c.add(Calendar.MILLISECOND, timeShift);
            c.add(Calendar.SECOND, Integer.parseInt(timezoneOffset));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Returns the fallback when the key is absent, and also for a JSON null, which getString
     * yields as the text "null".
     */
    public static String optString(String key, String fallback, JSONObject data) {
        try {
            if (data.has(key)) {
                final String s = data.getString(key);
                if (s == null)
                    return fallback;
                if (s.equals("null"))
                    return fallback;
                return s;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fallback;
    }

    /**
     * Returns 0 when the field is missing or does not parse as a float.
     */
    public static float optFloat(String fieldName, JSONObject json) {
        float value = 0;
        try {
            value = Float.parseFloat(optString(fieldName, "0", json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Parses as a float and then truncates toward zero, so "-3.7" gives "-3", "1013" stays "1013",
     * and missing or bad input gives "0".
     */
    public static String optIntString(String fieldName, JSONObject json) {
        int value = 0;
        try {
            value = (int) Float.parseFloat(optString(fieldName, "0", json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value + "";
    }

    /**
     * Always returns a new WeatherDataV2. If a JSON error occurs, it holds whatever was filled
     * before the error. It also writes the timezone fields of myLocation: 19800 gives "5:30" and
     * -12600 gives "-3:30".
     */
    public static WeatherDataV2 parseOneCallResponse(StringBuilder responseString, MyManualLocation myLocation) {
        WeatherDataV2 data = new WeatherDataV2();

        try {
            JSONObject jObject = new JSONObject(responseString.toString());
            String timezoneOffset = optString("timezone_offset", "", jObject);
            int to = 0;
            try {
                // A missing offset leaves 0, so the location gets "0:00". The empty string is
                // still passed to the parsers, where getLocalCalendar fails on it after the device
                // shift.
                to = Integer.parseInt(timezoneOffset);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int hours = to / 3600;
            int minutes = to - (hours * 3600);
            minutes = minutes / 60;
            // negative offsets keep their sign on the hours only
            myLocation.timezoneNormalized = hours + ":" + String.format("%02d", Math.abs(minutes));
            myLocation.timezone = myLocation.timezoneNormalized;
            myLocation.timezoneShort = myLocation.timezoneNormalized.replace("GMT", "").replace("+", "");

            // The order matters: hourly parsing reads the first daily forecast. A missing
            // "current" or "daily" key throws before the later calls, and the outer catch then
            // returns the partial data.
            parseCurrentConditions(jObject.getJSONObject("current"), data, timezoneOffset);
            parseDailyForecasts(jObject.getJSONArray("daily"), data, myLocation, timezoneOffset);
            parseHourlyConditions(jObject.getJSONArray("hourly"), data, timezoneOffset);

        } catch (JSONException e) {
            LogHelper.logException(e);
        }

        return data;
    }
}

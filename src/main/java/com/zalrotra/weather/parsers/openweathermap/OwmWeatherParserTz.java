/*
 * Looks up a location's UTC offset from the OpenWeatherMap current-weather endpoint and returns it
 * normalized. fetchTimezone fetches with coordinates rounded to two decimals and reads the body
 * into a string. parseTimezoneOffset turns the "timezone" seconds into decimal hours, and
 * TimezoneUtilities.normalizeTimezone formats the result.
 */
package com.zalrotra.weather.parsers.openweathermap;

import android.util.Pair;

import com.zalrotra.common.KotlinExtensionsKt;
import com.zalrotra.common.location.MyManualLocation;
import com.zalrotra.common.network.WebService;
import com.zalrotra.common.weather.OwmTzException;
import com.zalrotra.common.weather.WeatherServers;
import com.zalrotra.logger.LogHelper;
import com.zalrotra.weather.base.TimezoneUtilities;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class OwmWeatherParserTz  {
    public final WebService webService;
    public final int serverId;
    public final String apiKey;

    public OwmWeatherParserTz(WebService webService, int serverId, String apiKey) {
        this.webService = webService;
        this.serverId = serverId;
        this.apiKey = apiKey;
    }

    /**
     * An unsuccessful or bodiless response throws nothing and returns null without a retry.
     * isPremium is not passed to the fetch, which always gets false. It only decides what happens
     * on an exception: with false the method calls itself once with true, and with true it logs
     * under the key-free URL and returns null.
     */
    public final String fetchTimezone(MyManualLocation myLocation, boolean isPremium) {
        String timezone = null;
        String url = "https://api.openweathermap.org/data/2.5/weather";
        try {
            Pair<Double, Double> coords = KotlinExtensionsKt.roundCoordinates(myLocation.latitude, myLocation.longitude, 2);
            url = url + "?lat=" + coords.first.toString().replace(",", ".");
            url = url + "&lon=" + coords.second.toString().replace(",", ".");
            // the key stays out of the url that gets logged
            String requestUrl = url + "&APPID=" + apiKey;
            requestUrl = requestUrl.replace(" ", "%20");

            String responseString = null;

            String serverId = WeatherServers.getServerName(2);
            Response<ResponseBody> response = webService.fetch(requestUrl, this.serverId, "network_weather",
                    serverId, false);
            InputStream input = null;
            // The stream is opened only for a successful response with a body; otherwise input
            // stays null and the rest of the method skips to returning null.
            if (response != null && response.raw().isSuccessful()) {
                if (response.body() != null) {
                    input = response.body().byteStream();
                }
            }

            // Read the entire response into a string.
            StringBuilder responseStringBuilder = null;

            if (input != null) {
                responseStringBuilder = new StringBuilder();
                Reader r = new InputStreamReader(input);
                // The body is read 0x9000 chars at a time in the platform default charset, and
                // only the chars actually read are appended.
                char[] buf = new char[0x9000];
                for (int packetSize; (packetSize = r.read(buf)) != -1; ) {
                    responseStringBuilder.append(buf, 0, packetSize);
                }
                input.close();
                r.close();
            }
            if (input != null)
                input.close();

            if (responseStringBuilder != null) {
                responseString = responseStringBuilder.toString();
            }

            if (responseString != null) {
                // normalizeTimezone receives the decimal-hours text, or null when parsing found no
                // usable offset.
                timezone = parseTimezoneOffset(responseStringBuilder);
                timezone = TimezoneUtilities.normalizeTimezone(timezone);
            }

        } catch (Exception e) {
            if (!isPremium) {
                return fetchTimezone(myLocation, true);
            }
            LogHelper.tag(url).logException(new OwmTzException(e));
            return null;
        }

        return timezone;
    }

    /**
     * Returns null when the JSON is malformed (that case is logged) or when the timezone cannot be
     * read as whole seconds; otherwise it returns the offset in hours as text.
     */
    public static String parseTimezoneOffset(StringBuilder responseString) {

        String total = null;

        try {
            JSONObject jObject = new JSONObject(responseString.toString());

            try {
                String timezone;
                try {
                    if (jObject.has("timezone")) {
                        timezone = jObject.getString("timezone");
                        // A JSON null reads back as the text "null" and is treated like a missing
                        // field.
                        if (timezone != null && !timezone.equals("null")) {
                            // keep the value as read
                        } else
                            timezone = "";
                    } else
                        timezone = "";

                } catch (JSONException e) {
                    timezone = "";
                    e.printStackTrace();
                }
                // Seconds become decimal hours: 19800 gives "5.5" and -12600 gives "-3.5". A
                // missing or null timezone becomes "", fails to parse, and the method returns null.
                total = "" + (Integer.parseInt(timezone) / 3600.0);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            LogHelper.logException(e);
        }

        return total;
    }
}

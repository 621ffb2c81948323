/*
 * Builds the current-conditions page of a forecast screen for one location. It shows the current
 * temperature and condition, daily and hourly strips whose graphs are drawn by background tasks,
 * and cards for precipitation, wind, comfort, sun, moon, the radar map and native ads.
 * refreshViews is the central pass: it re-reads preferences, fetches the skin, fills the header,
 * builds the daily and hourly strips at once, and posts runnables for the precipitation, wind, sun
 * and moon cards to the root view so they run after the pass returns. The static helpers take the
 * fragment as an argument and read its shared package fields (rootView, skin, typefaces,
 * screenWidth, layoutPadding, use24HourFormat), so loadSettings and the skin lookup in
 * refreshViews must have run before them. While resumed the fragment listens for minute ticks; it
 * cancels the moon task on detach and releases the ad containers when its view is destroyed.
 */
package com.zalrotra.common.weather.forecast;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotra.ads.NativeAdListener;
import com.zalrotra.apputilities.AppConfig;
import com.zalrotra.astronomy.DayNight;
import com.zalrotra.astronomy.MoonPhase;
import com.zalrotra.common.location.Locations;
import com.zalrotra.common.location.WeatherLocation;
import com.zalrotra.common.weather.ColorUtils;
import com.zalrotra.common.weather.WeatherProvider;
import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.skinning.weatherbackgrounds.SkinManager;
import com.zalrotra.transparentclockweather.utilities.Logger;
import com.zalrotra.transparentclockweather.utilities.Prefs;
import com.zalrotra.utilities.DateUtils;
import com.zalrotra.utilities.DeviceUtils;
import com.zalrotra.utilities.FontUtils;
import com.zalrotra.utilities.ScreenUtils;
import com.zalrotra.weather.WeatherCondition;
import com.zalrotra.weather.WeatherStringKey;
import com.zalrotra.weather.WeatherStrings;
import com.zalrotra.weather.base.DateFormat;
import com.zalrotra.weather.base.DistanceUnit;
import com.zalrotra.weather.base.PrecipitationUnit;
import com.zalrotra.weather.base.PressureUnit;
import com.zalrotra.weather.base.ScrollViewExtended;
import com.zalrotra.weather.base.ScrollViewListener;
import com.zalrotra.weather.base.TimeUtils;
import com.zalrotra.weather.base.TimeZoneNames;
import com.zalrotra.weather.base.Units;
import com.zalrotra.weather.base.WindSpeedUnit;
import com.zalrotra.weather.controls.SunMoonOrbit;
import com.zalrotra.weather.data.DailyForecast;
import com.zalrotra.weather.data.DayHourlyForecast;
import com.zalrotra.weather.data.HourlyForecast;
import com.zalrotra.weather.data.WeatherData;
import com.zalrotra.weather.data.WeatherDataItem;
import com.zalrotra.weatherinterface.Preferences;
import com.google.android.gms.maps.SupportMapFragment;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * Fragment for the current-conditions page; it is its own click listener, so one onClick serves
 * the attribution link, every see-more hot spot and the day icons and tiles, which get small
 * numeric ids.
 */
public class FragmentCurrentForecast extends BaseForecastFragment implements View.OnClickListener {

    private final boolean debugLayout = false;
    /**
     * Holder for the compact five-day row of the non-scroll layout; it is set only when
     * useScrollLayout is false and cleared in onDestroyView.
     */
    private LinearLayout futureForecastContainer = null;
    /**
     * Package-visible, like several fields below, because the static card builders read it through
     * the fragment argument; loadSettings loads it from the bundled font file.
     */
    Typeface regularTypeface;
    private Typeface mediumTypeface, thinTypeface;
    /**
     * Becomes true the first time animateSunOrbit gets past its activity checks; from then on,
     * each onResume re-runs both orbit animations.
     */
    private boolean sunOrbitStarted = false;
    boolean use24HourFormat;
    /**
     * Read in loadSettings and again on every refreshViews; it only has an effect for location
     * index 0, which getCurrentHour and updateLocalTime then format in the device's default time
     * zone instead of the saved location zone.
     */
    private boolean useDeviceTimeZone = false;
    boolean showSeeMoreLinks;
    /**
     * Chooses how weather icons are set: false passes a resource id to setImageResource, true
     * passes a Drawable from Prefs to setImageDrawable.
     */
    private boolean useDrawableIcons = false;
    WeatherProvider weatherProvider;
    Resources resources;
    View scrollChild;
    /**
     * Card roots looked up in findViews; each is null when the inflated layout has no view with
     * that id.
     */
    View windForecastCard, sunForecastCard, moonForecastCard, radarCard;
    /**
     * Card top margin in pixels, read from a dimension on every loadSettings call.
     */
    int cardMarginTop = 0;
    /**
     * Pattern for the clock part of the local-time label; "HH:mm" until refreshViews replaces it
     * with the user's time-format preference.
     */
    private String timeFormat = "HH:mm";
    private boolean showTimeZoneName = false;
    private Animation windAnimation;
    /**
     * Colour set for every card, label and ad background; it is fetched from SkinManager on each
     * refreshViews, so any code that reads it must run after that call.
     */
    WeatherSkin skin;
    View rootView;
    /**
     * Assigned only in the scroll branch of refreshViews; showWindForecast and showHourlyForecast
     * read it, and they run after that assignment.
     */
    boolean useCelsius;
    /**
     * Native ad containers found in refreshViews and handed to Prefs.destroyNativeAd in
     * onDestroyView; each stays null when its ad slot is not configured.
     */
    RelativeLayout adLayout1;
    RelativeLayout adLayout2;
    private final int maxDays = 6;
    /**
     * Set to true by onCreateView and getLayoutId before any layout decision, so the scroll
     * layout, with its cards, is the one the rest of the class works with.
     */
    private boolean useScrollLayout = false;
    /**
     * Attached to the scroll view in findViews; it is created with this fragment so it can reach
     * the fragment's fields.
     */
    ScrollViewListener scrollListener = new ForecastScrollListener(this);
    ScrollViewExtended scrollView = null;
    private boolean pendingLayout = false;
    int lastScrollY = 0;
    /**
     * Height in pixels that positionAdLayout records for an ad inserted above adTopThreshold (ad
     * height plus its top margin); resetAdScrollOffset sets it back to 0.
     */
    int adScrollOffset = 0;
    /**
     * Kept so that onDetach can cancel the moon background task that showMoonForecast starts.
     */
    AsyncTask<String, String, String> moonTask;
    /**
     * True only when the provider is FORECA, pressure adjustment is enabled and the unit is mmHg
     * or inHg; in that case both refresh branches show localPressure instead of pressure.
     */
    private boolean useMmHgPressure = false;

    /**
     * positionAdLayout compares an ad group's top against this value to decide whether the ad
     * shifts content above the visible area.
     */
    int adTopThreshold = 0;
    boolean windCardShown = false, sunCardShown = false, moonCardShown = false;
    boolean radarCardShown = false;

    /**
     * Registered for ACTION_TIME_TICK in onResume and unregistered in onPause, so it receives
     * minute ticks only while the fragment is resumed.
     */
    private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
    private PressureUnit pressureUnit;
    /**
     * Single callback passed to every Prefs.loadNativeAd call in refreshViews.
     */
    NativeAdListener adListener = new NativeAdCallback(this);
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dayKeyFormat = new SimpleDateFormat("yyMMdd");
    /**
     * Filled once by loadSettings while still 0, together with layoutPadding; each strip builder
     * compares its natural width with these two values to decide whether to stretch its records.
     */
    int screenWidth = 0;
    int layoutPadding = 0;
    private final int recordsPerScreen = 10;

    /**
     * Fills the precipitation card with up to twelve hourly records starting at firstIndex. Each
     * record shows a time or day label, a probability or amount icon, and the amount with its
     * unit. It returns early when the activity is gone or finishing, because inflating and reading
     * resources need a live activity.
     */
    static void showPrecipitationForecast(FragmentCurrentForecast forecast, ArrayList<HourlyForecast> hourly, int firstIndex) {
        if (forecast.getActivity() == null || forecast.getActivity().isFinishing()) {
            return;
        }

        forecast.rootView.findViewById(R.id.pfLayout).setBackgroundColor(forecast.skin.cardBackgroundColor);
        TextView pfTitle = (TextView) forecast.rootView.findViewById(R.id.pf_title);
        pfTitle.setTypeface(forecast.regularTypeface);
        pfTitle.setTextColor(forecast.skin.titleColor);
        // The preference decides both the unit labels and whether the snow value is rescaled
        // below.
        PrecipitationUnit precipUnit = Units.getPrecipitationUnit(Prefs.getPrecipitationUnit(forecast.getActivity()));
        pfTitle.setText(forecast.resources.getString(R.string.fc_precipitation));

        int lastIndex;
        // If fewer than 12 hours remain after firstIndex, lastIndex is the index of the last
        // record in the list. With 12 or more remaining it is the absolute index of the 12th
        // record.
        if (firstIndex + 12 > hourly.size()) {
            lastIndex = hourly.size() - 1;
        } else {
            lastIndex = firstIndex + 12 - 1;
        }
        // Default record width in pixels, taken from the dimension resource before any stretching.
        int recordWidth = (int) forecast.resources.getDimension(R.dimen.wcv_pf_record_width);
        // When ten default records plus padding on both sides fit the screen, each record is
        // widened so ten fill it. Example: width 60, padding 16, screen 1080: 600 + 32 < 1080, so
        // the width becomes (1080 - 16) / 10 = 106.
        if (recordWidth * 10 + forecast.layoutPadding * 2 < forecast.screenWidth) {
            recordWidth = (forecast.screenWidth - forecast.layoutPadding) / 10;
        }
        int requiredWidth = recordWidth * lastIndex;

        LinearLayout layout = (LinearLayout) forecast.rootView.findViewById(R.id.pf_data_container);
        layout.removeAllViews();
        LayoutInflater vi = forecast.getActivity().getLayoutInflater();
        // The container receives an explicit pixel width instead of wrap_content, and every record
        // shares the single params object created on the next line.
        layout.setLayoutParams(new FrameLayout.LayoutParams(requiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(recordWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // only these providers deliver a precipitation probability
        boolean showProbability = Prefs.getWeatherProvider(forecast.getActivity()) == WeatherProvider.WUN
                || Prefs.getWeatherProvider(forecast.getActivity()) == WeatherProvider.FORECA;

        String snowUnit;
        String rainUnit;
        // With inch units rain and snow both use the inch label; otherwise rain uses millimetres
        // and snow centimetres, chosen per record by isSnow.
        if (precipUnit == PrecipitationUnit.in) {
            rainUnit = forecast.getActivity().getResources().getString(R.string.unit_in);
            snowUnit = forecast.getActivity().getResources().getString(R.string.unit_in);
        } else {
            rainUnit = forecast.getActivity().getResources().getString(R.string.unit_mm);
            snowUnit = forecast.getActivity().getResources().getString(R.string.unit_cm);
        }

        String lastDate = null;
        // lastIndex is inclusive, so a full card has twelve records: firstIndex through firstIndex
        // + 11.
        for (int hour = firstIndex; hour <= lastIndex; hour++) {
            HourlyForecast hd = hourly.get(hour);
            boolean isSnow = ColorUtils.isSnowCondition(hd.conditionIcon);
            // Inflated against the container for its layout params but not attached; addView at
            // the end of the loop adds it once all its fields are filled.
            View view = vi.inflate(R.layout.wcvi_precip_record, layout, false);
            view.setLayoutParams(params);

            ImageView imgRainProb = (ImageView) view.findViewById(R.id.imgRainProb);
            TextView tvTime = (TextView) view.findViewById(R.id.time);
            TextView tvProbability = (TextView) view.findViewById(R.id.precipProb);
            TextView tvQuantity = (TextView) view.findViewById(R.id.precipQty);
            TextView tvQuantityUnit = (TextView) view.findViewById(R.id.precipQtyUnit);
            tvTime.setTypeface(forecast.regularTypeface);
            tvProbability.setTypeface(forecast.regularTypeface);
            tvQuantity.setTypeface(forecast.regularTypeface);
            tvQuantityUnit.setTypeface(forecast.regularTypeface);

            // Day names are upper-cased here and compared without case, so a change of day is
            // detected even if getDayName returns mixed case.
            String date = forecast.formatDayName(hd.date).toUpperCase();
            // The first record never shows a day name because lastDate is still null. Later, the
            // first record whose day differs from the previous record's shows the day name in
            // dayChangeColor instead of its hour, e.g. the record after 23:00 shows the next day's
            // name.
            if (lastDate != null && !lastDate.equalsIgnoreCase(date)) {
                tvTime.setTextColor(forecast.skin.dayChangeColor);
                tvTime.setText(date);
            } else {
                tvTime.setTextColor(forecast.skin.linkColor);
                String hourText = TimeUtils.formatHour(hd.hour, forecast.use24HourFormat);
                // Hour labels longer than eight characters are cut to eight and marked with a dot,
                // so long 12-hour texts fit the narrow record.
                if (hourText.length() > 8) {
                    hourText = hourText.substring(0, 8) + ".";
                }
                tvTime.setText(hourText);
            }
            tvProbability.setTextColor(forecast.skin.valueColor);
            tvQuantity.setTextColor(forecast.skin.valueColor);
            tvQuantityUnit.setTextColor(forecast.skin.valueColor);

            // Providers with a probability show the percentage text and an icon picked by
            // probability; the others hide the text and pick the icon from the precipitation
            // amount instead.
            if (showProbability) {
                tvProbability.setText(hd.precipitationProbability + "%");
                imgRainProb.setImageResource(forecast.getPrecipProbIcon(hd.precipitationProbability, isSnow));
            } else {
                tvProbability.setVisibility(View.GONE);
                imgRainProb.setImageResource(forecast.getPrecipAmountIcon(hd.precipitationAmount, isSnow));
            }

            String unit = isSnow ? snowUnit : rainUnit;
            String amount = "" + ColorUtils.getPrecipitationValue(forecast.getActivity(), hd.precipitationAmount, precipUnit, false);
            // For snow in inch units the formatted amount is multiplied by ten and shown with at
            // most one decimal, e.g. "0.25" becomes "2.5". If the text does not parse, the
            // exception is logged and the original text is shown.
            if (isSnow) {
                try {
                    if (precipUnit == PrecipitationUnit.in) {
                        float value = Float.parseFloat(amount);
                        amount = new DecimalFormat("#.#").format(value * 10.0F);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            tvQuantity.setText(amount);
            tvQuantityUnit.setText(unit);
            layout.addView(view);
            // Stored after each record, so the day-change test always compares with the record
            // just before it.
            lastDate = date;
        }
    }

    /**
     * Fills the wind card: a header with the current speed, unit, direction, direction icon and
     * wind chill, then up to twelve hourly bars whose heights are scaled to the strongest
     * displayed hour. Like the other card builders it does nothing when the activity is gone or
     * finishing.
     */
    static void showWindForecast(FragmentCurrentForecast forecast, ArrayList<HourlyForecast> hourly, int firstIndex) {
        if (forecast.getActivity() == null || forecast.getActivity().isFinishing()) {
            return;
        }

        TextView wfTitle = (TextView) forecast.rootView.findViewById(R.id.wf_title);
        wfTitle.setTypeface(forecast.regularTypeface);
        wfTitle.setTextColor(forecast.skin.titleColor);
        forecast.rootView.findViewById(R.id.wfLayout).setBackgroundColor(forecast.skin.cardBackgroundColor);

        // The see-more hot spot is wired to this fragment's onClick only when links are enabled;
        // otherwise the whole link layout is hidden.
        if (forecast.showSeeMoreLinks) {
            ((TextView) forecast.rootView.findViewById(R.id.wfTxtMore)).setTextColor(forecast.skin.linkColor);
            forecast.rootView.findViewById(R.id.wfSeeMoreHotSpot).setOnClickListener(forecast);
        } else {
            forecast.rootView.findViewById(R.id.wfSeeMoreLayout).setVisibility(View.GONE);
        }

        ImageView imgWindDir = (ImageView) forecast.rootView.findViewById(R.id.imgWindDir);
        TextView tvCurSpeed = (TextView) forecast.rootView.findViewById(R.id.wf_cur_speed);
        TextView tvWindChill = (TextView) forecast.rootView.findViewById(R.id.wf_wind_chill);
        TextView tvWindChillValue = (TextView) forecast.rootView.findViewById(R.id.wf_wind_chill_value);
        TextView tvSpeedUnits = (TextView) forecast.rootView.findViewById(R.id.wf_cur_speed_units);
        TextView tvSpeedDirection = (TextView) forecast.rootView.findViewById(R.id.wf_cur_speed_direction);
        WindSpeedUnit windUnit = Units.getWindSpeedUnit(Prefs.getWindSpeedUnit(forecast.getActivity()));

        // Stays 0 if the current speed text does not parse; the value is reused as the fallback in
        // the loops below.
        float windSpeed = 0.0F;
        try {
            windSpeed = Float.parseFloat(forecast.getWeatherData().getCurrentConditions().windSpeed);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        tvCurSpeed.setTextColor(forecast.skin.windTextColor);
        tvWindChill.setTextColor(forecast.skin.textColor);
        tvWindChillValue.setTextColor(forecast.skin.windTextColor);
        tvSpeedUnits.setTextColor(forecast.skin.windTextColor);
        tvSpeedDirection.setTextColor(forecast.skin.windTextColor);

        // The formatter receives one string of speed, the literal "kmph" and the direction, the
        // same shape that refreshViews stores in WeatherDataItem.wind for the YR provider.
        tvCurSpeed.setText(ColorUtils.formatWindSpeedText(forecast.getActivity(),
                forecast.getWeatherData().getCurrentConditions().windSpeed + " kmph "
                        + forecast.getWeatherData().getCurrentConditions().windDirection, windUnit, false, false));
        tvSpeedUnits.setText(ColorUtils.getWindUnitLabel(forecast.getActivity(), windUnit));
        tvSpeedDirection.setText(ColorUtils.getWindDirectionText(forecast.getActivity(),
                ColorUtils.getWindDirection(forecast.getWeatherData().getCurrentConditions().windDegree)));

        // The code treats the wind chill as Celsius: it is converted to Fahrenheit only when
        // useCelsius is false, then shown with at most one decimal and the matching degree suffix.
        float windChill = ColorUtils.getWindChill(forecast.getWeatherData().getCurrentConditions().temperature,
                forecast.getWeatherData().getCurrentConditions().windSpeed);
        float displayChill = !forecast.useCelsius ? ColorUtils.celsiusToFahrenheit(windChill) : windChill;
        tvWindChillValue.setText(new DecimalFormat("#.#").format(displayChill) + "\u00b0"
                + (forecast.useCelsius ? "C" : "F"));
        imgWindDir.setImageResource(ColorUtils.getWindDirectionIcon(forecast.getWeatherData().getCurrentConditions().windDegree));

        LinearLayout layout = (LinearLayout) forecast.rootView.findViewById(R.id.wf_data_container);
        layout.removeAllViews();
        LayoutInflater vi = forecast.getActivity().getLayoutInflater();

        // find the highest wind speed of the displayed hours
        float maxSpeed = -1000.0F;
        int lastIndex;
        if (firstIndex + 12 > hourly.size()) {
            lastIndex = hourly.size() - 1;
        } else {
            lastIndex = firstIndex + 12 - 1;
        }
        // When a record's speed does not parse, windSpeed keeps the last value that did parse, so
        // that stale value takes part in the maximum.
        for (int i = firstIndex; i <= lastIndex; i++) {
            try {
                windSpeed = Float.parseFloat(hourly.get(i).windSpeed);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            maxSpeed = windSpeed > maxSpeed ? windSpeed : maxSpeed;
        }
        // Bars are scaled against at least 30, so calm hours stay short: with a maximum of 12 a 12
        // bar is 40% of full height, while with a maximum of 45 the strongest hour fills the bar.
        float scaleSpeed = maxSpeed < 30.0F ? 30.0F : maxSpeed;

        // Bar height limit, bar width and default record width, all in pixels from dimension
        // resources.
        int barMaxHeight = (int) forecast.resources.getDimension(R.dimen.wcv_wf_bar_max_height);
        int barWidth = (int) forecast.resources.getDimension(R.dimen.wcv_wf_bar_width);
        int recordWidth = (int) forecast.resources.getDimension(R.dimen.wcv_wf_record_width);
        // When ten default records plus one padding fit the screen, the width is the screen minus
        // padding on both sides, divided by ten. Example: screen 1080, padding 16, record 60: 616
        // < 1080, so the width is (1080 - 32) / 10 = 104.
        int width = recordWidth * 10 + forecast.layoutPadding < forecast.screenWidth
                ? (forecast.screenWidth - forecast.layoutPadding * 2) / 10 : recordWidth;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindSpeedUnit recordWindUnit = Units.getWindSpeedUnit(Prefs.getWindSpeedUnit(forecast.getActivity()));

        String lastDate = null;
        for (int hour = firstIndex; hour <= lastIndex; hour++) {
            HourlyForecast hd = hourly.get(hour);
            View view = vi.inflate(R.layout.wcvi_wind_record, layout, false);
            view.setLayoutParams(params);
            View bar = view.findViewById(R.id.bar);
            ImageView windDirIcon = (ImageView) view.findViewById(R.id.windDirIcon);
            TextView tvWindSpeed = (TextView) view.findViewById(R.id.windSpeed);
            TextView tvTime = (TextView) view.findViewById(R.id.time);

            try {
                windSpeed = Float.parseFloat(hd.windSpeed);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Bar height is proportional to the hour's speed over the scale: with a maximum height
            // of 100 px, speed 15 and scale 30, the bar is 50 px high.
            bar.setLayoutParams(new LinearLayout.LayoutParams(barWidth, (int) (barMaxHeight * windSpeed / scaleSpeed)));

            // A color of 0 is fully transparent, which is what a detached fragment gets. Otherwise
            // the skin's bar color gets an alpha by band: below 10 it uses 50, below 25 it uses
            // 30, below 60 it uses 15, and 60 or more keeps the color unchanged.
            int barColor;
            if (forecast.getActivity() == null) {
                barColor = 0;
            } else {
                barColor = forecast.skin.windBarColor;
                if (windSpeed < 10.0F) {
                    barColor = ScreenUtils.applyAlpha(barColor, 50);
                } else if (windSpeed < 25.0F) {
                    barColor = ScreenUtils.applyAlpha(barColor, 30);
                } else if (windSpeed < 60.0F) {
                    barColor = ScreenUtils.applyAlpha(barColor, 15);
                }
            }
            bar.setBackgroundColor(barColor);

            tvWindSpeed.setText(ColorUtils.formatWindSpeed(windSpeed, recordWindUnit));
            windDirIcon.setImageResource(ColorUtils.getWindDirectionIcon(hd.windDegree));
            tvTime.setTypeface(forecast.regularTypeface);
            tvWindSpeed.setTypeface(forecast.regularTypeface);
            tvTime.setTextColor(forecast.skin.linkColor);
            tvWindSpeed.setTextColor(forecast.skin.valueColor);

            // Records use the same day-change labelling as the precipitation card: the hour text
            // is cut to eight characters plus a dot, and the first record of a new day shows the
            // upper-case day name instead.
            String hourText = TimeUtils.formatHour(hd.hour, forecast.use24HourFormat);
            if (hourText.length() > 8) {
                hourText = hourText.substring(0, 8) + ".";
            }
            String date = forecast.formatDayName(hd.date).toUpperCase();
            if (lastDate != null && !lastDate.equalsIgnoreCase(date)) {
                tvTime.setTextColor(forecast.skin.dayChangeColor);
                tvTime.setText(date);
            } else {
                tvTime.setTextColor(forecast.skin.linkColor);
                tvTime.setText(hourText);
            }
            layout.addView(view);
            lastDate = date;
        }
    }

    /**
     * Clears the ad offset recorded by positionAdLayout and returns the new value, which is always
     * 0.
     */
    static int resetAdScrollOffset(FragmentCurrentForecast forecast) {
        forecast.adScrollOffset = 0;
        return 0;
    }

    /**
     * Fills the sun card with today's sunrise, sunset and day length, then either the next sunrise
     * (at night) or the UV index for the current hour. It returns early when the activity is gone
     * or finishing.
     */
    static void showSunForecast(FragmentCurrentForecast forecast) {
        if (forecast.getActivity() == null || forecast.getActivity().isFinishing()) {
            return;
        }

        TextView sunTitle = (TextView) forecast.rootView.findViewById(R.id.sunf_title);
        sunTitle.setTypeface(forecast.regularTypeface);
        sunTitle.setTextColor(forecast.skin.titleColor);
        forecast.rootView.findViewById(R.id.sunForecastLayout).setBackgroundColor(forecast.skin.cardBackgroundColor);

        TextView tvSunrise = (TextView) forecast.rootView.findViewById(R.id.sunf_sunrise);
        TextView tvSunset = (TextView) forecast.rootView.findViewById(R.id.sunf_sunset);
        TextView tvDayLength = (TextView) forecast.rootView.findViewById(R.id.sunf_day_length);
        TextView tvUvValue = (TextView) forecast.rootView.findViewById(R.id.sunf_uv_value);
        TextView tvUvTitle = (TextView) forecast.rootView.findViewById(R.id.sunf_uv_title);
        TextView tvNextSunrise = (TextView) forecast.rootView.findViewById(R.id.sunf_next_sunrise);
        tvSunrise.setTextColor(forecast.skin.valueColor);
        tvSunset.setTextColor(forecast.skin.valueColor);
        tvNextSunrise.setTextColor(forecast.skin.valueColor);
        tvDayLength.setTextColor(forecast.skin.textColor);
        tvUvValue.setTextColor(forecast.skin.highTempColor);
        tvUvTitle.setTextColor(forecast.skin.highTempColor);

        WeatherData weatherData = forecast.getWeatherData();
        String format;
        // The time pattern follows the 24-hour preference; a formatted time longer than eight
        // characters is cut to eight plus a dot.
        if (forecast.use24HourFormat) {
            format = "HH:mm";
        } else {
            format = "h:mm a";
        }
        String sunrise = DateFormat.format(weatherData.getCurrentConditions().sunrise, format);
        tvSunrise.setText(sunrise.length() > 8 ? sunrise.substring(0, 8) + "." : sunrise);
        String sunset = DateFormat.format(weatherData.getCurrentConditions().sunset, format);
        tvSunset.setText(sunset.length() > 8 ? sunset.substring(0, 8) + "." : sunset);
        tvDayLength.setText(DateFormat.getDayLength(forecast.getActivity(),
                weatherData.getCurrentConditions().sunrise, weatherData.getCurrentConditions().sunset));

        // At night the UV views are hidden and the sunrise from daily forecast 1 is shown; if that
        // lookup throws, the exception is logged and the text stays as it was. In daytime,
        // providers other than WUN and FORECA hide the UV views.
        if (forecast.isNight(forecast.locationIndex)) {
            tvUvValue.setVisibility(View.GONE);
            forecast.rootView.findViewById(R.id.sunf_uv_title).setVisibility(View.GONE);
            tvNextSunrise.setVisibility(View.VISIBLE);
            forecast.rootView.findViewById(R.id.sunf_img_sunrise).setVisibility(View.VISIBLE);
            try {
                tvNextSunrise.setText(DateFormat.format(weatherData.getDailyForecast(1).sunrise, format));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (forecast.weatherProvider != WeatherProvider.WUN
                && forecast.weatherProvider != WeatherProvider.FORECA) {
            tvUvValue.setVisibility(View.GONE);
            forecast.rootView.findViewById(R.id.sunf_uv_title).setVisibility(View.GONE);
        } else {
            // The UV text is taken from today's hourly record whose hour equals the location's
            // current hour, or "0" when no record has that hour.
            tvUvValue.setText(forecast.getFieldAtHour(forecast.getCurrentHour()));
        }
    }

    /**
     * Styles the moon card header and link, then hands the remaining work to a MoonForecastTask on
     * the shared thread pool.
     */
    static void showMoonForecast(FragmentCurrentForecast forecast) {
        if (forecast.getActivity() == null || forecast.getActivity().isFinishing()) {
            return;
        }

        TextView moonTitle = (TextView) forecast.rootView.findViewById(R.id.moonf_title);
        moonTitle.setTypeface(forecast.regularTypeface);
        moonTitle.setTextColor(forecast.skin.titleColor);
        forecast.rootView.findViewById(R.id.moonForecastLayout).setBackgroundColor(forecast.skin.cardBackgroundColor);

        // As in the wind card, the see-more hot spot is wired only when links are enabled;
        // otherwise its layout is hidden.
        if (forecast.showSeeMoreLinks) {
            ((TextView) forecast.rootView.findViewById(R.id.moonfTxtMore)).setTextColor(forecast.skin.linkColor);
            forecast.rootView.findViewById(R.id.moonfSeeMoreHotSpot).setOnClickListener(forecast);
        } else {
            forecast.rootView.findViewById(R.id.moonfSeeMoreLayout).setVisibility(View.GONE);
        }

        // The root view and activity are held through weak references, and the task is stored in
        // moonTask so onDetach can cancel it.
        forecast.moonTask = new MoonForecastTask(new WeakReference<>(forecast.rootView),
                new WeakReference<>(forecast.getActivity()), forecast, forecast.getWeatherData(), forecast.skin,
                forecast.getLocation(), forecast.use24HourFormat);
        forecast.moonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Returns true only when the fragment is attached and neither fine nor coarse location
     * permission is granted; a detached fragment always gives false.
     */
    static boolean isLocationPermissionDenied(FragmentCurrentForecast forecast) {
        return forecast.getActivity() != null
                && ActivityCompat.checkSelfPermission(forecast.getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(forecast.getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * In base-layout mode the superclass builds the view. Otherwise the scroll layout is forced,
     * settings are loaded and the layout is inflated here; rootView is assigned only after
     * loadSettings, and onViewCreated later repeats findViews and refreshViews with it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        if (useBaseLayout) {
            root = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            getActivity();
            useScrollLayout = true;
            loadSettings();
            rootView = inflater.inflate(getLayoutId(), container, false);
            root = rootView;
        }
        return root;
    }

    /**
     * Sets useScrollLayout to true before choosing, so the id returned is the scroll layout.
     */
    @Override
    protected final int getLayoutId() {
        getActivity();
        useScrollLayout = true;
        int layoutId;
        if (useScrollLayout) {
            layoutId = R.layout.forecast_current_conditions_scroll_v3_ri;
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            double screenInches = DeviceUtils.getScreenInches(getActivity());
            if (screenInches < 4.2 && metrics.densityDpi < DisplayMetrics.DENSITY_HIGH) {
                layoutId = R.layout.forecast_current_conditions_v_small;
            } else {
                layoutId = R.layout.forecast_current_conditions_v;
            }
        }
        return layoutId;
    }

    /**
     * Used only in base-layout mode. rootView must be assigned before loadSettings because
     * loadSettings ends with findViews, and loadSettings must run before refreshViews, which needs
     * the typefaces, screen metrics and provider it sets.
     */
    @Override
    protected final void setupView(View view) {
        if (useBaseLayout) {
            rootView = view;
            loadSettings();
            refreshViews();
        }
    }

    /**
     * In the default mode this is where rootView becomes available; the view lookups and the full
     * refresh therefore run here rather than in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!useBaseLayout) {
            rootView = view;
            findViews();
            refreshViews();
        }
    }

    /**
     * Copies preferences, typefaces and screen metrics into fields for the refresh code and the
     * static card builders, then looks up the views.
     */
    private void loadSettings() {

        showSeeMoreLinks = !Prefs.isMoreLinksDisabled(getActivity());
        pressureUnit = Units.getPressureUnit(Prefs.getPressureUnit(getActivity()));
        // Needs all three conditions: the FORECA provider, pressure adjustment enabled, and an
        // mmHg or inHg unit.
        useMmHgPressure = Prefs.getWeatherProvider(getActivity()) == WeatherProvider.FORECA
                && Prefs.usePressureAdjustment(getActivity())
                && (pressureUnit == PressureUnit.mmhg || pressureUnit == PressureUnit.inhg);

        // The inherited day and hour selections are reset to the first day and hour each time
        // settings are loaded.
        forecastDay = 0;
        forecastHour = 0;

        useDrawableIcons = Prefs.useDrawableIcons(getActivity());
        weatherProvider = Prefs.getWeatherProvider(getActivity());

        use24HourFormat = Prefs.use24HourFormat(getActivity());
        regularTypeface = FontUtils.getTypeface("roboto-regular.ttf", getActivity());
        mediumTypeface = FontUtils.getTypeface("roboto-medium.ttf", getActivity());
        thinTypeface = FontUtils.getTypeface("roboto-thin.ttf", getActivity());

        resources = getResources();

        // calculate screen-related parameters
        if (screenWidth <= 0 && getActivity() != null) {
            // Screen width and padding are read only while screenWidth is still unset, so later
            // calls keep the first values.
            screenWidth = ScreenUtils.getScreenWidth(getActivity());
            layoutPadding = (int) resources.getDimension(R.dimen.wcv_main_layout_padding);
        }
        // Unlike the screen metrics, the card margin is re-read on every call.
        cardMarginTop = (int) resources.getDimension(R.dimen.wcv_card_margin_top);

        findViews();

        // The time-zone preference is read only when an activity is attached; refreshViews reads
        // it again in any case.
        if (getActivity() != null) {
            useDeviceTimeZone = Prefs.useDeviceTimeZone(getActivity());
        }
    }

    /**
     * Looks up the containers and cards used by the rest of the class. Any exception, such as a
     * missing view, stops the remaining lookups and is only logged.
     */
    private void findViews() {
        try {
            // The future-forecast row exists only in the non-scroll layout and is made visible
            // when found.
            if (!useScrollLayout) {
                futureForecastContainer = (LinearLayout) rootView.findViewById(R.id.futureForecastLayout);
                futureForecastContainer.setVisibility(View.VISIBLE);
            }

            if (useScrollLayout) {
                scrollView = (ScrollViewExtended) rootView.findViewById(R.id.scrollview);
                if (scrollView != null) {
                    scrollView.setScrollViewListener(scrollListener);
                    // Each call attaches the scroll listener and adds a new global-layout listener
                    // bound to this fragment.
                    scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollLayoutListener(this));
                    // The scroll child is the scroll view's last child.
                    scrollChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
                }
            }

            windForecastCard = rootView.findViewById(R.id.cl_windForecast);
            sunForecastCard = rootView.findViewById(R.id.cl_sunForecast);
            moonForecastCard = rootView.findViewById(R.id.cl_moonForecast);

            radarCard = rootView.findViewById(R.id.cl_radar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the superclass cleanup, it also removes the child map fragment that refreshViews
     * added, but only while the activity is alive and this fragment is added, since
     * getChildFragmentManager needs an attached fragment.
     */
    @Override
    public final void removeMapFragment() {

        super.removeMapFragment();

        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            if (fm != null) {
                SupportMapFragment fragment = (SupportMapFragment) fm
                        .findFragmentById(R.id.map_fragment);
                if (fragment != null) {
                    fm.beginTransaction().remove(fragment).commit();
                }
            }
        }
    }

    /**
     * The moon task is cancelled with interruption before detaching, so it does not keep running
     * for a fragment that no longer has an activity.
     */
    @Override
    public void onDetach() {
        if (moonTask != null && !moonTask.isCancelled()) {
            moonTask.cancel(true);
        }

        super.onDetach();
    }

    /**
     * Native ads are destroyed only while the activity is not finishing; the future-forecast
     * holder is dropped because it belongs to the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (getActivity() != null && !getActivity().isFinishing()) {
            Prefs.destroyNativeAd(getActivity(), adLayout1);
            Prefs.destroyNativeAd(getActivity(), adLayout2);
        }
        futureForecastContainer = null;
    }

    /**
     * Returns the current hour, 0 to 23, at the location: the device's default zone for location 0
     * when the preference is set, otherwise the saved location zone. The "H" pattern yields digits
     * only, and a parse failure gives 0.
     */
    final int getCurrentHour() {
        String currentDate;
        if (locationIndex == 0 && useDeviceTimeZone) {
            currentDate = DateFormat.format(Calendar.getInstance().getTime(), TimeZone.getDefault(), "H");
        } else {
            currentDate = DateFormat.format(Calendar.getInstance().getTime(),
                    Locations.getInstance(getActivity()).get(locationIndex).timeZone, "H");
        }

        int lh = 0;

        try {
            lh = Integer.parseInt(currentDate);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return lh;
    }

    /**
     * Writes the location's current time and date, plus the last-update text, into the header,
     * then broadcasts a time-changed intent. Every failure, including a missing location, is
     * caught and logged.
     */
    @SuppressLint("SetTextI18n")
    final void updateLocalTime() {
        try {
            if (rootView != null) {
                TextView fccLocalTime = (TextView)
                        rootView.findViewById(R.id.fccLocalTime);
                TextView fccLastUpdate = (TextView)
                        rootView.findViewById(R.id.fccLastUpdate);

                // The same location entry supplies the time zone for both formatted parts and for
                // the optional zone name.
                WeatherLocation locationData = Locations.getInstance(getActivity()).get(locationIndex);

                // The text is built as "time, date", each part in the zone chosen by the same rule
                // as getCurrentHour, using the user's time pattern and then the user's date
                // pattern.
                String currentDate;
                if (locationIndex == 0 && useDeviceTimeZone) {
                    currentDate = DateFormat.format(Calendar.getInstance().getTime(), TimeZone.getDefault(), timeFormat);
                } else {
                    currentDate = DateFormat.format(Calendar.getInstance().getTime(), locationData.timeZone, timeFormat);
                }

                if (locationIndex == 0 && useDeviceTimeZone) {
                    currentDate += ", " + DateFormat.format(Calendar.getInstance().getTime(), TimeZone.getDefault(),
                            Prefs.getDateFormat(getActivity()));
                } else {
                    currentDate += ", " + DateFormat.format(Calendar.getInstance().getTime(), locationData.timeZone,
                            Prefs.getDateFormat(getActivity()));
                }

                // The last-update text is built from the weather data's update time in
                // milliseconds.
                if (fccLastUpdate != null) {
                    fccLastUpdate.setText(LastUpdateText.get(getActivity(),
                            getWeatherData().lastUpdate.getTimeInMillis()));
                }

                // When the preference is set, the zone's display name is appended in parentheses.
                if (showTimeZoneName) {
                    fccLocalTime.setText(currentDate + " ("
                            + TimeZoneNames.getName(locationData.timeZone) + ")");
                } else {
                    fccLocalTime.setText(currentDate);
                }

                // A broadcast with this action is sent every time the label is updated, including
                // on each minute tick.
                if (getActivity() != null) {
                    Intent intent = new Intent("com.zalrotra.tcw.time.changed");
                    getActivity().sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        Logger.debug(getActivity(), "[wfcc] onStart");
        super.onStart();
    }

    /**
     * ACTION_TIME_TICK is sent by the system once a minute, so the receiver is registered here and
     * removed in onPause to receive ticks only while resumed.
     */
    @Override
    public void onResume() {
        Logger.debug(getActivity(), "[wfcc] onResume");
        super.onResume();

        try {
            if (getActivity() != null) {
                getActivity().registerReceiver(
                        timeTickReceiver,
                        new IntentFilter(
                                Intent.ACTION_TIME_TICK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The orbits are redrawn on resume only after animateSunOrbit has run once, so the sun and
        // moon positions move on after time away.
        if (sunOrbitStarted) {
            animateSunOrbit();
            animateMoonOrbit();
        }
    }

    @Override
    public void onPause() {
        try {
            if (getActivity() != null) {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // it is caught and logged here.
                getActivity().unregisterReceiver(timeTickReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Rebuilds the whole page from the current weather data. It does nothing when there is no data
     * yet, and an exception anywhere is logged and stops the rest of the pass.
     */
    @Override
    public final void refreshViews() {

        try {
            if (getWeatherData() == null) {
                return;
            }

            // These three preferences are re-read on each refresh, so changes made elsewhere show
            // up without a call to loadSettings.
            useDeviceTimeZone = Prefs.useDeviceTimeZone(getActivity());
            timeFormat = Prefs.getTimeFormat(getActivity());
            showTimeZoneName = Prefs.showTimeZoneName(getActivity());

            if (rootView != null) {

                // For YR the current-conditions item is overwritten in place with the first hourly
                // record, so every later reader of getCurrentConditions sees the hourly values.
                if (weatherProvider == WeatherProvider.YR) {
                    // update YR current conditions with data from the first hourly forecast
                    WeatherDataItem todayWeatherData = getWeatherData().getCurrentConditions();
                    DayHourlyForecast daily = getWeatherData().getHourlyForecasts(0);
                    HourlyForecast hourly;
                    try {
                        hourly = daily.getHour(0);
                    } catch (Exception e) {
                        hourly = null;
                    }
                    // A missing day 0 or hour 0 leaves the current conditions unchanged.
                    if (hourly != null) {
                        String LDATE_FORMAT = "yyMMdd";
                        SimpleDateFormat lformatter = new SimpleDateFormat(LDATE_FORMAT);
                        // The date is stamped with today's device date in yyMMdd form.
                        todayWeatherData.date = lformatter.format(Calendar.getInstance().getTime());
                        // The hourly temperature is parsed as a double and rounded; unparsable
                        // text throws out to the outer catch and ends the refresh.
                        todayWeatherData.temperature = Math.round(Double.parseDouble(hourly.temperature));

                        todayWeatherData.stationName = "";
                        todayWeatherData.humidity = hourly.humidity;
                        todayWeatherData.pressure = hourly.pressure;
                        todayWeatherData.localPressure = hourly.pressure;
                        todayWeatherData.feelsLike = hourly.feelsLike;
                        todayWeatherData.dewPoint = hourly.dewPoint;
                        todayWeatherData.windSpeed = hourly.windSpeed;
                        todayWeatherData.wind = hourly.windSpeed + " kmph " + hourly.windDirection;
                        todayWeatherData.windDegree = hourly.windDegree;
                        todayWeatherData.windDirection = hourly.windDirection;
                        todayWeatherData.windDirectionName = hourly.windDirection;
                        todayWeatherData.windGust = "";
                        todayWeatherData.precipitationAmount = hourly.precipitationAmount;
                        todayWeatherData.precipitationProbability = hourly.precipitationProbability;
                        todayWeatherData.conditionText = hourly.conditionText;
                        todayWeatherData.conditionIcon = hourly.conditionIcon;
                        todayWeatherData.conditionDescription = hourly.conditionText;
                    }
                }

                // The attribution link text depends on the provider; any other provider keeps the
                // layout's text, which still gets the click listener and underline.
                TextView attributionTextView = (TextView) rootView.findViewById(R.id.attributionLink);

                if (!useScrollLayout) {
                    try {
                        attributionTextView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (weatherProvider == WeatherProvider.FORECA) {
                        attributionTextView.setText(
                                resources.getString(R.string.foreca_link));
                    } else if (weatherProvider == WeatherProvider.OWM) {
                        attributionTextView.setText(
                                resources.getString(R.string.owm_link));
                    } else if (weatherProvider == WeatherProvider.WUN) {
                        attributionTextView.setText(
                                resources.getString(R.string.wun_link));
                    } else if (weatherProvider == WeatherProvider.YR) {
                        attributionTextView.setText(
                                resources.getString(R.string.yrno_link));
                    }
                    // The click is handled in onClick, which opens the provider's site.
                    attributionTextView.setOnClickListener(this);
                    SpannableString content = new SpannableString(attributionTextView
                            .getText());
                    // The whole text is underlined by rebuilding it as a SpannableString with an
                    // UnderlineSpan over its full length.
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    attributionTextView.setText(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Fetched before any coloring below; the posted card builders read this same field
                // later.
                skin = SkinManager.getSkin(getActivity());

                // Non-scroll branch: fills the compact header rows directly, and any exception in
                // it is caught and logged.
                if (!useScrollLayout) {
                    try {
                        if (getActivity() != null) {
                            TextView lblCondition = (TextView) rootView.findViewById(R.id.fccCondition);
                            TextView lblSunrise = (TextView) rootView.findViewById(R.id.fccSunrise);
                            TextView lblSunset = (TextView) rootView.findViewById(R.id.fccSunset);
                            TextView lblSizeOfDay = (TextView) rootView.findViewById(R.id.fccSizeOfDay);
                            TextView lblWind = (TextView) rootView.findViewById(R.id.fccWind);
                            TextView lblHumidity = (TextView) rootView.findViewById(R.id.fccHumidity);
                            TextView lblVisibility = (TextView) rootView.findViewById(R.id.fccVisibility);
                            TextView lblTemp = (TextView) rootView.findViewById(R.id.fccTemperature);
                            TextView lblDegree = (TextView) rootView.findViewById(R.id.fccDegreeText);

                            TextView lblFeelsLike = (TextView) rootView.findViewById(R.id.fcFeelsLike);

                            TextView lblMax = (TextView) rootView.findViewById(R.id.fccHi);
                            TextView lblMin = (TextView) rootView.findViewById(R.id.fccLo);

                            TextView fccLocalTime = (TextView) rootView.findViewById(R.id.fccLocalTime);
                            TextView fccLastUpdate = (TextView) rootView.findViewById(R.id.fccLastUpdate);

                            TextView lblChanceOfRain = (TextView) rootView.findViewById(R.id.fccChanceOfRain);
                            TextView lblUvIndex = (TextView) rootView.findViewById(R.id.fccUVIndex);
                            TextView lblDewPoint = (TextView) rootView.findViewById(R.id.fccDewPoint);
                            TextView lblPressure = (TextView) rootView.findViewById(R.id.fccPressure);

                            // set typeface
                            fccLocalTime.setTypeface(regularTypeface);
                            lblDegree.setTypeface(thinTypeface);
                            lblTemp.setTypeface(thinTypeface);
                            lblCondition.setTypeface(regularTypeface);
                            lblMax.setTypeface(regularTypeface);
                            lblMin.setTypeface(regularTypeface);

                            lblFeelsLike.setTypeface(regularTypeface);

                            fccLastUpdate.setTypeface(regularTypeface);

                            ((TextView) rootView.findViewById(R.id.lblSunrise)).setTypeface(regularTypeface);
                            ((TextView) rootView.findViewById(R.id.lblSunset)).setTypeface(regularTypeface);
                            ((TextView) rootView.findViewById(R.id.lblWind)).setTypeface(regularTypeface);
                            ((TextView) rootView.findViewById(R.id.lblHumidity)).setTypeface(regularTypeface);
                            ((TextView) rootView.findViewById(R.id.lblVisibility)).setTypeface(regularTypeface);
                            ((TextView) rootView.findViewById(R.id.lblPrecipitation)).setTypeface(regularTypeface);
                            ((TextView) rootView.findViewById(R.id.lblUVIndex)).setTypeface(regularTypeface);
                            ((TextView) rootView.findViewById(R.id.lblDewPoint)).setTypeface(regularTypeface);
                            ((TextView) rootView.findViewById(R.id.lblPressure)).setTypeface(regularTypeface);

                            ((TextView) rootView.findViewById(R.id.lblSunrise)).setTextColor(skin.labelColor);
                            ((TextView) rootView.findViewById(R.id.lblSunset)).setTextColor(skin.labelColor);
                            ((TextView) rootView.findViewById(R.id.lblWind)).setTextColor(skin.labelColor);
                            ((TextView) rootView.findViewById(R.id.lblHumidity)).setTextColor(skin.labelColor);
                            ((TextView) rootView.findViewById(R.id.lblVisibility)).setTextColor(skin.labelColor);
                            ((TextView) rootView.findViewById(R.id.lblPrecipitation)).setTextColor(skin.labelColor);
                            ((TextView) rootView.findViewById(R.id.lblUVIndex)).setTextColor(skin.labelColor);
                            ((TextView) rootView.findViewById(R.id.lblDewPoint)).setTextColor(skin.labelColor);
                            ((TextView) rootView.findViewById(R.id.lblPressure)).setTextColor(skin.labelColor);

                            // Set text color
                            lblCondition.setTextColor(skin.textColor);

                            // Set text color
                            lblSunrise.setTextColor(skin.textColor);
                            lblSunset.setTextColor(skin.textColor);
                            lblSizeOfDay.setTextColor(skin.textColor);
                            lblWind.setTextColor(skin.textColor);
                            lblHumidity.setTextColor(skin.textColor);
                            lblVisibility.setTextColor(skin.textColor);
                            lblTemp.setTextColor(skin.highTempColor);
                            lblDegree.setTextColor(skin.highTempColor);

                            lblFeelsLike.setTextColor(skin.textColor);

                            lblMax.setTextColor(skin.textColor);
                            lblMin.setTextColor(skin.textColor);

                            fccLastUpdate.setTextColor(skin.textColor);
                            fccLocalTime.setTextColor(skin.textColor);

                            lblChanceOfRain.setTextColor(skin.textColor);
                            lblUvIndex.setTextColor(skin.textColor);
                            lblDewPoint.setTextColor(skin.textColor);
                            lblPressure.setTextColor(skin.textColor);

                            // set typeface
                            lblSunrise.setTypeface(regularTypeface);
                            lblSunset.setTypeface(regularTypeface);
                            lblSizeOfDay.setTypeface(regularTypeface);
                            lblWind.setTypeface(regularTypeface);
                            lblHumidity.setTypeface(regularTypeface);
                            lblVisibility.setTypeface(regularTypeface);
                            lblChanceOfRain.setTypeface(regularTypeface);
                            lblUvIndex.setTypeface(regularTypeface);
                            lblDewPoint.setTypeface(regularTypeface);
                            lblPressure.setTypeface(regularTypeface);

                            // no data available
                            lblCondition.setText(R.string.msg_no_weather_data_yet);
                            // Every value label is blanked and the condition shows the no-data
                            // message first, so a row whose value fails later shows nothing rather
                            // than old text.
                            lblSunrise.setText("");
                            lblSunset.setText("");
                            lblSizeOfDay.setText("");
                            lblWind.setText("");
                            lblHumidity.setText("");
                            lblVisibility.setText("");
                            lblTemp.setText("");

                            lblMax.setText("");
                            lblMin.setText("");
                            fccLastUpdate.setText("");
                            fccLocalTime.setText("");
                            lblFeelsLike.setText("");

                            lblChanceOfRain.setText("");
                            lblUvIndex.setText("");
                            lblDewPoint.setText("");
                            lblPressure.setText("");
                            lblDegree.setText("");

                            // moon image
                            ImageView fccMoon = (ImageView) rootView.findViewById(R.id.imgMoon);
                            // The moon image is hidden first and shown only when moon display is
                            // enabled and it is night or "always" is set; the image depends on the
                            // phase in the location's time zone and on its latitude.
                            boolean isNight = isNight(locationIndex);

                            fccMoon.setVisibility(View.GONE);
                            if (Prefs.showMoon(getActivity()) && (isNight
                                    || Prefs.showMoonAlways(getActivity()))) {
                                fccMoon.setImageResource(MoonPhase.getMoonImage(R.drawable.ic_b_moon_00,
                                        MoonPhase.getPhase(getActivity(), DateUtils.getCalendar(getLocation().timeZone)),
                                        getLocation().latitude));
                                fccMoon.setVisibility(View.VISIBLE);
                            }

                            WindSpeedUnit windUnit = Units.getWindSpeedUnit(Prefs.getWindSpeedUnit(getActivity()));
                            String windParam = ColorUtils.formatWind(getActivity(),
                                    getWeatherData().getCurrentConditions().windSpeed +
                                            " kmph " +
                                            getWeatherData().getCurrentConditions().windDirection, windUnit, true);
                            ((TextView) rootView.findViewById(R.id.lblWind))
                                    .setText(String.format(getResources().getString(R.string.fc_wind_param), windParam));

                            // UV rows are shown only for WUN and FORECA; the other providers hide
                            // both the label and its value view.
                            if (weatherProvider == WeatherProvider.WUN
                                    || weatherProvider == WeatherProvider.FORECA) {
                                String uvParam = getWeatherData().getCurrentConditions().uvIndex;
                                ((TextView) rootView.findViewById(R.id.lblUVIndex))
                                        .setText(String.format(getResources().getString(R.string.fc_uv_index_param), uvParam));
                            } else {
                                rootView.findViewById(R.id.lblUVIndex).setVisibility(View.GONE);
                                rootView.findViewById(R.id.fccUVIndex).setVisibility(View.GONE);
                            }

                            // OWM and YR hide the visibility row; other providers format
                            // visibility in the user's distance unit.
                            if (weatherProvider == WeatherProvider.OWM
                                    || weatherProvider == WeatherProvider.YR) {
                                rootView.findViewById(R.id.lblVisibility).setVisibility(View.GONE);
                                rootView.findViewById(R.id.fccVisibility).setVisibility(View.GONE);
                            } else {
                                DistanceUnit distanceUnit =
                                        Units.getDistanceUnit(Prefs.getVisibilityUnit(getActivity()));
                                String distParam = "";
                                distParam += ColorUtils.formatVisibility(getActivity(),
                                        getWeatherData().getCurrentConditions().visibility, distanceUnit);
                                ((TextView) rootView.findViewById(R.id.lblVisibility))
                                        .setText(String.format(getResources().getString(R.string.fc_visibility_param), distParam));
                            }

                            // Fills the header's local-time and last-update labels before the
                            // condition text is set.
                            updateLocalTime();

                            // The provider's own condition text is used only for WUN and only when
                            // the app's resource for CLOUDS_SUNNY reads exactly "Sunny"; otherwise
                            // the text comes from ColorUtils for day or night.
                            if (weatherProvider == WeatherProvider.WUN
                                    && getResources().getStringArray(R.array.weather_conditions)[WeatherCondition.CLOUDS_SUNNY.index].equals("Sunny")) {
                                lblCondition.setText(getWeatherData().getCurrentConditions().conditionText);
                            } else {
                                lblCondition.setText(ColorUtils.getConditionText(getActivity(), getWeatherData(), isNight));
                            }

                            // The degree suffix follows the Celsius preference, read separately
                            // from the useCelsius field.
                            String tempUnitStr = Prefs.useCelsius(getActivity()) ? "C" : "F";

                            // sunrise
                            String formatString = "h:mm a";
                            if (use24HourFormat) {
                                formatString = "HH:mm";
                            }
                            String timeOfDay = DateFormat.format(getWeatherData().getCurrentConditions().sunrise, formatString);
                            // In this branch sunrise and sunset are cut at seven characters plus a
                            // dot, one shorter than in the sun card.
                            if (timeOfDay.length() > 7) {
                                timeOfDay = timeOfDay.substring(0, 7) + ".";
                            }
                            ((TextView) rootView.findViewById(R.id.lblSunrise))
                                    .setText(String.format(getResources().getString(R.string.fc_sunrise_param), timeOfDay));

                            // sunset
                            timeOfDay = DateFormat.format(getWeatherData().getCurrentConditions().sunset, formatString);
                            if (timeOfDay.length() > 7) {
                                timeOfDay = timeOfDay.substring(0, 7) + ".";
                            }
                            ((TextView) rootView.findViewById(R.id.lblSunset))
                                    .setText(String.format(getResources().getString(R.string.fc_sunset_param), timeOfDay));

                            // size of day
                            lblSizeOfDay.setText(DateFormat.getDayLength(getActivity(),
                                    getWeatherData().getCurrentConditions().sunrise,
                                    getWeatherData().getCurrentConditions().sunset));

                            // humidity
                            String hum = getWeatherData().getCurrentConditions().humidity;
                            // Humidity that is not an integer leaves the row blank; the error is
                            // logged.
                            try {
                                int humM = Integer.parseInt(hum);
                                ((TextView) rootView.findViewById(R.id.lblHumidity))
                                        .setText(String.format(getResources().getString(R.string.fc_humidity_param), humM + "%"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // temperature, extending today's high/low with the current value
                            boolean useCelsius = Prefs.useCelsius(getActivity());
                            int maxTemp = ColorUtils.getTemperatureValue(getWeatherData().getTodayForecast().highTemp, useCelsius);
                            int minTemp = ColorUtils.getTemperatureValue(getWeatherData().getTodayForecast().lowTemp, useCelsius);
                            int curTemp = ColorUtils.getTemperatureValue(getWeatherData().getCurrentConditions().temperature, useCelsius);
                            // The current temperature widens today's range: with a high of 20, a
                            // low of 10 and a current 22, the labels read 22 and 10.
                            int hiTemp = curTemp > maxTemp ? curTemp : maxTemp;
                            int loTemp = curTemp < minTemp ? curTemp : minTemp;
                            lblTemp.setText(String.valueOf(curTemp));

                            lblDegree.setText("\u00b0" + tempUnitStr);

                            lblMax.setText(ColorUtils.formatTemperature(hiTemp, useCelsius));
                            lblMin.setText(ColorUtils.formatTemperature(loTemp, useCelsius));

                            // A null feels-like value is replaced by "" in the data itself, so the
                            // emptiness test below, and later refreshes, never meet null.
                            if (getWeatherData().getCurrentConditions().feelsLike == null) {
                                getWeatherData().getCurrentConditions().feelsLike = "";
                            }
                            if (!"".equals(getWeatherData().getCurrentConditions().feelsLike)) {
                                lblFeelsLike.setText(String.format(WeatherStrings.get(getActivity(), WeatherStringKey.FEELS_LIKE),
                                        ColorUtils.formatDegrees(Float.parseFloat(getWeatherData().getCurrentConditions().feelsLike), useCelsius, true)));
                            } else {
                                lblFeelsLike.setVisibility(View.GONE);
                            }

                            String dewPointParam = ColorUtils.formatDegrees(Float.parseFloat(getWeatherData().getCurrentConditions().dewPoint), useCelsius, true);
                            try {
                                ((TextView) rootView.findViewById(R.id.lblDewPoint))
                                        .setText(String.format(getResources().getString(R.string.fc_dew_point_param), dewPointParam));
                            } catch (Exception e) {
                                lblDewPoint.setText("/");
                            }

                            // pressure
                            String pressStr;
                            // Pressure comes from localPressure only when useMmHgPressure is set,
                            // and is formatted in the user's unit.
                            if (useMmHgPressure) {
                                pressStr = ColorUtils.formatPressure(getActivity(), getWeatherData().getCurrentConditions().localPressure, pressureUnit);
                            } else {
                                pressStr = ColorUtils.formatPressure(getActivity(), getWeatherData().getCurrentConditions().pressure, pressureUnit);
                            }
                            String pressureParam = pressStr;
                            ((TextView) rootView.findViewById(R.id.lblPressure))
                                    .setText(String.format(getResources().getString(R.string.fc_pressure_param), pressureParam));

                            ImageView imgPressureTrend =
                                    (ImageView) rootView.findViewById(R.id.imgPressureTendency);
                            // The tendency is computed for the hour of day in the location's time
                            // zone: -1 shows the falling icon, 1 the rising icon, and any other
                            // value the steady icon.
                            int c = getLocalCalendar().get(Calendar.HOUR_OF_DAY);
                            int tendencyRes = R.drawable.ic_pressure_steady_0;
                            switch (ColorUtils.getPressureTendency(getWeatherData(), c)) {
                                case -1:
                                    tendencyRes = R.drawable.ic_pressure_falling_0;
                                    break;
                                case 1:
                                    tendencyRes = R.drawable.ic_pressure_rising_0;
                                    break;
                            }
                            imgPressureTrend.setImageResource(tendencyRes);

                            // WUN shows its current probability, FORECA the probability of the
                            // current hourly record, and other providers a formatted amount.
                            String precProb;
                            // precipitation
                            if (weatherProvider == WeatherProvider.WUN) {
                                precProb = getWeatherData().getCurrentConditions().precipitationProbability.trim() + "%";
                            } else if (weatherProvider == WeatherProvider.FORECA) {
                                precProb = getPrecipChance() + "%";
                            } else {
                                precProb = "" + ColorUtils.formatPrecipitation(getActivity(),
                                        getWeatherData().getCurrentConditions().precipitationAmount,
                                        Units.getPrecipitationUnit(
                                                Prefs.getPrecipitationUnit(getActivity())));
                            }

                            ((TextView) rootView.findViewById(R.id.lblPrecipitation))
                                    .setText(String.format(getResources().getString(R.string.fc_precipitation_param), precProb));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // Scroll branch: fills the header, builds the daily and hourly strips, the
                    // comfort card and the radar map, posts the remaining cards, and loads ads.
                    // One exception anywhere in it skips the rest.
                    try {
                        // Stored in the field so the wind card and hourly graph, which read it
                        // later, use the same preference.
                        useCelsius = Prefs.useCelsius(getActivity());
                        TextView timeZoneTextView = (TextView) rootView.findViewById(R.id.fccLocalTime);
                        timeZoneTextView.setTypeface(regularTypeface);
                        timeZoneTextView.setTextColor(skin.textColor);

                        // find the index for current hour
                        ArrayList<HourlyForecast> hf = getWeatherData().getHourlyForecasts(0).hours;
                        // The start index for the hourly strip, the graph and the posted
                        // precipitation and wind cards.
                        int currentHour = ColorUtils.getCurrentHourIndex(getActivity(),
                                getWeatherData(), locationIndex);
                        // The start is pulled back so twelve records remain when possible: with 48
                        // records and index 40 it becomes 36; with only 8 records it becomes -4
                        // and is clamped to 0.
                        if (currentHour + 12 > hf.size()) {
                            currentHour = hf.size() - 12;
                            if (currentHour < 0) {
                                currentHour = 0;
                            }
                        }

                        // The header views are filled only while attached; the strips and cards
                        // below have their own activity checks.
                        if (getActivity() != null) {
                            TextView lblTempView = (TextView) rootView.findViewById(R.id.fccTemperature);
                            TextView lblDegree = (TextView) rootView.findViewById(R.id.fccDegreeText);
                            TextView lblCondition = (TextView) rootView.findViewById(R.id.fccCondition);
                            TextView lblFeelsLikeView = (TextView) rootView.findViewById(R.id.fcFeelsLike);
                            TextView lblMaxView = (TextView) rootView.findViewById(R.id.fccHi);
                            TextView lblMinView = (TextView) rootView.findViewById(R.id.fccLo);
                            TextView lastUpdate = (TextView) rootView.findViewById(R.id.fccLastUpdate);
                            TextView attribution = (TextView) rootView.findViewById(R.id.attributionLink);

                            TextView pressureTextView = (TextView) rootView.findViewById(R.id.fcPressure);
                            TextView visibilityTextView = (TextView) rootView.findViewById(R.id.fcVisibility);
                            TextView precipTextView = (TextView) rootView.findViewById(R.id.fcPrecipitation);

                            // set typeface
                            lblTempView.setTypeface(thinTypeface);
                            lblDegree.setTypeface(thinTypeface);

                            lblCondition.setTypeface(regularTypeface);
                            lblFeelsLikeView.setTypeface(regularTypeface);
                            lblMaxView.setTypeface(regularTypeface);
                            lblMinView.setTypeface(regularTypeface);
                            lastUpdate.setTypeface(regularTypeface);
                            attribution.setTypeface(regularTypeface);

                            pressureTextView.setTypeface(regularTypeface);
                            visibilityTextView.setTypeface(regularTypeface);
                            precipTextView.setTypeface(regularTypeface);

                            // Set text color
                            lblTempView.setTextColor(skin.highTempColor);
                            lblDegree.setTextColor(skin.highTempColor);

                            lblCondition.setTextColor(skin.textColor);
                            lblFeelsLikeView.setTextColor(skin.textColor);

                            lblMaxView.setTextColor(skin.highTempColor);
                            lblMinView.setTextColor(skin.lowTempColor);

                            attribution.setTextColor(skin.textColor);
                            lastUpdate.setTextColor(skin.textColor);

                            pressureTextView.setTextColor(skin.textColor);
                            visibilityTextView.setTextColor(skin.textColor);
                            precipTextView.setTextColor(skin.textColor);

                            // condition icon
                            ImageView imgSun = (ImageView) rootView.findViewById(R.id.imgIcon);

                            // get first daily forecast
                            DailyForecast fdf = getWeatherData().getTodayForecast();
                            WeatherDataItem wlr = getWeatherData().getCurrentConditions();

                            // The local-time label is updated before the icon and texts.
                            updateLocalTime();
                            // The current condition icon uses the day or night variant for this
                            // location.
                            if (!useDrawableIcons) {
                                imgSun.setImageResource(
                                        Prefs.getWeatherIconResource(getActivity(),
                                                wlr.conditionIcon,
                                                isNight(locationIndex)));
                            } else {
                                imgSun.setImageDrawable(
                                        Prefs.getWeatherIconDrawable(getActivity(),
                                                wlr.conditionIcon,
                                                isNight(locationIndex)));
                            }

                            // condition description
                            if (weatherProvider == WeatherProvider.WUN
                                    && getResources().getStringArray(R.array.weather_conditions)[WeatherCondition.CLOUDS_SUNNY.index].equals("Sunny")) {
                                lblCondition.setText(getWeatherData().getCurrentConditions().conditionText);
                            } else {
                                boolean isNight = isNight(locationIndex);
                                lblCondition.setText(ColorUtils.getConditionText(getActivity(), getWeatherData(), isNight));
                            }

                            // Same rule as in the other branch: the current temperature extends
                            // today's high and low before they are shown.
                            useCelsius = Prefs.useCelsius(getActivity());
                            int maxTemp = ColorUtils.getTemperatureValue(fdf.highTemp, useCelsius);
                            int minTemp = ColorUtils.getTemperatureValue(fdf.lowTemp, useCelsius);
                            int curTemp = ColorUtils.getTemperatureValue(getWeatherData().getCurrentConditions().temperature, useCelsius);
                            int hiTemp = curTemp > maxTemp ? curTemp : maxTemp;
                            int loTemp = curTemp < minTemp ? curTemp : minTemp;
                            lblTempView.setText(String.valueOf(curTemp));

                            lblDegree.setText("\u00b0" + (Prefs.useCelsius(getActivity()) ? "C" : "F"));

                            lblMaxView.setText(ColorUtils.formatTemperature(hiTemp, useCelsius));
                            lblMinView.setText(ColorUtils.formatTemperature(loTemp, useCelsius));

                            // Same null-to-empty normalization as the other branch; an empty value
                            // hides the feels-like label.
                            if (getWeatherData().getCurrentConditions().feelsLike == null) {
                                getWeatherData().getCurrentConditions().feelsLike = "";
                            }
                            if (!"".equals(getWeatherData().getCurrentConditions().feelsLike)) {
                                lblFeelsLikeView.setText(String.format(WeatherStrings.get(getActivity(), WeatherStringKey.FEELS_LIKE),
                                        ColorUtils.formatDegrees(Float.parseFloat(getWeatherData().getCurrentConditions().feelsLike), useCelsius, true)));
                            } else {
                                lblFeelsLikeView.setVisibility(View.GONE);
                            }

                            // pressure
                            String pressStr;
                            // Pressure follows the same localPressure rule as the other branch.
                            if (useMmHgPressure) {
                                pressStr = ColorUtils.formatPressure(getActivity(), getWeatherData().getCurrentConditions().localPressure, pressureUnit);
                            } else {
                                pressStr = ColorUtils.formatPressure(getActivity(), getWeatherData().getCurrentConditions().pressure, pressureUnit);
                            }
                            String pressureParam = pressStr;
                            pressureTextView.setText(String.format(getString(R.string.fc_pressure_param), pressureParam));

                            // Only WUN and FORECA show visibility here; the others hide the view,
                            // and any failure doing so is logged.
                            if (weatherProvider == WeatherProvider.WUN
                                    || weatherProvider == WeatherProvider.FORECA) {
                                DistanceUnit distanceUnit =
                                        Units.getDistanceUnit(Prefs.getVisibilityUnit(getActivity()));
                                visibilityTextView.setText(String.format(getString(R.string.fc_visibility_param),
                                        ColorUtils.formatVisibility(getActivity(),
                                                getWeatherData().getCurrentConditions().visibility, distanceUnit)));
                            } else {
                                try {
                                    rootView.findViewById(R.id.fcVisibility)
                                            .setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Same provider rule for the precipitation text as the other branch;
                            // WUN's probability text is trimmed before the percent sign is added.
                            String precProb;
                            // precipitation
                            if (weatherProvider == WeatherProvider.WUN) {
                                precProb = getWeatherData().getCurrentConditions().precipitationProbability.trim() + "%";
                            } else if (weatherProvider == WeatherProvider.FORECA) {
                                precProb = getPrecipChance() + "%";
                            } else {
                                precProb = "" + ColorUtils.formatPrecipitation(getActivity(),
                                        getWeatherData().getCurrentConditions().precipitationAmount,
                                        Units.getPrecipitationUnit(
                                                Prefs.getPrecipitationUnit(getActivity())));
                            }
                            precipTextView.setText(String.format(getString(R.string.fc_precipitation_param), precProb));
                        }

                        // show daily forecast
                        showDailyForecast();

                        // show hourly forecast
                        showHourlyForecast(hf, currentHour);

                        // The comfort card is filled only while the activity is alive, after the
                        // daily and hourly strips are built.
                        if (getActivity() != null && !getActivity().isFinishing()) {

                            // comfort forecast
                            rootView.findViewById(R.id.comfortForecastLayout).setBackgroundColor(skin.cardBackgroundColor);

                            TextView compTitle =
                                    (TextView) rootView.findViewById(R.id.comf_title);
                            compTitle.setTypeface(regularTypeface);
                            compTitle.setTextColor(skin.titleColor);

                            // labels
                            TextView lblHumidity = (TextView) rootView.findViewById(R.id.comf_HumidityLabel);
                            TextView lblDewPoint = (TextView) rootView.findViewById(R.id.comf_DewPointLabel);
                            TextView lblHeatIndex = (TextView) rootView.findViewById(R.id.comf_HeatIndexLabel);
                            TextView lblIndexWarning = (TextView) rootView.findViewById(R.id.comf_HeatIndexWarning);
                            TextView lblFeelsLike = (TextView) rootView.findViewById(R.id.comf_FeelsLikeLabel);

                            // values
                            TextView valueHumidity = (TextView) rootView.findViewById(R.id.comf_HumidityValue);
                            TextView valueDewPoint = (TextView) rootView.findViewById(R.id.comf_DewPointValue);
                            TextView valueHeatIndex = (TextView) rootView.findViewById(R.id.comf_HeatIndexValue);
                            TextView valueFeelsLike = (TextView) rootView.findViewById(R.id.comf_FeelsLikeLabel);

                            // warning icon
                            ImageView imgHeatIndex = (ImageView) rootView.findViewById(R.id.comf_imgHeatIndexWarning);

                            // typeface
                            lblHumidity.setTypeface(regularTypeface);
                            lblDewPoint.setTypeface(regularTypeface);
                            lblHeatIndex.setTypeface(regularTypeface);
                            lblIndexWarning.setTypeface(regularTypeface);
                            lblFeelsLike.setTypeface(regularTypeface);

                            valueHumidity.setTypeface(regularTypeface);
                            valueDewPoint.setTypeface(regularTypeface);
                            valueHeatIndex.setTypeface(regularTypeface);
                            valueFeelsLike.setTypeface(regularTypeface);

                            // set text color
                            lblHumidity.setTextColor(skin.labelColor);
                            lblDewPoint.setTextColor(skin.labelColor);
                            lblHeatIndex.setTextColor(skin.labelColor);
                            lblIndexWarning.setTextColor(skin.labelColor);
                            lblFeelsLike.setTextColor(skin.labelColor);

                            valueHumidity.setTextColor(skin.valueColor);
                            valueDewPoint.setTextColor(skin.valueColor);
                            valueHeatIndex.setTextColor(skin.valueColor);
                            valueFeelsLike.setTextColor(skin.valueColor);

                            // value humidity
                            valueHumidity.setText(getWeatherData().getCurrentConditions().humidity.trim() + "%");

                            // value dew point
                            float dewPoint = 0;
                            // An unparsable dew point stays 0, which is shown and also feeds the
                            // comfort text below.
                            try {
                                dewPoint = Float.parseFloat(getWeatherData().getCurrentConditions().dewPoint);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            valueDewPoint.setText(ColorUtils.formatDegrees(dewPoint, useCelsius, true));

                            // set heat index warning
                            WeatherDataItem w = getWeatherData().getCurrentConditions();
                            // An unparsable humidity stays 0 and is passed as such to the
                            // heat-index formula.
                            double humidity = 0;
                            try {
                                humidity = Double.parseDouble(w.humidity);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // Heat index from the current temperature and humidity; the bands
                            // below compare it on the same scale that getTemperatureValue converts
                            // from.
                            float heatIndex =
                                    (float) ColorUtils.getHeatIndex(w.temperature, humidity);
                            // The shown value is converted to the user's unit with a degree sign
                            // but no letter.
                            valueHeatIndex.setText(ColorUtils.getTemperatureValue(heatIndex,
                                    useCelsius) + "\u00b0");
                            // Below 27 the warning icon and text are hidden. From 27 up to 33 the
                            // text is caution, and from 33 up to 40 it is extreme caution, both
                            // with the yellow icon. From 40 up to 52 it is danger, and at 52 or
                            // more extreme danger; these two set no icon, so the layout's icon
                            // stays.
                            if (heatIndex < 27) {
                                imgHeatIndex.setVisibility(View.GONE);
                                lblIndexWarning.setVisibility(View.GONE);
                            } else if (heatIndex >= 27 && heatIndex < 33) {
                                lblIndexWarning.setText(getString(R.string.warning_caution));
                                imgHeatIndex.setImageResource(R.drawable.wi_hi_alert_y);
                            } else if (heatIndex >= 33 && heatIndex < 40) {
                                lblIndexWarning.setText(getString(R.string.warning_caution_extreme));
                                imgHeatIndex.setImageResource(R.drawable.wi_hi_alert_y);
                            } else if (heatIndex >= 40 && heatIndex < 52) {
                                lblIndexWarning.setText(getString(R.string.warning_danger));
                            } else {
                                lblIndexWarning.setText(getString(R.string.warning_danger_extreme));
                            }

                            // set comfort text
                            if (dewPoint < 13) {
                                // With a dew point below 13 the comfort text depends on the heat
                                // index: below 10 it is "cold", otherwise "refreshing".
                                if (heatIndex < 10) {
                                    lblFeelsLike.setText(getString(R.string.comfort_dewpoint_cold));
                                } else {
                                    lblFeelsLike.setText(getString(R.string.comfort_dewpoint_refreshing));
                                }
                            } else if (dewPoint >= 13) {
                                // From 13 up to 15 the text is comfortable, from 15 up to 22
                                // sticky, and from 22 oppressive; a dew point of 18 therefore
                                // reads sticky.
                                if (dewPoint < 15) {
                                    lblFeelsLike.setText(getString(R.string.comfort_dewpoint_comfortable));
                                } else if (dewPoint < 22) {
                                    lblFeelsLike.setText(getString(R.string.comfort_dewpoint_sticky));
                                } else {
                                    lblFeelsLike.setText(getString(R.string.comfort_dewpoint_oppressive));
                                }
                            }
                        }

                        // These runnables join the view's message queue and run on the UI thread
                        // after this refresh returns, which spreads the remaining card work over
                        // later frames.
                        rootView.post(new PrecipitationForecastRunnable(this, hf, currentHour));
                        rootView.post(new WindForecastRunnable(this, hf, currentHour));
                        rootView.post(new SunForecastRunnable(this));
                        rootView.post(new MoonForecastRunnable(this));

                        // The radar card is styled only while attached; skin colors are applied
                        // only when a skin was found, and the button only when the layout has it.
                        if (rootView != null
                                && getActivity() != null
                                && !getActivity().isFinishing()) {
                            // radar
                            TextView radarTitle =
                                    (TextView) rootView.findViewById(R.id.radar_title);
                            radarTitle.setTypeface(regularTypeface);

                            // radar button
                            Button btnLaunchRadar =
                                    (Button) rootView.findViewById(R.id.btnLaunchRadar);
                            if (skin != null) {
                                radarTitle.setTextColor(skin.titleColor);
                                if (btnLaunchRadar != null) {
                                    btnLaunchRadar.setTextColor(skin.linkColor);
                                }
                                rootView.findViewById(R.id.radarLayout).setBackgroundColor(skin.cardBackgroundColor);
                            }

                            // Each refresh puts a new map fragment into map_fragment, replacing
                            // the previous one.
                            FragmentManager fm = getChildFragmentManager();
                            SupportMapFragment fragment = SupportMapFragment.newInstance();
                            fm.beginTransaction().replace(R.id.map_fragment, fragment).commit();
                            if (fragment != null) {
                                // The map is requested asynchronously; the callback receives the
                                // fragment and the radar button.
                                fragment.getMapAsync(new RadarMapReadyCallback(this, btnLaunchRadar));
                            }

                        }

                        // Ads are loaded only when native ads are enabled in the app config.
                        if (AppConfig.showNativeAds) {
                            Random rand = new Random();
                            // One random number from 1 to 100 decides both choices: values up to
                            // 50 use ad slot "1", the rest use "1_b", giving each an even share.
                            int nad = rand.nextInt(100) + 1;
                            int[] nad1;
                            String loc;
                            if (nad <= 50) {
                                nad1 = Prefs.getNativeAdConfig("1");
                                Logger.debug(getActivity(), "[nad] loading 1");
                                loc = "1";
                            } else {
                                nad1 = Prefs.getNativeAdConfig("1_b");
                                Logger.debug(getActivity(), "[nad] loading 1_b");
                                loc = "1b";
                            }
                            // Each config array holds the container number in element 0 (0 means
                            // the slot is off) and, in element 1, a value whose equality with 2 is
                            // passed to loadNativeAd as a flag.
                            int[] nad2 = Prefs.getNativeAdConfig("2");

                            if (getActivity() != null) {
                                // The first ad's container is hidden before loading;
                                // positionAdLayout makes it visible again.
                                if (nad1[0] != 0) {
                                    // getNadLayoutId maps the configured number to one of six
                                    // containers.
                                    int nadLayoutId = getNadLayoutId(nad1[0]);
                                    adLayout1 = (RelativeLayout) rootView.findViewById(nadLayoutId);
                                    adLayout1.setVisibility(View.GONE);

                                    if (adLayout1 != null) {
                                        Prefs.loadNativeAd(getActivity(), loc, adLayout1, nad1[1] == 2, adListener);
                                    }
                                }

                                // The second ad loads only when its slot is on and the same random
                                // number is at or below the configured percentage, e.g. 30 gives
                                // roughly three refreshes in ten.
                                if (nad2[0] != 0 && nad <= Preferences.getInstance().config
                                        .getInt("ad_nad_2_perc", "configns:firebase")) {
                                    int nadLayoutId = getNadLayoutId(nad2[0]);
                                    adLayout2 = (RelativeLayout) rootView.findViewById(nadLayoutId);

                                    if (adLayout2 != null) {
                                        adLayout2.setVisibility(View.GONE);
                                        Prefs.loadNativeAd(getActivity(), "2", adLayout2, nad2[1] == 2, adListener);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Non-scroll layout only: the compact row is rebuilt with days 0 to 4, each tile's id
            // being its day index.
            if (!useScrollLayout) {
                LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.futureForecastLayout);
                layout.removeAllViews();

                try {
                    // If a day is missing, the exception ends the row at that day and is logged.
                    addDayForecast(getActivity(), layout, 0, getWeatherData().getDailyForecast(0));
                    addDayForecast(getActivity(), layout, 1, getWeatherData().getDailyForecast(1));
                    addDayForecast(getActivity(), layout, 2, getWeatherData().getDailyForecast(2));
                    addDayForecast(getActivity(), layout, 3, getWeatherData().getDailyForecast(3));
                    addDayForecast(getActivity(), layout, 4, getWeatherData().getDailyForecast(4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // hide unused views
            if (!useScrollLayout && rootView != null) {

                try {
                    // In landscape on screens that are not large, the detail rows and the moon
                    // image are hidden to save space.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                            && !DeviceUtils.isLargeScreen(getActivity())) {

                        hideView(R.id.imgMoon);
                        hideView(R.id.fccSizeOfDay);
                        hideView(R.id.lblPressure);
                        hideView(R.id.lblWind);
                        hideView(R.id.lblPrecipitation);
                        hideView(R.id.lblHumidity);
                        hideView(R.id.lblVisibility);
                        hideView(R.id.fccPressure);
                        hideView(R.id.imgPressureTendency);
                        hideView(R.id.lblDewPoint);
                        hideView(R.id.lblUVIndex);
                        hideView(R.id.fccWind);
                        hideView(R.id.fccChanceOfRain);
                        hideView(R.id.fccHumidity);
                        hideView(R.id.fccVisibility);
                        hideView(R.id.fccDewPoint);
                        hideView(R.id.fccUVIndex);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a calendar in the location's time zone, or the device calendar if the location
     * lookup fails.
     */
    private Calendar getLocalCalendar() {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar = DateUtils.getCalendar(Locations.getInstance(getActivity()).get(locationIndex).timeZone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Numbers 2 to 6 select the matching container; any other number, including 1, falls back to
     * the first container.
     */
    private int getNadLayoutId(int layout) {
        int nadLayoutId;
        switch (layout) {
            case 2:
                nadLayoutId = R.id.layoutNad02;
                break;
            case 3:
                nadLayoutId = R.id.layoutNad03;
                break;
            case 4:
                nadLayoutId = R.id.layoutNad04;
                break;
            case 5:
                nadLayoutId = R.id.layoutNad05;
                break;
            case 6:
                nadLayoutId = R.id.layoutNad06;
                break;
            default:
                nadLayoutId = R.id.layoutNad01;
                break;
        }
        return nadLayoutId;
    }

    /**
     * Called when an ad is ready: it sizes the ad's first child, applies the top margin and card
     * color, shows the group, and records a scroll offset when the ad sits above adTopThreshold.
     */
    final synchronized void positionAdLayout(ViewGroup group) {
        if (getActivity() != null && group != null) {
            // The group's top is read before its margins are changed.
            int adLayoutTop = group.getTop();
            Logger.debug(getActivity(), "[nad] loaded");

            // The ad content is the group's first child; it gets full width and wrap height, and
            // is measured for its height.
            ViewGroup layout = (ViewGroup) group.getChildAt(0);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int height = layout.getMeasuredHeight();

            int marginTop = (int) getResources().getDimension(R.dimen.wcv_nad_margin_top);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) group.getLayoutParams();
            // The group's params must be ConstraintLayout params; only the top margin is set.
            params.setMargins(0, marginTop, 0, 0);

            group.setBackgroundColor(skin.cardBackgroundColor);
            group.setVisibility(View.VISIBLE);

            // Example: an ad 300 px high with a 16 px margin, placed above the threshold, sets
            // adScrollOffset to 316.
            if (adLayoutTop < adTopThreshold) {
                adScrollOffset = height + marginTop;
            }
        }
    }

    /**
     * Builds the hourly strip: up to twelve records with a time or day label and a day or night
     * icon, then sizes the graph image and starts HourlyGraphTask to draw the temperature graph
     * behind them.
     */
    private void showHourlyForecast(ArrayList<HourlyForecast> hourly, int firstIndex) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        TextView hfTitle = (TextView) rootView.findViewById(R.id.hf_title);
        hfTitle.setTypeface(regularTypeface);
        hfTitle.setTextColor(skin.titleColor);

        rootView.findViewById(R.id.hourlyForecastLayout).setBackgroundColor(skin.cardBackgroundColor);

        TextView hfTxtSeeMore = (TextView) rootView.findViewById(R.id.hfTxtMore);
        hfTxtSeeMore.setTextColor(skin.linkColor);
        // The "see more" hot spot is always wired; the "more graphs" link is wired only when links
        // are enabled, otherwise the see-more layout is hidden.
        rootView.findViewById(R.id.hfSeeMoreHotSpot).setOnClickListener(this);

        if (showSeeMoreLinks) {
            TextView hfTxtMoreGraphs = (TextView) rootView.findViewById(R.id.hfTxtMoreGraphs);
            hfTxtMoreGraphs.setTextColor(skin.linkColor);
            rootView.findViewById(R.id.hfMoreGraphsHotSpot).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.hfSeeMoreLayout).setVisibility(View.GONE);
        }

        // get dimensions
        int recordWidth = (int) resources.getDimension(R.dimen.wcv_hf_record_width);
        // The strip always reserves twelve record widths, even when fewer records remain after
        // firstIndex.
        int recordCount = 12;
        int lastIndex = firstIndex + recordCount > hourly.size() ?
                hourly.size() - 1 : firstIndex + recordCount - 1;
        // the scroller width should be either the record width, or stretched to fill the entire screen width
        if (recordCount * recordWidth + layoutPadding * 2 < screenWidth) {
            // Example: records of 50 px, padding 16, screen 1080: 600 + 32 < 1080, so each record
            // becomes (1080 - 16) / 12 = 88 px.
            recordWidth = (screenWidth - layoutPadding) / recordCount;
        }
        // Both the graph image and the task use this full width.
        int requiredWidth = recordCount * recordWidth;

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.hf_data_container);
        layout.removeAllViews();

        // sunrise and sunset
        Calendar time = getWeatherData().getCurrentConditions().sunrise;
        // Sunrise is rounded to the nearest hour, with minutes above 30 rounding up, and capped at
        // 23: 6:45 gives 7 and 23:40 gives 23.
        int sunRiseHour = time.get(Calendar.HOUR_OF_DAY);
        int min = time.get(Calendar.MINUTE);
        if (min > 30) {
            sunRiseHour++;
        }
        if (sunRiseHour >= 24) {
            sunRiseHour--;
        }

        // Sunset uses the same rounding, so DayNight can compare whole hours.
        time = getWeatherData().getCurrentConditions().sunset;
        int sunSetHour = time.get(Calendar.HOUR_OF_DAY);
        min = time.get(Calendar.MINUTE);
        if (min > 30) {
            sunSetHour++;
        }
        if (sunSetHour >= 24) {
            sunSetHour--;
        }

        LayoutInflater vi = getActivity().getLayoutInflater();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(recordWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        String lastDate = null;
        // Each record is inflated, labelled with the same day-change rule as the other strips, and
        // added in order.
        for (int hour = firstIndex; hour <= lastIndex; hour++) {
            HourlyForecast hd = hourly.get(hour);
            View view = vi.inflate(R.layout.wcvi_hourly_record, layout, false);
            view.setLayoutParams(params);

            // icon
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            // time
            TextView tv_time = (TextView) view.findViewById(R.id.time);
            tv_time.setTypeface(regularTypeface);
            String date = formatDayName(hd.date).toUpperCase();
            if (lastDate != null && !lastDate.equalsIgnoreCase(date)) {
                tv_time.setTextColor(skin.dayChangeColor);
                tv_time.setText(date);
            } else {
                tv_time.setTextColor(skin.linkColor);

                tv_time.setText(TimeUtils.formatHour(hd.hour, use24HourFormat));
            }
            lastDate = date;

            // icon
            // check if night or day
            boolean isNight = DayNight.isNight(hd.hour, sunRiseHour, sunSetHour);
            if (!useDrawableIcons) {
                icon.setImageResource(Prefs.getWeatherIconResource(getActivity(),
                        hd.conditionIcon,
                        isNight));
            } else {
                icon.setImageDrawable(Prefs.getWeatherIconDrawable(getActivity(),
                        hd.conditionIcon,
                        isNight));
            }
            layout.addView(view);
        }

        // graph
        int margin = recordWidth / 2;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ImageView graphView = (ImageView) rootView.findViewById(R.id.hf_graphView);

        // The graph task receives the current temperature converted with the useCelsius field.
        int curTemp = ColorUtils.getTemperatureValue(
                getWeatherData().getCurrentConditions().temperature,
                useCelsius);

        /* get bitmap height */
        int imageHeight = (int) resources.getDimension(R.dimen.wcv_hf_graph_height);

        // initialize the task
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                requiredWidth,
                imageHeight);
        // The graph ImageView is resized to the strip's full width and the graph's height before
        // the task starts, so its bitmap and the view share those pixel sizes.
        graphView.setLayoutParams(imageLayoutParams);
        // The task starts only while the fragment is added; it holds the activity and image view
        // through weak references.
        if (getActivity() != null && isAdded()) {
            new HourlyGraphTask(
                    new WeakReference<>(getActivity()),
                    getWeatherData(),
                    recordWidth,
                    skin,
                    curTemp,
                    new WeakReference<>(graphView),
                    requiredWidth,
                    imageHeight,
                    firstIndex,
                    margin).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Converts a "yyMMdd" day key into the weekday name, or "" when detached.
     */
    private String formatDayName(String dayKey) {
        if (getActivity() == null) {
            return "";
        }

        // If the key does not parse, the calendar keeps the current time, so the label is today's
        // day name.
        Calendar yc = Calendar.getInstance();
        try {
            yc.setTimeInMillis(dayKeyFormat.parse(dayKey).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ColorUtils.getDayName(getActivity(), yc.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Builds the daily strip with up to seven days, each a clickable icon with weekday and date,
     * then sizes the graph and starts DailyGraphTask.
     */
    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    private void showDailyForecast() {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        TextView dfTitle = (TextView) rootView.findViewById(R.id.df_title);
        dfTitle.setTypeface(regularTypeface);
        dfTitle.setTextColor(skin.titleColor);

        rootView.findViewById(R.id.dailyForecastLayout).setBackgroundColor(skin.cardBackgroundColor);

        TextView hfTxtSeeMore = (TextView) rootView.findViewById(R.id.dfTxtMore);
        hfTxtSeeMore.setTextColor(skin.linkColor);
        rootView.findViewById(R.id.dfSeeMoreHotSpot).setOnClickListener(this);

        if (showSeeMoreLinks) {
            TextView lblMoreGraphs = (TextView) rootView.findViewById(R.id.dfTxtMoreGraphs);
            lblMoreGraphs.setTextColor(skin.linkColor);
            rootView.findViewById(R.id.dfMoreGraphsHotSpot).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.dfSeeMoreLayout).setVisibility(View.GONE);
        }

        // daily forecasts container

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.df_data_container);
        layout.removeAllViews();
        // The strip shows at most seven records, however many days the data holds.
        ArrayList<DailyForecast> records = getWeatherData().getDailyForecasts();
        LayoutInflater vi = getActivity().getLayoutInflater();

        // get dimensions
        int recordCount = records.size();
        if (recordCount > 7) {
            recordCount = 7;
        }
        int recordWidth = (int) resources.getDimension(R.dimen.wcv_df_record_width);
        // the scroller width should be either the record width, or stretched to fill the entire screen width
        if (recordCount * recordWidth + layoutPadding < screenWidth) {
            // Example: seven records of 120 px, padding 16, screen 1080: 840 + 16 < 1080, so each
            // becomes (1080 - 32) / 7 = 149 px.
            recordWidth = (screenWidth - layoutPadding * 2) / recordCount;
        }
        // Both the graph image and the task use this width.
        int requiredWidth = recordCount * recordWidth;

        DailyForecast di;
        View view;
        ImageView icon;
        TextView tvDay, tvDate;
        new ConstraintSet();
        Date date = Calendar.getInstance().getTime();

        // Day keys are parsed as yyMMdd and re-formatted with the user's date pattern.
        SimpleDateFormat lformatter = new SimpleDateFormat("yyMMdd");
        String userDateFormat = Prefs.getDateFormat(getActivity());
        SimpleDateFormat lformatter2 = new SimpleDateFormat(userDateFormat);

        // Each day record is inflated without a parent and given explicit params, since inflating
        // with a null root drops the layout's own params.
        for (int i = 0; i < recordCount; i++) {
            di = records.get(i);

            /* inflate layout */
            view = vi.inflate(R.layout.wcvi_daily_record_graph, null, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(recordWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            icon = (ImageView) view.findViewById(R.id.icon);

            tvDay = (TextView) view.findViewById(R.id.day);
            tvDate = (TextView) view.findViewById(R.id.date);

            // important - attach a listener
            icon.setOnClickListener(this);
            // The id becomes the day index, which onClick treats as a day to open in the forecast
            // details screen.
            icon.setId(i);

            /* icon */
            if (!useDrawableIcons) {
                icon.setImageResource(Prefs.getWeatherIconResource(getActivity(),
                        di.conditionIcon,
                        false));
            } else {
                icon.setImageDrawable(Prefs.getWeatherIconDrawable(getActivity(),
                        di.conditionIcon,
                        false));
            }

            tvDay.setTypeface(regularTypeface);
            tvDay.setTextColor(skin.titleColor);
            // The weekday comes from the record's dayOfWeek, not from its date key.
            String dn = ColorUtils.getDayName(getActivity(), di.dayOfWeek);
            dn = dn.toUpperCase();
            tvDay.setText(dn);

            tvDate.setTypeface(regularTypeface);
            tvDate.setTextColor(skin.titleColor);

            // If a date key does not parse, the previous record's date, or today for the first
            // record, is shown.
            try {
                date = lformatter.parse(di.date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvDate.setText(lformatter2.format(date));

            layout.addView(view);
        }

        // graph
        int margin = recordWidth / 2;
        // The graph is prepared only if the activity is still alive after the records are built.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ImageView graphView = (ImageView) rootView
                .findViewById(R.id.df_graphView);

        /* get bitmap height */
        int imageHeight = (int) resources.getDimension(R.dimen.wcv_df_graph_height);

        // initialize the task
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                requiredWidth,
                imageHeight);
        // As with the hourly graph, the image is resized to the strip's width and the graph's
        // height before the task starts.
        graphView.setLayoutParams(imageLayoutParams);
        if (getActivity() != null && isAdded()) {
            new DailyGraphTask(
                    new WeakReference<>(getActivity()),
                    getWeatherData(),
                    recordWidth,
                    skin,
                    recordCount,
                    new WeakReference<>(graphView),
                    requiredWidth,
                    imageHeight,
                    margin).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Starts the rotating current-wind indicator, running faster in stronger wind. It does nothing
     * if the current speed does not parse, truncates to 0, or an animation has already been
     * loaded.
     */
    public final synchronized void startWindAnimation() {
        int windAniSpeed = 150;
        double base = 1.1;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Logger.debug(getActivity(), "[ani] start wind");
        ImageView cwIndicator =
                (ImageView) rootView.findViewById(R.id.imgCurWind);
        float ca;
        try {
            ca = Float.parseFloat(getWeatherData().getCurrentConditions().windSpeed);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The speed is truncated to an int, so 0.6 counts as 0 and starts nothing.
        int windSpeed = (int) ca;
        // Once loaded, windAnimation is never cleared, so later calls do not create another
        // animation.
        if (windSpeed != 0 && windAnimation == null) {
            windAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);

            // speed of animation is based on wind speed
            int duration = 850;
            // Speeds above 150 keep the value 150, so they all spin at the rate of 150; a negative
            // speed gives 0, and then no duration is set.
            if (windSpeed < 0) {
                windAniSpeed = 0;
            } else if (windSpeed <= 150) {
                windAniSpeed = windSpeed;
            }
            // Up to 55 the base is 1.2 and the layout's icon stays. From 56 to 75, and above 75,
            // the second or third turbine icon is used with a base duration of 550 ms and base
            // 1.1.
            if (windAniSpeed > 0) {
                if (windAniSpeed <= 55) {
                    base = 1.2;
                } else if (windAniSpeed <= 75) {
                    cwIndicator.setImageResource(R.drawable.wind_turb_2);
                    duration = 550;
                } else {
                    cwIndicator.setImageResource(R.drawable.wind_turb_3);
                    duration = 550;
                }
                // The added time equals 15000 / base^speed. Speed 20 with base 1.2 gives about 391
                // ms, for a 1241 ms cycle; speed 150 adds nothing, leaving 550 ms.
                int diff = 150 - windAniSpeed;
                if (diff > 0) {
                    duration += (int) (Math.pow(base, diff) / Math.pow(base, 150.0) * 15000.0);
                }
                windAnimation.setDuration(duration);
            }
            cwIndicator.startAnimation(windAnimation);
        }
    }

    /**
     * Cancels the loaded animation if there is one.
     */
    public final synchronized void stopWindAnimation() {
        Logger.debug(getActivity(), "[ani] stop wind");

        if (windAnimation != null) {
            windAnimation.cancel();
        }
    }

    /**
     * Returns the UV index of the first of today's hourly records whose hour equals the given
     * hour, or "0" when none matches.
     */
    final String getFieldAtHour(int hour) {
        String val = "0";
        // enumerate hours from today to reach the matching hour
        ArrayList<HourlyForecast> records = getWeatherData().getHourlyForecasts(0).getHours();
        for (int i = 0; i < records.size(); i++) {
            HourlyForecast hd = records.get(i);
            if (hd.hour == hour) {
                val = hd.uvIndex;
                break;
            }
        }

        return val;
    }

    /**
     * Places the sun on the sun-orbit control at an angle that follows the current time between
     * sunrise and sunset.
     */
    final synchronized void animateSunOrbit() {

        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }

        try {
            Logger.debug(getActivity(), "[ani] start sun");
            // Set before any data is read, so onResume re-runs the orbits even if this attempt
            // fails later.
            sunOrbitStarted = true;

            WeatherDataItem todayWeatherInfo = getWeatherData().getCurrentConditions();

            // truncate seconds
            long sunRiseTime;
            long sunSetTime;
            try {
                // truncateSeconds sets seconds and milliseconds to zero in the Calendar objects
                // held in the weather data.
                sunRiseTime = truncateSeconds(todayWeatherInfo.sunrise);
                sunSetTime = truncateSeconds(todayWeatherInfo.sunset);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Day length in whole minutes, using long division before the float cast: 06:00 to
            // 18:00 gives 720.
            float fullTime = (float) ((sunSetTime - sunRiseTime) / (1000 * 60));

            Calendar localCalendar = getCalendarForLocation(locationIndex);
            // Minutes since sunrise are computed from the local calendar before the truncation on
            // the next line changes it.
            float currentTime =
                    (float) ((localCalendar.getTimeInMillis() - sunRiseTime) / (1000 * 60));

            long currentTimeMillis = truncateSeconds(localCalendar);

            int angle;
            // Before sunrise the angle is -10, at sunrise 0, and at sunset 180; after sunset it is
            // 200, and in between it is proportional.
            if (currentTimeMillis < sunRiseTime) {
                angle = -10;
            } else if (currentTimeMillis == sunRiseTime) {
                angle = 0;
            } else if (currentTimeMillis < sunSetTime) {
                // Example: three hours after a 06:00 sunrise with a 720-minute day, 180 * 180 /
                // 720 = 45 degrees.
                angle = (int) (currentTime * 180 / fullTime);
            } else if (currentTimeMillis == sunSetTime) {
                angle = 180;
            } else {
                angle = 200;
            }

            SunMoonOrbit sun =
                    (SunMoonOrbit) rootView.findViewById(R.id.sunf_orbit);
            sun.setPlanetIcon(ContextCompat.getDrawable(getActivity(), R.drawable.sun));
            sun.setOrbitFillColor(ContextCompat.getColor(getActivity(), R.color.smo_sun_orbit_fill));
            sun.setPlanetAngle(angle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the moon on its orbit control with the same angle rules as the sun, using moonrise
     * and moonset.
     */
    final synchronized void animateMoonOrbit() {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        WeatherData weatherData = getWeatherData();

        // truncate seconds
        long moonRiseTime = 0;
        // A missing moonrise or moonset leaves that time at 0; when both are missing the current
        // time is past both, and the angle is 200.
        long moonSetTime = 0;
        try {
            if (weatherData.getCurrentConditions().moonrise != null) {
                moonRiseTime = truncateSeconds(weatherData.getCurrentConditions().moonrise);
            }
            if (weatherData.getCurrentConditions().moonset != null) {
                moonSetTime = truncateSeconds(weatherData.getCurrentConditions().moonset);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // If today's moonset comes before moonrise, the moonset from daily forecast 1 is used
        // instead, so the arc ends on the following day.
        if (moonSetTime < moonRiseTime
                && weatherData.getDailyForecasts().size() > 0
                && weatherData.getDailyForecast(1).moonset != null) {
            moonSetTime = truncateSeconds(weatherData.getDailyForecast(1).moonset);
        }
        // The moon's time above the horizon in whole minutes; the proportional angle below divides
        // by it.
        float fullTime = (float) ((moonSetTime - moonRiseTime) / (1000 * 60));

        Calendar localCalendar = getCalendarForLocation(locationIndex);
        float currentTime =
                (float) ((localCalendar.getTimeInMillis() - moonRiseTime) / (1000 * 60));

        long currentTimeMillis = truncateSeconds(localCalendar);

        int angle;
        if (currentTimeMillis < moonRiseTime) {
            angle = -10;
        } else if (currentTimeMillis == moonRiseTime) {
            angle = 0;
        } else if (currentTimeMillis < moonSetTime) {
            angle = (int) (currentTime * 180 / fullTime);
        } else if (currentTimeMillis == moonSetTime) {
            angle = 180;
        } else {
            angle = 200;
        }

        SunMoonOrbit moon =
                (SunMoonOrbit) rootView.findViewById(R.id.moonf_orbit);
        moon.setPlanetIcon(ContextCompat.getDrawable(getActivity(), R.drawable.moon));
        moon.setOrbitFillColor(ContextCompat.getColor(getActivity(), R.color.smo_moon_orbit_fill));
        moon.setPlanetAngle(angle);
    }

    /**
     * Sets seconds and milliseconds to zero in the given Calendar itself and returns its new time
     * in milliseconds.
     */
    private long truncateSeconds(Calendar cal) {
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }

    /**
     * Maps a precipitation probability to a rain or snow icon in ten-percent steps.
     */
    private int getPrecipProbIcon(String precP, boolean isSnow) {
        int prp = 0;
        try {
            // The text is parsed as a float and truncated; "42.7" gives 42, and unparsable text
            // gives 0.
            prp = (int) Float.parseFloat(precP);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Up to 6 gives the empty icon, 7 to 15 the 10 icon, and each later ten-wide band the next
        // icon, up to 86 to 95 for the 90 icon; 96 or more gives the full icon. For example, 42
        // picks the 40 icon.
        return isSnow
                ? (prp <= 6 ? R.drawable.ic_snowp_000
                : prp < 16 ? R.drawable.ic_snowp_010
                : prp < 26 ? R.drawable.ic_snowp_020
                : prp < 36 ? R.drawable.ic_snowp_030
                : prp < 46 ? R.drawable.ic_snowp_040
                : prp < 56 ? R.drawable.ic_snowp_050
                : prp < 66 ? R.drawable.ic_snowp_060
                : prp < 76 ? R.drawable.ic_snowp_070
                : prp < 86 ? R.drawable.ic_snowp_080
                : prp < 96 ? R.drawable.ic_snowp_090
                : R.drawable.ic_snowp_100)
                : (prp <= 6 ? R.drawable.ic_rainp_000
                : prp < 16 ? R.drawable.ic_rainp_010
                : prp < 26 ? R.drawable.ic_rainp_020
                : prp < 36 ? R.drawable.ic_rainp_030
                : prp < 46 ? R.drawable.ic_rainp_040
                : prp < 56 ? R.drawable.ic_rainp_050
                : prp < 66 ? R.drawable.ic_rainp_060
                : prp < 76 ? R.drawable.ic_rainp_070
                : prp < 86 ? R.drawable.ic_rainp_080
                : prp < 96 ? R.drawable.ic_rainp_090
                : R.drawable.ic_rainp_100);
    }

    /**
     * Maps a precipitation amount to a rain or snow icon; unparsable text counts as 0.
     */
    final int getPrecipAmountIcon(String precAmount, boolean isSnow) {
        float pr = 0.0f;
        try {
            pr = Float.parseFloat(precAmount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Exactly 0 gives the empty icon and anything below 2, negatives included, the 10 icon.
        // Each further unit step picks the next icon up to the 90 icon below 10, and 10 or more
        // gives the full icon, so 3.5 picks the 30 icon.
        return isSnow
                ? (pr == 0 ? R.drawable.ic_snowp_000
                : pr < 2 ? R.drawable.ic_snowp_010
                : pr < 3 ? R.drawable.ic_snowp_020
                : pr < 4 ? R.drawable.ic_snowp_030
                : pr < 5 ? R.drawable.ic_snowp_040
                : pr < 6 ? R.drawable.ic_snowp_050
                : pr < 7 ? R.drawable.ic_snowp_060
                : pr < 8 ? R.drawable.ic_snowp_070
                : pr < 9 ? R.drawable.ic_snowp_080
                : pr < 10 ? R.drawable.ic_snowp_090
                : R.drawable.ic_snowp_100)
                : (pr == 0 ? R.drawable.ic_rainp_000
                : pr < 2 ? R.drawable.ic_rainp_010
                : pr < 3 ? R.drawable.ic_rainp_020
                : pr < 4 ? R.drawable.ic_rainp_030
                : pr < 5 ? R.drawable.ic_rainp_040
                : pr < 6 ? R.drawable.ic_rainp_050
                : pr < 7 ? R.drawable.ic_rainp_060
                : pr < 8 ? R.drawable.ic_rainp_070
                : pr < 9 ? R.drawable.ic_rainp_080
                : pr < 10 ? R.drawable.ic_rainp_090
                : R.drawable.ic_rainp_100);
    }

    /**
     * Returns the precipitation probability of today's hourly record at the current-hour index, or
     * "0" if that record cannot be read.
     */
    private String getPrecipChance() {
        int currentForecast = ColorUtils.getCurrentHourIndex(getActivity(),
                getWeatherData(), locationIndex);
        String val;
        // Any failure, such as an index past the list, is logged and falls back to "0".
        try {
            val = getWeatherData().getHourlyForecasts(0)
                    .getHour(currentForecast).precipitationProbability;
        } catch (Exception e) {
            e.printStackTrace();
            val = "0";
        }
        return val;
    }

    /**
     * Adds one compact day tile to the non-scroll row; any failure is logged and that tile is left
     * out.
     */
    private void addDayForecast(Context context, View parent, int viewId, DailyForecast item) {

        try {
            // get references
            if (getActivity() == null) {
                return;
            }
            // The inflater comes from the passed context; without one the tile is skipped.
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (vi == null) {
                return;
            }
            View parentView = vi.inflate(R.layout.forecast_uc_day_forecast, (ViewGroup) parent, false);
            // Each tile gets weight 1 with match_parent size, so the five tiles share the row
            // width equally.
            parentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));

            // check if temperature is displayed in Celsius
            boolean useCelsius = Prefs.useCelsius(getActivity());

            TextView txtDay = (TextView) parentView.findViewById(R.id.day);
            TextView txtTempHi = (TextView) parentView.findViewById(R.id.tempHi);
            TextView txtTempLo = (TextView) parentView.findViewById(R.id.tempLo);
            ImageView imgIcon = (ImageView) parentView.findViewById(R.id.icon);

            // set typeface and color
            txtDay.setTypeface(mediumTypeface);
            txtTempHi.setTypeface(mediumTypeface);
            txtTempLo.setTypeface(mediumTypeface);

            txtDay.setTextColor(skin.titleColor);
            txtTempHi.setTextColor(skin.highTempColor);
            txtTempLo.setTextColor(skin.lowTempColor);

            // update labels and image
            txtTempHi.setText(ColorUtils.formatDegrees(item.highTemp, useCelsius, false));
            txtTempLo.setText(ColorUtils.formatDegrees(item.lowTemp, useCelsius, false));
            txtDay.setText(ColorUtils.getDayName(getActivity(), item.dayOfWeek).toUpperCase());

            if (!useDrawableIcons) {
                imgIcon.setImageResource(Prefs.getWeatherIconResource(
                        getActivity(),
                        item.conditionIcon,
                        false));
            } else {
                imgIcon.setImageDrawable(Prefs.getWeatherIconDrawable(
                        context,
                        item.conditionIcon,
                        false));
            }
            // The day index is used as both tag and id, so onClick's numeric-id branch opens that
            // day's details.
            parentView.setTag(viewId);
            parentView.setId(viewId);
            parentView.setOnClickListener(this);

            ((ViewGroup) parent).addView(parentView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides a view by id; it does nothing when the root view or the view is missing.
     */
    private void hideView(int id) {
        if (rootView == null) {
            return;
        }

        View view = rootView.findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Handles every click this fragment registered: the attribution link opens the provider's
     * site, the hot spots ask the inherited listener to show another page, and views whose id is 0
     * to 9 open forecast details. Build-generated resource ids are far above 9, so only ids set
     * with setId reach the last case.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        // Providers with no branch leave the URL empty, and the view intent is still started
        // through Prefs.startActivitySafely.
        if (v.getId() == R.id.attributionLink) {
            String url = "";
            if (weatherProvider == WeatherProvider.FORECA) {
                url = AppConfig.getForecaUrl(resources);
            } else if (weatherProvider == WeatherProvider.OWM) {
                url = resources.getString(R.string.OWM_URL);
            } else if (weatherProvider == WeatherProvider.WUN) {
                url = resources.getString(R.string.WUN_URL);
            } else if (weatherProvider == WeatherProvider.YR) {
                url = resources.getString(R.string.YRNO_URL);
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            Prefs.startActivitySafely(getActivity(), i);
        } else if (v.getId() == R.id.hfSeeMoreHotSpot) {
            // switch to hourly forecast
            if (listener != null) listener.showPage(3);
        } else if (v.getId() == R.id.hfMoreGraphsHotSpot) {
            // switch to weather graphs
            if (listener != null) listener.showPage(5);
        } else if (v.getId() == R.id.dfMoreGraphsHotSpot) {
            // switch to weather graphs
            if (listener != null) listener.showPage(6);
        } else if (v.getId() == R.id.wfSeeMoreHotSpot) {
            // switch to wind forecast
            if (listener != null) listener.showPage(4);
        } else if (v.getId() == R.id.moonfSeeMoreHotSpot) {
            // switch to moon forecast
            if (listener != null) listener.showPage(7);
        } else if (v.getId() == R.id.dfSeeMoreHotSpot) {
            // switch to daily forecast
            if (listener != null) listener.showPage(2);
        } else if (v.getId() >= 0 && v.getId() < 10) {
            // start activity and display the forecast for the selected day
            int dayIndex = v.getId();

            // open forecast details form and show forecast for the day at the
            // index specified
            Bundle b = new Bundle();
            // The details screen receives the current location index and the clicked day index.
            b.putInt("location_index", locationIndex);
            b.putInt("forecast_day", dayIndex);

            // The activity class comes from Prefs, and the extras are copied into the intent
            // before it starts.
            Intent fd = new Intent(getActivity(), Prefs.getForecastDetailsActivityClass());
            fd.putExtras(b);
            startActivity(fd);
        }
    }

}

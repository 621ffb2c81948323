/*
 * Shows the current weather for one saved location and keeps it up to date. onCreateView inflates
 * one of four layouts, chosen by Android version, screen density and the compact-layout
 * preference. updateWeatherData runs on resume and on every data change, clears every field and
 * refills it from getWeatherData(); for YR it first copies the first hourly detail into the
 * current record. A minute-tick receiver is registered only between onResume and onPause. onClick
 * toggles the details panel, opens the provider's attribution page, or opens a day forecast from
 * the compact layout's five day cards, whose view ids are 0 to 4.
 */
package com.zalrotra.weather.forecast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotra.location.LocationData;
import com.zalrotra.location.LocationManager;
import com.zalrotra.moon.MoonIcons;
import com.zalrotra.utilities.CalendarUtils;
import com.zalrotra.utilities.DeviceUtils;
import com.zalrotra.utilities.FontLoader;
import com.zalrotra.weather.ConditionType;
import com.zalrotra.weather.FeelsLikeType;
import com.zalrotra.weather.IdResources;
import com.zalrotra.weather.LayoutResources;
import com.zalrotra.weather.MoonResources;
import com.zalrotra.weather.StringResources;
import com.zalrotra.weather.TemperatureFormatter;
import com.zalrotra.weather.WeatherArrays;
import com.zalrotra.weather.WeatherProvider;
import com.zalrotra.weather.base.DateFormatter;
import com.zalrotra.weather.base.DistanceUnit;
import com.zalrotra.weather.base.PressureUnit;
import com.zalrotra.weather.base.SpeedUnit;
import com.zalrotra.weather.base.UnitConverter;
import com.zalrotra.weather.base.WeatherPrefs;
import com.zalrotra.weather.base.ZoneNames;
import com.zalrotra.weather.data.DayForecast;
import com.zalrotra.weather.data.ForecastCurrent;
import com.zalrotra.weather.data.ForecastHour;
import com.zalrotra.weather.data.ForecastHourDetail;
import com.zalrotra.weather.icons.IconResolver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Fragment for the current-conditions page of one location, identified by the inherited
 * locationIndex. It is also the click listener for the info buttons, the attribution link and the
 * compact day cards. onClick tells these apart only by view id.
 */
public class FragmentCurrentForecast extends BaseForecastFragment
        implements View.OnClickListener {
    /**
     * Set only in onCreateView, so a provider change in preferences is picked up the next time the
     * view is created. Every provider-specific branch below reads this cached value.
     */
    private WeatherProvider provider;

    /**
     * The details panel. It is looked up when the view is inflated, hidden at first, shown or
     * hidden by setDetailsVisible, and set to null in onDestroyView.
     */
    private RelativeLayout detailsLayout = null;
    /**
     * Found and made visible only when the compact layout is inflated. updateWeatherData looks the
     * layout up again from the view instead of using this field.
     */
    private LinearLayout futureForecastLayout = null;

    /**
     * Mirrors the panel state last applied by setDetailsVisible. The saved preference, not this
     * flag, is what restores the panel after an update.
     */
    private boolean detailsVisible = false;
    /**
     * This and the next two fields are refreshed from preferences at the start of every
     * updateWeatherData. updateTimeLabels reads them, so until the first update it falls back to
     * these defaults.
     */
    private boolean useDeviceTimeZone = false;
    private String timeFormat = "HH:mm";
    private boolean showZoneName = false;


    /**
     * A tick receiver that is given this fragment. It is registered for ACTION_TIME_TICK in
     * onResume and unregistered in onPause, so it receives broadcasts only while the fragment is
     * resumed.
     */
    private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);

    /**
     * Reads the preference on every call rather than caching it. onCreateView (to pick the layout)
     * and updateWeatherData (to decide where text goes) each query it separately.
     */
    private boolean isCompactLayout() {
        return WeatherPrefs.getInstance().useCompactLayout(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Lets the base fragment set up its state before this fragment resets its indices and
        // inflates its own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        WeatherPrefs.getInstance().logMessage(getActivity(), "[wfcc] onCreateView");

        // Resets the inherited indices to 0 each time the view is created, so a recreated view
        // starts from the first entries.
        currentIndex = 0;
        selectedHour = 0;
        provider = WeatherPrefs.getInstance().getProvider(getActivity());

        // Density is needed below. Together with the platform version, it decides between the
        // small and the regular layouts.
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();

        View view;
        // Small layouts are used only on versions below 4.2 with density under 240 dpi, the
        // high-density bucket. For example, version 4.1 at 160 dpi gets a small layout, while 4.1
        // at 240 dpi gets a regular one. Inside each pair, the compact preference picks the _v
        // variant.
        if (DeviceUtils.getAndroidVersion(getActivity()) < 4.2 && metrics.densityDpi < 240)  {
            if (isCompactLayout()) {
                view = inflater.inflate(LayoutResources.forecast_current_conditions_v_small, container, false);
            } else {
                view = inflater.inflate(LayoutResources.forecast_current_conditions_small, container, false);
            }
        } else {
            if (isCompactLayout()) {
                view = inflater.inflate(LayoutResources.forecast_current_conditions_v, container, false);
            } else {
                view = inflater.inflate(LayoutResources.forecast_current_conditions, container, false);
            }
        }

        // The details panel always starts hidden, and setDetailsVisible at the end of
        // updateWeatherData restores the saved state. The future-forecast row exists only in
        // compact layouts, so it is looked up only there. The catch keeps a missing view from
        // stopping creation.
        try {
            detailsLayout = (RelativeLayout) view.findViewById(IdResources.detailsLayout);
            detailsLayout.setVisibility(View.GONE);
            if (isCompactLayout()) {
                futureForecastLayout = (LinearLayout) view.findViewById(IdResources.futureForecastLayout);
                futureForecastLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getActivity() != null) {
            // Writes true into the device-time-zone preference whenever an activity is attached.
            // The read at the end of this method and the one in updateWeatherData therefore see
            // that stored value.
            WeatherPrefs.getInstance().setUseDeviceTimeZone(getActivity(), true);
        }

        // Both info buttons send clicks to onClick, which tells them apart by id. Only one of them
        // is visible at a time (see setDetailsVisible).
        ImageView image1 = (ImageView) view.findViewById(IdResources.btn_info_on);
        ImageView image2 = (ImageView) view.findViewById(IdResources.btn_info_off);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);

        if (getActivity() != null) {
            // Caches the flag so that updateTimeLabels can choose the zone even before the first
            // weather update.
            useDeviceTimeZone = WeatherPrefs.getInstance().isUseDeviceTimeZone(getActivity());
        }

        // The view is returned without weather text. Filling happens in onResume through
        // updateWeatherData.
        return view;
    }

    @Override
    public void onDestroyView() {
        // View references are dropped after the base cleanup, so that the destroyed hierarchy is
        // not held by this fragment between onDestroyView and a later onCreateView.
        super.onDestroyView();
        WeatherPrefs.getInstance().logMessage(getActivity(), "[wfcc] fragment.onDestroyView " + locationIndex);
        detailsLayout = null;
        futureForecastLayout = null;
    }

    /**
     * Rewrites the local-time and last-update labels, and is cheap enough to repeat every minute.
     * The time is formatted as "<time>, <date>". Time uses the cached timeFormat and date uses the
     * date-format preference, optionally followed by " (<zone name>)". Any failure, such as a
     * missing view or location, is printed and the labels keep their old text.
     */
    final void updateTimeLabels() {
        try {
            TextView localTime = (TextView) getView().findViewById(IdResources.fccLocalTime);
            TextView lastUpdate = (TextView) getView().findViewById(IdResources.fccLastUpdate);

            LocationData l = LocationManager.getInstance(getActivity()).getLocationData(locationIndex);

            String localTimeString;
            // Only the first location (index 0) can follow the device's default time zone, and
            // only when the preference allows it. Every other location is formatted in its own
            // stored timeZoneId.
            if (locationIndex == 0 && useDeviceTimeZone) {
                localTimeString = DateFormatter.formatDate(Calendar.getInstance().getTime(), TimeZone.getDefault(), timeFormat);
                localTimeString += ", " + DateFormatter.formatDate(Calendar.getInstance().getTime(),
                        TimeZone.getDefault(), WeatherPrefs.getInstance().getDateFormat(getActivity()));
            } else {
                localTimeString = DateFormatter.formatDate(Calendar.getInstance().getTime(),
                        l.timeZoneId, timeFormat);
                localTimeString += ", " + DateFormatter.formatDate(Calendar.getInstance().getTime(),
                        l.timeZoneId, WeatherPrefs.getInstance().getDateFormat(getActivity()));
            }

            // last update
            lastUpdate.setText(UpdateTimeFormatter.getLastUpdateText(getActivity(), getWeatherData().calendar.getTimeInMillis()));

            // local time
            if (showZoneName) {
                localTime.setText(localTimeString + " (" + ZoneNames.getZoneName(l.timeZoneId) + ")");
            } else {
                localTime.setText(localTimeString);
            }

            // After the labels change, the preference-defined update action is broadcast through
            // the activity, so listeners for that action are told of each refresh.
            if (getActivity() != null) {
                Intent i = new Intent(WeatherPrefs.getInstance().getUpdateAction());
                getActivity().sendBroadcast(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WeatherPrefs.getInstance().logMessage(getActivity(), "[wfcc] fragment.onResume");
        try {
            // ACTION_TIME_TICK is delivered once a minute only to receivers registered at run
            // time, so registration happens here and is undone in onPause. The catch covers a
            // missing activity or a failed registration.
            getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }  catch (Exception e) {
            e.printStackTrace();
        }
        // Refills every field on each resume, so that preference changes made elsewhere (units,
        // time format, colours) show up when the user returns.
        updateWeatherData();
    }

    @Override
    public void onPause() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which the catch absorbs. It runs before super.onPause() while the activity is still
            // reachable.
            getActivity().unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public final void onWeatherDataChanged() {
        // A data change triggers the same full refill as a resume. There is no partial update
        // path.
        updateWeatherData();
    }

    /**
     * Refills the whole screen from getWeatherData(). The order matters: preferences are cached,
     * provider fixes are applied, every field is cleared, then fields are filled one by one. Any
     * exception inside the view block stops the fill where it happens; fields not yet reached stay
     * blank or show the "no data yet" text. After that, the compact day row and the details panel
     * are still rebuilt.
     */
    @Override
    public final void updateWeatherData() {
        try {
            WeatherPrefs.getInstance().logMessage(getActivity(), "[wfcc] update, location = " + this.locationIndex);
            // With no data, nothing is touched, so the views keep whatever they showed before.
            if (getWeatherData() == null) {
                WeatherPrefs.getInstance().logMessage(getActivity(), "[wfcc] weather data is null, exiting.");
                return;
            }

            // These three cached values feed updateTimeLabels, which is called further down in
            // this method and on every tick.
            useDeviceTimeZone = WeatherPrefs.getInstance().isUseDeviceTimeZone(getActivity());
            timeFormat = WeatherPrefs.getInstance().getTimeFormat(getActivity());
            showZoneName = WeatherPrefs.getInstance().isShowZoneName(getActivity());

            FragmentActivity context = getActivity();

            try {
                // A null view, such as an update arriving after onDestroyView, is only logged. The
                // code after this block still runs.
                if (getView() == null) {
                    WeatherPrefs.getInstance().logMessage(getActivity(), "[wfcc] view is null...");
                } else {

                    // for YR, we must manually fill the current conditions so that we can show in "current conditions" view
                    if (provider == WeatherProvider.YR) {
                        ForecastCurrent fc = getWeatherData().getCurrent();
                        ForecastHour fh = getWeatherData().getHour(0);
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                        ForecastHourDetail fhd;
                        try {
                            fhd = fh.getDetail(0);
                        } catch (Exception e) {
                            // no detail available for the first hour
                            fhd = null;
                        }
                        if (fhd != null) {
                            // The date is stored as two-digit year, month and day for today, for
                            // example 250103 for 3 January 2025.
                            fc.date = new SimpleDateFormat("yyMMdd").format(Calendar.getInstance().getTime());
                            fc.temperature = Math.round(Double.parseDouble(fhd.temperature));
                            fc.summary = "";
                            fc.humidity = fhd.humidity;
                            fc.pressureMb = fhd.pressure;
                            fc.pressureInHg = fhd.pressure;
                            fc.feelsLike = fhd.feelsLike;
                            fc.dewPoint = fhd.dewPoint;
                            fc.windSpeed = fhd.windSpeed;
                            fc.windText = fhd.windSpeed + " kmph " + fhd.windDirection;
                            fc.windGust = fhd.windGust;
                            fc.windDirection = fhd.windDirection;
                            fc.windBearing = fhd.windDirection;
                            fc.subtitle = "";
                            fc.precipitation = fhd.precipitation;
                            fc.chanceOfRain = fhd.chanceOfRain;
                            fc.conditionText = fhd.conditionCode;
                            fc.iconCode = fhd.iconCode;
                            fc.conditionCode = fhd.conditionCode;
                        }
                    }

                    // Attribution starts hidden and is shown again below only for the four
                    // providers that have a link.
                    LinearLayout attrLayout = (LinearLayout) getView().findViewById(IdResources.attributionLayout);
                    try {
                        attrLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    TextView title = (TextView) getView().findViewById(IdResources.fccTitle);
                    TextView condition = (TextView) getView().findViewById(IdResources.fccCondition);
                    TextView sunrise = (TextView) getView().findViewById(IdResources.fccSunrise);
                    TextView sunset = (TextView) getView().findViewById(IdResources.fccSunset);
                    TextView sizeOfDay = (TextView) getView().findViewById(IdResources.fccSizeOfDay);
                    TextView wind = (TextView) getView().findViewById(IdResources.fccWind);
                    TextView humidity = (TextView) getView().findViewById(IdResources.fccHumidity);
                    TextView visibility = (TextView) getView().findViewById(IdResources.fccVisibility);
                    TextView temperature = (TextView) getView().findViewById(IdResources.fccTemperature);
                    TextView degreeText = (TextView) getView().findViewById(IdResources.fccDegreeText);
                    TextView feelsLike = (TextView) getView().findViewById(IdResources.fcFeelsLike);
                    TextView hi = (TextView) getView().findViewById(IdResources.fccHi);
                    TextView lo = (TextView) getView().findViewById(IdResources.fccLo);
                    TextView lastUpdate = (TextView) getView().findViewById(IdResources.fccLastUpdate);
                    TextView localTime = (TextView) getView().findViewById(IdResources.fccLocalTime);
                    TextView chanceOfRain = (TextView) getView().findViewById(IdResources.fccChanceOfRain);
                    TextView uvIndex = (TextView) getView().findViewById(IdResources.fccUVIndex);
                    TextView dewPoint = (TextView) getView().findViewById(IdResources.fccDewPoint);
                    TextView pressure = (TextView) getView().findViewById(IdResources.fccPressure);

                    LinearLayout visibilityLayout = (LinearLayout) getView().findViewById(IdResources.visibilityLayout);
                    LinearLayout uvIndexLayout = (LinearLayout) getView().findViewById(IdResources.uvIndexLayout);

                    try {
                        // OWM, WUN, YR and FORECA each get their own link text. Any other provider
                        // keeps the attribution row GONE, which is why onClick's URL lookup covers
                        // only these four.
                        if (provider == WeatherProvider.OWM || provider == WeatherProvider.WUN || provider == WeatherProvider.YR ||
                                provider == WeatherProvider.FORECA) {
                            attrLayout.setVisibility(View.VISIBLE);

                            TextView attrLink = (TextView) getView().findViewById(IdResources.attributionLink);

                            if (provider == WeatherProvider.FORECA) {
                                attrLink.setText(getActivity().getResources().getString(StringResources.foreca_link));
                            } else if (provider == WeatherProvider.OWM) {
                                attrLink.setText(getActivity().getResources().getString(StringResources.owm_link));
                            } else if (provider == WeatherProvider.WUN) {
                                attrLink.setText(getActivity().getResources().getString(StringResources.wun_link));
                            } else if (provider == WeatherProvider.YR) {
                                attrLink.setText(getActivity().getResources().getString(StringResources.yrno_link));
                            }

                            // The link sends clicks to onClick, which opens the matching provider
                            // URL in a browser.
                            attrLink.setOnClickListener(this);

                            // The text is wrapped in a SpannableString with one UnderlineSpan from
                            // 0 to its full length, so the whole link is underlined.
                            SpannableString string = new SpannableString(attrLink.getText());
                            string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
                            attrLink.setText(string);
                        } else {
                            attrLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Fonts are applied again on every update. Values use the regular face, while
                    // the large temperature and its degree label use the thin face.
                    title.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    localTime.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    temperature.setTypeface(FontLoader.loadTypeface("roboto-thin.ttf", getActivity()));
                    degreeText.setTypeface(FontLoader.loadTypeface("roboto-thin.ttf", getActivity()));
                    condition.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    hi.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    lo.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    feelsLike.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    lastUpdate.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));

                    TextView lblHi = (TextView) getView().findViewById(IdResources.fccHiLabel);
                    lblHi.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    TextView lblLo = (TextView) getView().findViewById(IdResources.fccLoLabel);
                    lblLo.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));

                    // In compact layouts the formatted values are written into the label views
                    // through the fc_*_param format strings, so the separate value views are
                    // hidden. Labels get preference colour 4 and value views get colour 3.
                    if (isCompactLayout()) {
                        ((TextView) getView().findViewById(IdResources.lblHiLoSep)).setTypeface(FontLoader
                                .loadTypeface("roboto-regular.ttf", getActivity()));
                        ((TextView) getView().findViewById(IdResources.lblSunrise)).setTypeface(FontLoader
                                .loadTypeface("roboto-regular.ttf", getActivity()));
                        ((TextView) getView().findViewById(IdResources.lblSunset)).setTypeface(FontLoader
                                .loadTypeface("roboto-regular.ttf", getActivity()));
                        ((TextView) getView().findViewById(IdResources.lblWind)).setTypeface(FontLoader
                                .loadTypeface("roboto-regular.ttf", getActivity()));
                        ((TextView) getView().findViewById(IdResources.lblHumidity)).setTypeface(FontLoader
                                .loadTypeface("roboto-regular.ttf", getActivity()));
                        ((TextView) getView().findViewById(IdResources.lblVisibility)).setTypeface(FontLoader
                                .loadTypeface("roboto-regular.ttf", getActivity()));
                        ((TextView) getView().findViewById(IdResources.lblPrecipitation)).setTypeface(FontLoader
                                .loadTypeface("roboto-regular.ttf", getActivity()));
                        ((TextView) getView().findViewById(IdResources.lblUVIndex)).setTypeface(FontLoader
                                .loadTypeface("roboto-regular.ttf", getActivity()));
                        ((TextView) getView().findViewById(IdResources.lblDewPoint)).setTypeface(FontLoader
                                .loadTypeface("roboto-regular.ttf", getActivity()));
                        ((TextView) getView().findViewById(IdResources.lblPressure)).setTypeface(FontLoader
                                .loadTypeface("roboto-regular.ttf", getActivity()));

                        ((TextView) getView().findViewById(IdResources.fccSunrise))
                                .setVisibility(View.GONE);
                        ((TextView) getView().findViewById(IdResources.fccSunset))
                                .setVisibility(View.GONE);
                        ((TextView) getView().findViewById(IdResources.fccWind))
                                .setVisibility(View.GONE);
                        ((TextView) getView().findViewById(IdResources.fccHumidity))
                                .setVisibility(View.GONE);
                        ((TextView) getView().findViewById(IdResources.fccVisibility))
                                .setVisibility(View.GONE);
                        ((TextView) getView().findViewById(IdResources.fccChanceOfRain))
                                .setVisibility(View.GONE);
                        ((TextView) getView().findViewById(IdResources.fccUVIndex))
                                .setVisibility(View.GONE);
                        ((TextView) getView().findViewById(IdResources.fccDewPoint))
                                .setVisibility(View.GONE);
                        ((TextView) getView().findViewById(IdResources.fccPressure))
                                .setVisibility(View.GONE);

                        ((TextView) getView().findViewById(IdResources.lblSunrise))
                                .setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 4));
                        ((TextView) getView().findViewById(IdResources.lblSunset))
                                .setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 4));
                        ((TextView) getView().findViewById(IdResources.lblWind))
                                .setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 4));
                        ((TextView) getView().findViewById(IdResources.lblHumidity))
                                .setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 4));
                        ((TextView) getView().findViewById(IdResources.lblVisibility))
                                .setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 4));
                        ((TextView) getView().findViewById(IdResources.lblPrecipitation))
                                .setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 4));
                        ((TextView) getView().findViewById(IdResources.lblUVIndex))
                                .setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 4));
                        ((TextView) getView().findViewById(IdResources.lblDewPoint))
                                .setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 4));
                        ((TextView) getView().findViewById(IdResources.lblPressure))
                                .setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 4));

                        title.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        condition.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        sunrise.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        sunset.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        sizeOfDay.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        wind.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        humidity.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        visibility.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        temperature.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        degreeText.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        feelsLike.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        hi.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        lo.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        lastUpdate.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        localTime.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        chanceOfRain.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        uvIndex.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        dewPoint.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                        pressure.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
                    }

                    // These faces are set in both layouts. In compact mode some of these views are
                    // hidden but still styled.
                    sunrise.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    sunset.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    sizeOfDay.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    wind.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    humidity.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    visibility.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));

                    chanceOfRain.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    uvIndex.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    dewPoint.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));
                    pressure.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", getActivity()));

                    title.setText("");
                    condition.setText(StringResources.msg_no_weather_data_yet);
                    sunrise.setText("");
                    sunset.setText("");
                    sizeOfDay.setText("");
                    wind.setText("");
                    humidity.setText("");
                    visibility.setText("");
                    temperature.setText("");
                    hi.setText("");
                    lo.setText("");
                    lastUpdate.setText("");
                    localTime.setText("");
                    feelsLike.setText("");
                    chanceOfRain.setText("");
                    uvIndex.setText("");
                    dewPoint.setText("");
                    pressure.setText("");
                    degreeText.setText("");

                    // The moon is hidden first and shown only when the moon preference is on and
                    // either the location is in its night period or the "always" preference is
                    // set.
                    ImageView imgMoon = (ImageView) getView().findViewById(IdResources.imgMoon);
                    boolean isNight = isMoonVisible(this.locationIndex);
                    imgMoon.setVisibility(View.GONE);
                    if (WeatherPrefs.getInstance().isShowMoon(getActivity()) && (isNight ||
                            WeatherPrefs.getInstance().isShowMoonAlways(getActivity()))) {
                        // The icon resource is derived from the base moon_p_00 id, the moon phase
                        // for the location's local calendar, and the stored moon age.
                        int resid = MoonIcons.getMoonIconResource(MoonResources.moon_p_00,
                                MoonIcons.getMoonPhase(context, CalendarUtils.toCalendar(getLocationData().timeZoneId)),
                                getLocationData().moonAge);

                        imgMoon.setImageResource(resid);
                        imgMoon.setVisibility(View.VISIBLE);
                    }

                    DistanceUnit unit;
                    // The wind-unit preference is turned into a DistanceUnit, and formatWind
                    // converts the "<speed> kmph <direction>" string into it.
                    unit = UnitConverter.toDistanceUnit(WeatherPrefs.getInstance().getWindUnitPref(getActivity()));

                    String windUnitTxt = TemperatureFormatter.formatWind(getActivity(),
                            getWeatherData().getCurrent().windSpeed + " kmph "
                                    + getWeatherData().getCurrent().windDirection, unit, true);

                    // This compact/regular split repeats for every detail below. Compact layouts
                    // write "label: value" into the label view through a format string, while
                    // regular layouts write only the value into the value view.
                    if (isCompactLayout()) {
                        ((TextView) getView().findViewById(IdResources.lblWind)).
                                setText(String.format(getResources().getString(StringResources.fc_wind_param), windUnitTxt));
                    } else {
                        wind.setText(windUnitTxt);
                    }

                    // The UV row is hidden by default and shown only for WUN and FORECA, which
                    // supply a current uvIndex.
                    if (uvIndexLayout != null) {
                        uvIndexLayout.setVisibility(View.GONE);
                    }

                    if (provider == WeatherProvider.WUN || provider == WeatherProvider.FORECA) {
                        uvIndexLayout.setVisibility(View.VISIBLE);
                        String uvIndexTxt = getWeatherData().getCurrent().uvIndex;

                        if (isCompactLayout()) {
                            ((TextView) getView().findViewById(IdResources.lblUVIndex)).
                                    setText(String.format(getResources().getString(StringResources.fc_uv_index_param), uvIndexTxt));
                        } else {
                            uvIndex.setText(uvIndexTxt);
                        }
                    }

                    // OWM and YR have the visibility row hidden. Every other provider shows it,
                    // formatted with the visibility-unit preference.
                    if (provider == WeatherProvider.OWM || provider == WeatherProvider.YR) {
                        visibilityLayout.setVisibility(View.GONE);
                    } else {
                        visibilityLayout.setVisibility(View.VISIBLE);
                        SpeedUnit unitVis = UnitConverter.toSpeedUnit(WeatherPrefs.getInstance().getVisibilityUnitPref(getActivity()));
                        String visibilityText = "" + TemperatureFormatter.formatVisibility(getActivity(), getWeatherData().getCurrent().visibility, unitVis);

                        if (isCompactLayout()) {
                            ((TextView) getView().findViewById(IdResources.lblVisibility)).
                                    setText(String.format(getResources().getString(StringResources.fc_visibility_param), visibilityText));
                        } else {
                            visibility.setText(visibilityText);
                        }
                    }

                    // Refreshes the time labels right away, using the preferences cached at the
                    // top of this method, instead of waiting for the next minute tick.
                    updateTimeLabels();

                    // For WUN, the provider's own condition text is shown only when the localized
                    // condition list has the exact word "Sunny" at the CLOUDS_SUNNY slot.
                    // Otherwise the description is built from the data and the night flag.
                    if (provider == WeatherProvider.WUN &&
                            getResources().getStringArray(WeatherArrays.weather_conditions)[ConditionType.CLOUDS_SUNNY.value].equals("Sunny")) {
                        condition.setText(getWeatherData().getCurrent().conditionText);
                    } else {
                        condition.setText(TemperatureFormatter.getConditionDescription(getActivity(), getWeatherData(), isNight));
                    }

                    String tempU;
                    if (WeatherPrefs.getInstance().isCelsius(getActivity())) {
                        tempU = "C";
                    } else {
                        tempU = "F";
                    }

                    // This local variable shadows the field. Sunrise and sunset follow the 24-hour
                    // preference, while the clock labels use the cached time-format preference.
                    String timeFormat;
                    if (WeatherPrefs.getInstance().isTwentyFourHour(getActivity())) {
                        timeFormat = "HH:mm";
                    } else {
                        timeFormat = "h:mm a";
                    }

                    String sr = DateFormatter.formatTime(getWeatherData().getCurrent().sunrise, timeFormat);
                    // Longer strings are cut to seven characters plus a dot. For example, "10:45
                    // PM" (8 characters) becomes "10:45 P.", while "6:05 AM" (7 characters) stays
                    // as it is.
                    if (sr.length() > 7) {
                        sr = sr.substring(0, 7) + ".";
                    }

                    if (isCompactLayout()) {
                        ((TextView) getView().findViewById(IdResources.lblSunrise)).
                                setText(String.format(getResources().getString(StringResources.fc_sunrise_param), sr));
                    } else {
                        sunrise.setText(sr);
                    }

                    sr = DateFormatter.formatTime(getWeatherData().getCurrent().sunset, timeFormat);
                    if (sr.length() > 7) {
                        sr = sr.substring(0, 7) + ".";
                    }

                    if (isCompactLayout()) {
                        ((TextView) getView().findViewById(IdResources.lblSunset)).
                                setText(String.format(getResources().getString(StringResources.fc_sunset_param), sr));
                    } else {
                        sunset.setText(sr);
                    }

                    // Day length is formatted from the span between the current sunrise and sunset
                    // values.
                    sizeOfDay.
                            setText(DateFormatter.formatRange(getActivity(),
                                    getWeatherData().getCurrent().sunrise,
                                    getWeatherData().getCurrent().sunset));

                    // Humidity must parse as an integer. "65" shows as "65%", while "65.5" or an
                    // empty string throws and leaves the field blank from the clearing step.
                    String hum = getWeatherData().getCurrent().humidity;
                    try {
                        int humidityValue = Integer.parseInt(hum);

                        if (isCompactLayout()) {
                            ((TextView) getView().findViewById(IdResources.lblHumidity)).
                                    setText(String.format(getResources().getString(StringResources.fc_humidity_param), humidityValue + "%"));
                        } else {
                            humidity.
                                    setText(humidityValue + "%");
                        }
                    } catch (Exception e) {
                        // humidity is not a number
                    }

                    // High and low come from today's forecast, and the current temperature from
                    // the current record. All three are converted to the same unit before they are
                    // compared.
                    boolean useCelsius = WeatherPrefs.getInstance().isCelsius(getActivity());

                    int thi = TemperatureFormatter.convertTemperature(getWeatherData().getTodayHour().high, useCelsius);
                    int tlo = TemperatureFormatter.convertTemperature(getWeatherData().getTodayHour().low, useCelsius);
                    int tcur = TemperatureFormatter.convertTemperature(getWeatherData().getCurrent().temperature, useCelsius);

                    // The range is widened to include the current reading. For example, high 20,
                    // low 12 and current 23 displays high 23 and low 12.
                    if (tcur > thi) thi = tcur;
                    if (tcur < tlo) tlo = tcur;

                    // Only the number goes into the large view. The degree sign and unit letter go
                    // into the separate label next to it.
                    temperature.setText(String.valueOf(tcur));
                    degreeText.setText("°" + tempU);

                    hi.setText(TemperatureFormatter.formatTemperature(thi, useCelsius));
                    lo.setText(TemperatureFormatter.formatTemperature(tlo, useCelsius));

                    // feels like
                    if (feelsLike != null) {
                        // A missing feels-like value is stored as "" in the shared current record,
                        // and an empty value hides the view. A non-empty value is parsed as a
                        // float and formatted with its unit through the FEELS_LIKE format string.
                        if (getWeatherData().getCurrent().feelsLike == null) {
                            getWeatherData().getCurrent().feelsLike = "";
                        }
                        if (!"".equals(getWeatherData().getCurrent().feelsLike)) {
                            feelsLike.setText(
                                    String.format(getActivity().getResources().getStringArray(WeatherArrays.forecast_strings)[FeelsLikeType.FEELS_LIKE.value],
                                            TemperatureFormatter.formatTemperatureUnit(Float.parseFloat(getWeatherData().getCurrent().feelsLike), useCelsius, true)));
                        } else {
                            feelsLike.setVisibility(View.GONE);
                        }
                    }

                    // The dew point is parsed before the try below. A non-numeric value therefore
                    // goes to the outer handler, which stops the rest of this fill. The inner try
                    // only guards the formatting and display, and writes "/" when that fails.
                    String dpoint = TemperatureFormatter.formatTemperatureUnit(Float.parseFloat(getWeatherData().getCurrent().dewPoint), useCelsius, true);

                    // dew point
                    try {
                        if (isCompactLayout()) {
                            ((TextView) getView().findViewById(IdResources.lblDewPoint)).
                                    setText(String.format(getResources().getString(StringResources.fc_dew_point_param), dpoint));
                        } else {
                            dewPoint.setText(dpoint);
                        }
                    } catch (Exception e) {
                        // format exception
                        dewPoint.setText("/");
                    }

                    String pressureUnitTxt;
                    PressureUnit punit = UnitConverter.toPressureUnit(WeatherPrefs.getInstance().getPressureUnitPref(getActivity()));
                    // mmHg and inHg are computed from the pressureInHg field, and every other unit
                    // from pressureMb.
                    if (punit == PressureUnit.mmhg || punit == PressureUnit.inhg) {
                        pressureUnitTxt = TemperatureFormatter.formatPressure(getActivity(), getWeatherData().getCurrent().pressureInHg, punit);
                    } else {
                        pressureUnitTxt = TemperatureFormatter.formatPressure(getActivity(), getWeatherData().getCurrent().pressureMb, punit);
                    }

                    if (isCompactLayout()) {
                        ((TextView) getView().findViewById(IdResources.lblPressure)).
                                setText(String.format(getResources().getString(StringResources.fc_pressure_param), pressureUnitTxt));
                    } else {
                        pressure.setText(pressureUnitTxt);
                    }

                    ImageView imgPressureTendency = (ImageView) getView().findViewById(IdResources.imgPressureTendency);
                    int id = MoonResources.ic_pressure_steady_0;
                    // The trend is computed for the current hour in the location's own time zone.
                    // getLocalCalendar falls back to the device calendar when the location cannot
                    // be read.
                    int h = getLocalCalendar().get(Calendar.HOUR_OF_DAY);

                    // Only -1, 0 and 1 are mapped. Any other result keeps the steady icon set as
                    // the default just above.
                    switch (TemperatureFormatter.getPressureTrend(getWeatherData(), h)) {
                        case -1:
                            id = MoonResources.ic_pressure_falling_0;
                            break;
                        case 0:
                            id = MoonResources.ic_pressure_steady_0;
                            break;
                        case 1:
                            id = MoonResources.ic_pressure_rising_0;
                            break;
                    }

                    imgPressureTendency.setImageResource(id);

                    String chanceOfRainText;
                    // WUN shows its current chance of rain with a "%" suffix. FORECA takes the
                    // chance from an hourly detail (see getChanceOfRain). Every other provider
                    // shows the precipitation amount in the user's precipitation unit, not a
                    // percentage.
                    if (provider == WeatherProvider.WUN) {
                        chanceOfRainText = getWeatherData().getCurrent().chanceOfRain.trim() + "%";
                    } else {
                        if (provider == WeatherProvider.FORECA) {
                            chanceOfRainText = getChanceOfRain() + "%";
                        } else {
                            chanceOfRainText = "" + TemperatureFormatter.formatPrecipitation(getActivity(), getWeatherData().getCurrent().precipitation,
                                    UnitConverter.toPrecipitationUnit(WeatherPrefs.getInstance().getPrecipitationUnitPref(getActivity())));
                        }
                    }

                    if (isCompactLayout()) {
                        ((TextView) getView().findViewById(IdResources.lblPrecipitation)).
                                setText(String.format(getResources().getString(StringResources.fc_precipitation_param), chanceOfRainText));
                    } else {
                        chanceOfRain.setText(chanceOfRainText);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The compact row is rebuilt from scratch on every update: views are removed first so
            // cards are not appended twice. It holds one card for each of days 0 through 4.
            if (isCompactLayout()) {
                LinearLayout futureForecastLayout =
                        (LinearLayout) getView().findViewById(IdResources.futureForecastLayout);
                futureForecastLayout.removeAllViews();
                try {
                    // getDay is evaluated before addDayView is entered. If one day is missing,
                    // this catch skips it and every later day, while addDayView catches its own
                    // failures per card.
                    addDayView(getActivity(), futureForecastLayout,
                            0, this.getWeatherData().getDay(0));
                    addDayView(getActivity(), futureForecastLayout,
                            1, this.getWeatherData().getDay(1));
                    addDayView(getActivity(), futureForecastLayout,
                            2, this.getWeatherData().getDay(2));
                    addDayView(getActivity(), futureForecastLayout,
                            3, this.getWeatherData().getDay(3));
                    addDayView(getActivity(), futureForecastLayout,
                            4, this.getWeatherData().getDay(4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The details panel is restored from the saved preference after each refill, so the
            // toggle in onClick survives updates and view recreation.
            boolean dv = WeatherPrefs.getInstance().isDetailsVisible(getActivity());
            setDetailsVisible(dv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the icon for the current condition code, choosing the night variant when the moon is
     * visible for this location. It returns 0 if the data or lookup fails.
     */
    @Override
    public final int getIconResource() {
        int resId = 0;
        try {
            getActivity();
            resId = IconResolver.getWeatherIcon(getWeatherData().getCurrent().iconCode, isMoonVisible(locationIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * Calendar in the location's time zone. The device's default calendar is kept if the location
     * or its zone cannot be read.
     */
    private Calendar getLocalCalendar() {
        Calendar ci = Calendar.getInstance();
        try {
            ci = CalendarUtils.toCalendar(LocationManager.getInstance(getActivity()).getLocationData(locationIndex).timeZoneId);
        } catch (Exception e) {
            // just return default instance
        }
        return ci;
    }
    
    /**
     * Reads the chance of rain from hour 0's detail at the index getDayIndex picks for this
     * location. It returns "0" when the lookup fails, which appears as "0%".
     */
    private String getChanceOfRain() {
        String cr = "0";
        int index = TemperatureFormatter.getDayIndex(getActivity(), getWeatherData(), locationIndex);
        try {
            cr = getWeatherData().getHour(0).getDetail(index).chanceOfRain;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cr;
    }

    /**
     * Inflates one compact day card with the row as parent, so layout params are resolved, but
     * without attaching it. It then sets weight 1 with MATCH_PARENT, so that every card gets an
     * equal share of the row. Any failure skips this card only.
     */
    private void addDayView(Context context, View v, int index, DayForecast day) {
        try {
            LayoutInflater vi;
            View dayView;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dayView = vi.inflate(LayoutResources.forecast_uc_day_forecast, (ViewGroup) v, false);
            dayView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

            boolean useCelsius = WeatherPrefs.getInstance().isCelsius(getActivity());

            TextView d = (TextView) dayView.findViewById(IdResources.day);
            TextView th = (TextView) dayView.findViewById(IdResources.tempHi);
            TextView tl = (TextView) dayView.findViewById(IdResources.tempLo);
            ImageView icon = (ImageView) dayView.findViewById(IdResources.icon);

            d.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", context));
            th.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", context));
            tl.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", context));

            d.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
            th.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));
            tl.setTextColor(WeatherPrefs.getInstance().getColor(getActivity(), 3));

            // High and low are formatted with their unit symbol, and the day label shows the
            // formatted condition text in upper case.
            th.setText(TemperatureFormatter.formatTemperatureUnit(day.high, useCelsius, true));
            tl.setText(TemperatureFormatter.formatTemperatureUnit(day.low, useCelsius, true));
            d.setText(TemperatureFormatter.formatCondition(getActivity(), day.conditionText).toUpperCase());

            // The icon preference chooses between setting a resource id and setting a drawable
            // built by IconResolver. Both use the day's icon code with the night flag false.
            if (!WeatherPrefs.getInstance().isUseIconDrawable(getActivity())) {
                icon.setImageResource(IconResolver.getIconResId(getActivity(), day.iconCode, false));
            } else {
                icon.setImageDrawable(IconResolver.getIconDrawable(context, day.iconCode, false));
            }

            // The card's id is set to its day index (0 to 4). That lets onClick's id range check
            // recognise it and pass the index on as the forecast day.
            dayView.setTag(index);
            dayView.setId(index);
            dayView.setOnClickListener(this);
            ((ViewGroup) v).addView(dayView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no view. When details are visible, the "off" button is shown and
     * the "on" button hidden; when they are hidden, the reverse. Exactly one of the two buttons is
     * visible at a time.
     */
    private void setDetailsVisible(boolean visible) {
        if (getView() != null) {
            if (visible) {
                ImageView image1 = (ImageView) getView().findViewById(IdResources.btn_info_on);
                ImageView image2 = (ImageView) getView().findViewById(IdResources.btn_info_off);
                image1.setVisibility(View.GONE);
                image2.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.VISIBLE);
                detailsVisible = true;
            } else {
                ImageView image1 = (ImageView) getView().findViewById(IdResources.btn_info_on);
                ImageView image2 = (ImageView) getView().findViewById(IdResources.btn_info_off);
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.GONE);
                detailsVisible = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each toggle is applied to the view and also saved, because updateWeatherData re-applies
        // the saved value at its end.
        if (v.getId() == IdResources.btn_info_on) {
            setDetailsVisible(true);
            WeatherPrefs.getInstance().setShowDetails(getActivity(), true);

        } else if (v.getId() == IdResources.btn_info_off) {
            setDetailsVisible(false);
            WeatherPrefs.getInstance().setShowDetails(getActivity(), false);

        } else if (v.getId() == IdResources.attributionLink) {
            // The URL stays empty for providers without attribution. Those providers never show
            // the link, because the attribution row is GONE for them.
            String url = "";
            if (provider == WeatherProvider.FORECA) {
                url = getActivity().getResources().getString(StringResources.FORECA_URL);
            } else if (provider == WeatherProvider.OWM) {
                url = getActivity().getResources().getString(StringResources.OWM_URL);
            } else if (provider == WeatherProvider.WUN) {
                url = getActivity().getResources().getString(StringResources.WUN_URL);
            } else if (provider == WeatherProvider.YR) {
                url = getActivity().getResources().getString(StringResources.YRNO_URL);
            }

            // The page is opened in whatever activity handles ACTION_VIEW for the parsed URL.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);

        } else if (v.getId() >= 0 && v.getId() < 10) {
            // Ids 0 to 9 are treated as day cards. The day index and this page's location index
            // are passed as the "forecast_day" and "location_index" extras to the activity class
            // given by preferences.
            int dayIndex = v.getId();
            Bundle b = new Bundle();
            b.putInt("location_index", locationIndex);
            b.putInt("forecast_day", dayIndex);
            // start the activity here
            Intent i = new Intent(getActivity(), WeatherPrefs.getInstance().getActivityClass());
            i.putExtras(b);
            startActivity(i);
        }
    }
}

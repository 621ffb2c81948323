/*
 * Static helpers that read app settings from Prefs, Firebase Remote Config and the package
 * manager, and turn them into display choices. These cover units, time and date patterns, icon and
 * background drawables, the notification theme, weather server ids and names, pressure display
 * rules and native ad placement. Most methods read one key with a default, so each default here is
 * what a user sees before changing that setting. Several methods are other names for the same
 * lookup. The Prefs unit getters trim and lowercase with Locale.US, while the Context unit getters
 * lowercase with the default locale and do not trim.
 */
package com.zalrotra.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrotra.AppConfig;
import com.zalrotra.config.RcHelper;
import com.zalrotra.transparentclockweather.R;
import com.zalrotra.common.Utilities;
import com.zalrotra.config.RemoteSettings;
import com.zalrotra.transparentclockweather.widget.WidgetBase;
import com.zalrotra.weather.base.WeatherUnits;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.Manifest;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.hilt.android.EntryPointAccessors;

public final class ApplicationUtilities {
    /**
     * The static background category is checked first and the animated one second; true if the
     * package offers either.
     */
    public static boolean isBackgroundProviderInstalled(Context context, String providerName) {
        boolean isInstalled = isProviderInstalled(context, providerName, "weather.backgrounds");
        if (!isInstalled) {
            isInstalled = isProviderInstalled(context, providerName, "weather.backgrounds.animated");
        }
        return isInstalled;
    }

    public static boolean is24HourFormat(Context context) {
        Prefs c = Prefs.getInstance(context);
        Boolean bool = Boolean.FALSE;
        return c.getBoolean("display24HourTime", bool);
    }

    public static String getDailyDateFormat(Context context) {
        return Prefs.getInstance(context).getString("dailyForecastDateFormat", "M/d");
    }

    /**
     * An empty stored language means the device's default locale language is used; otherwise the
     * stored value is read again and returned.
     */
    public static String getWeatherLanguage(Context context) {
        String weatherLanguage = Prefs.getInstance(context).getString("weatherLanguage", "");
        if (weatherLanguage.equals("")) {
            return Locale.getDefault().getLanguage();
        }
        return Prefs.getInstance(context).getString("weatherLanguage", "");
    }

    /**
     * Picks one of four patterns from two settings. At 14:05, 24-hour with padding gives "14:05".
     * 12-hour with padding gives "02:05 PM", and without padding "2:05 PM". The AM/PM text follows
     * the default locale, since no locale is passed.
     */
    @SuppressLint({"SimpleDateFormat"})
    public static String formatTime(Context context, Calendar day) {
        boolean is24Hour = Prefs.getInstance(context).getBoolean("display24HourTime", false);
        boolean zeroPadHour = Prefs.getInstance(context).getBoolean("zeroPadHour", true);
        if (is24Hour) {
            if (zeroPadHour) {
                return new SimpleDateFormat("HH:mm").format(day.getTime());
            }
            return new SimpleDateFormat("H:mm").format(day.getTime());
        }
        if (zeroPadHour) {
            return new SimpleDateFormat("hh:mm a").format(day.getTime());
        }
        return new SimpleDateFormat("h:mm a").format(day.getTime());
    }

    /**
     * API 31 and above always get 2. Below that, the stored value is returned when it is at most
     * 2, so a stored "5" gives 2. A non-numeric value gives 0.
     */
    public static int getNotificationTheme(Context context) {
        try {
            int androidVersion = Build.VERSION.SDK_INT;
            if (androidVersion >= 31) {
                return 2;
            }
            int currentTheme = Integer.parseInt(Prefs.getInstance(context).getString("notificationTheme", "2"));
            if (currentTheme <= 2) {
                return currentTheme;
            }
            return 2;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * The stored icon theme defaults to 1. For add-on themes (20 and above), an empty
     * "weatherIconPackageName" is first filled from the older "weatherIconsPackageName" key. Both
     * branches then make the same call, passing !isDayTime as the night flag.
     */
    public static Drawable getWeatherIcon(Context c, int weatherTheme, boolean isDayTime) {
        int currentWeatherTheme = Prefs.getInstance(c).getInt(1, "weatherIconsTheme");
        if (currentWeatherTheme >= 20) {
            Prefs preferencesManager = Prefs.getInstance(c);
            String weatherIconPackageName = preferencesManager.getString("weatherIconPackageName", "");
            if (weatherIconPackageName.equals("")) {
                preferencesManager.setString("weatherIconPackageName", preferencesManager.getString("weatherIconsPackageName", ""));
            }
            return WeatherIconUtilities.getWeatherIconDrawable(WeatherIconUtilities.INSTANCE, c, 0, currentWeatherTheme, null, weatherTheme, !isDayTime);
        }
        return WeatherIconUtilities.getWeatherIconDrawable(WeatherIconUtilities.INSTANCE, c, 0, currentWeatherTheme, null, weatherTheme, !isDayTime);
    }

    public static Drawable getWeatherIconDrawable(Context c, int currentWeatherTheme, int weatherTheme, boolean isDayTime) {
        // Themes 6, 8, 10, 12, 30, 31 and 34 are drawn with theme 1; for example, 8 becomes 1,
        // while 9 stays 9.
        boolean useDefaultTheme = currentWeatherTheme == 6 || currentWeatherTheme == 8 || currentWeatherTheme == 12 || currentWeatherTheme == 10 || currentWeatherTheme == 30 || currentWeatherTheme == 31 || currentWeatherTheme == 34;
        if (useDefaultTheme) {
            currentWeatherTheme = 1;
        }
        if (currentWeatherTheme >= 20) {
            return WeatherIconUtilities.getWeatherIconDrawable(WeatherIconUtilities.INSTANCE, c, 0, currentWeatherTheme, null, weatherTheme, !isDayTime);
        }
        return WeatherIconUtilities.getWeatherIconDrawable(WeatherIconUtilities.INSTANCE, c, 0, currentWeatherTheme, null, weatherTheme, !isDayTime);
    }

    /**
     * The unit is lowercased with the default locale; the default is "in".
     */
    public static String getPrecipitationUnit(Context c) {
        return Prefs.getInstance(c).getString("precipitationUnit", "in").toLowerCase();
    }

    public static String getPressureUnit(Context c) {
        return Prefs.getInstance(c).getString("pressureUnit", "mbar").toLowerCase();
    }

    /**
     * Reads the Remote Config value named by the argument and splits it on commas. The first three
     * fields become the first three ints, and the fourth defaults to 200. For example, "10,20,30"
     * gives [10,20,30,200] and "10,20,30,90" gives [10,20,30,90]. A non-numeric field resets the
     * whole result to [0,0,0,200].
     */
    public static int[] parseIntArray(String array) {
        int[] colors = new int[4];
        String versions = FirebaseRemoteConfig.getInstance().getString(array);
        String[] versions2 = versions.split(",");
        try {
            colors[0] = Integer.parseInt(versions2[0]);
            colors[1] = Integer.parseInt(versions2[1]);
            colors[2] = Integer.parseInt(versions2[2]);
            colors[3] = 200;
            if (versions2.length > 3) {
                colors[3] = Integer.parseInt(versions2[3]);
            }
        } catch (NumberFormatException nfe) {
            colors[0] = 0;
            colors[1] = 0;
            colors[2] = 0;
            colors[3] = 200;
        }
        return colors;
    }

    /**
     * Parses the "app_settings_json" Remote Config string with Gson. Malformed JSON is logged, and
     * a new RemoteSettings with its own defaults is returned instead.
     */
    public static RemoteSettings loadSettingsJson(Context c) {
        RemoteSettings versions;
        try {
            String str = FirebaseRemoteConfig.getInstance().getString("app_settings_json");
            Gson gson = new GsonBuilder().create();
            Type type = new TypeToken<RemoteSettings>() {
            }.getType();
            versions = gson.fromJson(str, type);
        } catch (JsonSyntaxException ex) {
            Utilities.log(c, "[sstl] [json] error parsing json, " + ex.toString());
            versions = new RemoteSettings();
        }
        return versions;
    }

    public static String getVisibilityUnit(Context c) {
        return Prefs.getInstance(c).getString("visibilityUnit", "mi").toLowerCase();
    }

    /**
     * Background themes 30 and above take the drawable from the background theme's package; lower
     * themes decode a bundled resource. Either way the bitmap is 1024x1024. Any failure, including
     * a non-numeric theme or a drawable that is not a BitmapDrawable, makes the method return
     * null.
     */
    public static BitmapDrawable createWeatherBitmap(Context c, int weatherIcon, boolean isNighttime) {
        Bitmap b;
        BitmapDrawable bitmapDrawable = null;
        try {
            Prefs p = Prefs.getInstance(c);
            String sWeatherTheme = p.getString("weatherTheme", "1");
            int weatherTheme = Integer.parseInt(sWeatherTheme);
            if (weatherTheme >= 30) {
                b = Bitmap.createScaledBitmap(((BitmapDrawable) WeatherImages.INSTANCE.themeDrawable(c, GraphicsUtils.INSTANCE.getWeatherBackgroundTheme(c).getThemePackageName(), weatherIcon)).getBitmap(), 1024, 1024, true);
            } else {
                int iconId = WeatherImages.INSTANCE.backgroundResource(weatherIcon);
                b = GraphicsUtils.INSTANCE.decodeScaledBitmap(c.getResources(), iconId, 1024, 1024);
            }
            bitmapDrawable = new BitmapDrawable(c.getResources(), b);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (bitmapDrawable != null) {
            // mutate() gives this drawable its own state, so the day or night color filter does
            // not spread to other users of the same bitmap state.
            if (isNighttime) {
                bitmapDrawable.mutate().setColorFilter(GraphicsUtils.INSTANCE.getNightColorFilter());
            } else {
                bitmapDrawable.mutate().setColorFilter(GraphicsUtils.INSTANCE.getDayColorFilter());
            }
        }
        return bitmapDrawable;
    }

    /**
     * The stored icon theme defaults to 1, and the day flag passed on is the inverse of
     * isNighttime.
     */
    public static int getWeatherIconResource(Context context, int weatherIcon, boolean isNighttime) {
        return WeatherImages.INSTANCE.getConditionIcon(EntryPointAccessors.fromApplication(context.getApplicationContext(), GraphicsUtils.ThemeDependencies.class).appConfig(), Prefs.getInstance(context).getInt(1, "weatherIconsTheme"), weatherIcon, !isNighttime);
    }

    /**
     * The default server is "7"; a non-numeric stored value returns 0.
     */
    public static int getWeatherServer(Context c) {
        int weatherUnit = 0;
        try {
            String sWeatherUnit = Prefs.getInstance(c).getString("weatherServer", "7");
            weatherUnit = Integer.parseInt(sWeatherUnit);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return weatherUnit;
    }

    public static String getWindSpeedUnit(Context context) {
        return Prefs.getInstance(context).getString("windSpeedUnit", "mph").toLowerCase();
    }

    public static boolean shouldUseDarkTheme(FragmentActivity activity) {
        return WeatherThemeUtilities.INSTANCE.isDarkTheme(Prefs.getInstance(activity).getInt(0, "weatherTheme"));
    }

    /**
     * With "update only on Wi-Fi" on, an update is allowed only when the active network is Wi-Fi
     * and connected. No active network, another network type, or any exception returns false. When
     * checkLocationPermissions is set, either fine or coarse location permission is enough.
     */
    public static boolean canUpdateWeather(Context c, boolean checkLocationPermissions) {
        Prefs p = Prefs.getInstance(c);
        if (p.getBoolean("update_only_on_wifi_available", false)) {
            boolean isWiFiNetworkOn = false;
            try {
                Context ctx = c.getApplicationContext() != null ? c.getApplicationContext() : c;
                ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                isWiFiNetworkOn = connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI && connectivityManager.getActiveNetworkInfo().isConnected();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!isWiFiNetworkOn) {
                return false;
            }
        }
        if (checkLocationPermissions) {
            return c.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || c.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * An empty stored language falls back to the system locale, which is the first locale on API
     * 24 and above. Matching "ru" ignores case.
     */
    public static boolean isRussianLanguage(Context c) {
        String weatherLanguage = Prefs.getInstance(c).getString("weatherLanguage", "");
        if (weatherLanguage.equals("")) {
            if (Build.VERSION.SDK_INT >= 24) {
                weatherLanguage = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
            } else {
                weatherLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
        }
        if (weatherLanguage.equalsIgnoreCase("RU")) {
            return true;
        }
        return false;
    }

    /**
     * The default comes from the notif_default_temperature_alerts resource, unlike the Prefs
     * overload below, which defaults to false.
     */
    public static boolean isTemperatureAlertEnabled(Context c) {
        Prefs p = Prefs.getInstance(c);
        return p.getBoolean("lowHighTemperatureNotifications", c.getResources().getBoolean(R.bool.notif_default_temperature_alerts));
    }

    /**
     * Nothing happens for a null container or a missing inflater. Type 1 uses premium_banner_01
     * and types 11 and 12 use the two app banners; any other type uses premium_banner. For type 1,
     * remote button colors are used only when exactly five are given. They map as [0] background
     * tint, [1] title, [2] info, separator and feature text, [3] button background, and [4] button
     * text. Otherwise fixed white and blue are used.
     */
    public static void showBanner(Context c, ViewGroup adContainer, int adType, View.OnClickListener onButtonActionClick) {
        if (adContainer != null) {
            LayoutInflater layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater == null) {
                return;
            }
            View adView = null;
            int[] colors = EntryPointAccessors.fromApplication(c.getApplicationContext(), WidgetBase.WidgetBaseDependencies.class).rcHelper().getButtonColors();
            boolean useCustomColors = colors != null && colors.length == 5;
            if (adType == 1) {
                adView = layoutInflater.inflate(R.layout.premium_banner_01, adContainer, false);
                try {
                    if (useCustomColors) {
                        adView.getBackground().setTint(colors[0]);
                        ((TextView) adView.findViewById(R.id.txtTitle)).setTextColor(colors[1]);
                        ((TextView) adView.findViewById(R.id.txtInfo)).setTextColor(colors[2]);
                        ((TextView) adView.findViewById(R.id.txtSeparator)).setTextColor(colors[2]);
                        ((TextView) adView.findViewById(R.id.txtMoreFeatures)).setTextColor(colors[2]);
                        adView.findViewById(R.id.btnAction).setBackgroundColor(colors[3]);
                        ((Button) adView.findViewById(R.id.btnAction)).setTextColor(colors[4]);
                    } else {
                        adView.setBackgroundColor(GraphicsUtils.INSTANCE.getColor(R.color.premium_version_bg_white, c));
                        adView.findViewById(R.id.btnAction).setBackgroundColor(GraphicsUtils.INSTANCE.getColor(R.color.premium_version_btn_blue, c));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (adType == 11) {
                adView = layoutInflater.inflate(R.layout.app_banner_1, adContainer, false);
            } else if (adType == 12) {
                adView = layoutInflater.inflate(R.layout.app_banner_2, adContainer, false);
            } else {
                adView = layoutInflater.inflate(R.layout.premium_banner, adContainer, false);
            }

            // Every layout chosen above needs a btnAction view, since the click listener is set on
            // it. The container's old views are removed, so repeated calls leave a single banner.
            if (adView != null) {
                adView.setTag("custom_banner");
                adView.setId(View.generateViewId());
                adView.findViewById(R.id.btnAction).setOnClickListener(onButtonActionClick);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        }
    }

    /**
     * Looks for activities that handle the "com.zalrotra.custom.provider" action in the given
     * category, and returns true only when one belongs to exactly this package name.
     */
    public static boolean isProviderInstalled(Context context, String packageName, String category) {
        Intent intent = new Intent();
        intent.setAction("com.zalrotra.custom.provider");
        intent.addCategory(category);
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo info : pm.queryIntentActivities(intent, PackageManager.GET_SIGNATURES)) {
            if (info.activityInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it in this process get
     * the update action.
     */
    public static void sendProviderBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(EntryPointAccessors.fromApplication(context.getApplicationContext(), GraphicsUtils.ThemeDependencies.class).appConfig().getUpdateAction());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Any unit other than "f" (ignoring case) counts as Celsius, so "c" and "K" both return true.
     */
    public static boolean isCelsius(Context context) {
        Prefs p = Prefs.getInstance(context);
        return !p.getString("temperatureUnit", "f").equalsIgnoreCase("f");
    }

    /**
     * True only when the stored server is 7, the language is Russian, and the given server is 4 or
     * 5. For example, server 7, "ru" and 5 gives true; the same with "en" gives false.
     */
    public static boolean usesYandexServer(Context context, int weatherServer) {
        return getWeatherServer(context) == 7 && isRussianLanguage(context) &&
                (weatherServer == 4 || weatherServer == 5);
    }

    public static boolean isUsingMyLocation(Context context) {
        return Prefs.getInstance(context).getBoolean("useMyLocation", false);
    }

    // Settings read through Prefs. The keys and defaults are the ones AppSettings uses, so both
    // report the same units.

    public static String getPressureUnit(Prefs prefs) {
        // Trims and lowercases with Locale.US, so " mmHg " becomes "mmhg" on any device locale.
        return prefs.getString("pressureUnit", "mbar").trim().toLowerCase(Locale.US);
    }

    /**
     * Same value as getPressureUnit(Prefs). getPressureUnitKey also returns the unit, not a
     * preference key.
     */
    public static String getPressureUnitPref(Prefs prefs) {
        return getPressureUnit(prefs);
    }

    public static String getPressureUnitPreference(Prefs prefs) {
        return getPressureUnit(prefs);
    }

    public static String getPressureUnitKey(Prefs prefs) {
        return getPressureUnit(prefs);
    }

    public static String getWindSpeedUnit(Prefs prefs) {
        return prefs.getString("windSpeedUnit", "mph").trim().toLowerCase(Locale.US);
    }

    /**
     * Same value as getWindSpeedUnit(Prefs), as are the three methods that follow.
     */
    public static String getWindSpeedUnitPref(Prefs prefs) {
        return getWindSpeedUnit(prefs);
    }

    public static String getWindSpeedUnitSetting(Prefs prefs) {
        return getWindSpeedUnit(prefs);
    }

    public static String getWindUnit(Prefs prefs) {
        return getWindSpeedUnit(prefs);
    }

    public static String getSpeedUnit(Prefs prefs) {
        return getWindSpeedUnit(prefs);
    }

    /**
     * Distances (visibility, storm tracks) use the visibility unit.
     */
    public static String getDistanceUnitPref(Prefs prefs) {
        return prefs.getString("visibilityUnit", "mi").trim().toLowerCase(Locale.US);
    }

    /**
     * The "useCityLevelPressure" setting (off by default): show the city-level (sea-level
     * adjusted) reading instead of the station reading where the unit allows it.
     */
    public static boolean isCityLevelPressureEnabled(Prefs prefs) {
        return prefs.getBoolean("useCityLevelPressure", false);
    }

    public static boolean isCityPressureEnabled(Prefs prefs) {
        return isCityLevelPressureEnabled(prefs);
    }

    /**
     * True when the city-level reading replaces the station reading: the setting is on, the unit
     * is mmHg or inHg, and the provider is not 12, which supplies station pressure only.
     */
    public static boolean useCityLevelPressure(int weatherProvider, Prefs prefs, WeatherUnits.PressureUnit pressureUnit) {
        // Provider 12 or the setting being off returns false. Otherwise only mmHg and inHg
        // qualify: provider 2 with mmhg gives true, and the same with mbar gives false.
        if (weatherProvider == 12 || !isCityLevelPressureEnabled(prefs)) {
            return false;
        }
        return pressureUnit == WeatherUnits.PressureUnit.mmhg || pressureUnit == WeatherUnits.PressureUnit.inhg;
    }

    /**
     * Same decision for a unit given by its stored name ("mmhg", "inhg", ...).
     */
    private static boolean cityLevelPressure(int weatherProvider, Prefs prefs, String pressureUnit) {
        // Unlike the enum version, a null unit returns false. The name is trimmed and lowercased
        // first, so " InHg " qualifies.
        if (weatherProvider == 12 || !isCityLevelPressureEnabled(prefs) || pressureUnit == null) {
            return false;
        }
        String unit = pressureUnit.trim().toLowerCase(Locale.US);
        return unit.equals("mmhg") || unit.equals("inhg");
    }

    /**
     * Overloads taking the enum use useCityLevelPressure; those taking a name use
     * cityLevelPressure.
     */
    public static boolean usesCityPressure(int weatherProvider, Prefs prefs, WeatherUnits.PressureUnit pressureUnit) {
        return useCityLevelPressure(weatherProvider, prefs, pressureUnit);
    }

    public static boolean usesCityPressure(int weatherProvider, Prefs prefs, String pressureUnit) {
        return cityLevelPressure(weatherProvider, prefs, pressureUnit);
    }

    /**
     * Same decision as useCityLevelPressure.
     */
    public static boolean checkPressureUnit(int weatherProvider, Prefs prefs, WeatherUnits.PressureUnit pressureUnit) {
        return useCityLevelPressure(weatherProvider, prefs, pressureUnit);
    }

    /**
     * Same decision as useCityLevelPressure; its callers pass the result as the city-level switch
     * of the pressure formatter.
     */
    public static boolean isStationPressure(int weatherProvider, Prefs prefs, WeatherUnits.PressureUnit pressureUnit) {
        return useCityLevelPressure(weatherProvider, prefs, pressureUnit);
    }

    /**
     * The stored-name variant, decided by cityLevelPressure.
     */
    public static boolean isStationPressure(int weatherProvider, Prefs prefs, String pressureUnit) {
        return cityLevelPressure(weatherProvider, prefs, pressureUnit);
    }

    /**
     * Same decision as useCityLevelPressure (the current-forecast pressure switch).
     */
    public static boolean isNightTheme(int weatherProvider, Prefs prefs, WeatherUnits.PressureUnit pressureUnit) {
        return useCityLevelPressure(weatherProvider, prefs, pressureUnit);
    }

    /**
     * The stored-name variant, decided by cityLevelPressure.
     */
    public static boolean isNightTheme(int weatherProvider, Prefs prefs, String pressureUnit) {
        return cityLevelPressure(weatherProvider, prefs, pressureUnit);
    }

    /**
     * In-app alert marks follow the "weatherAlerts" setting.
     */
    public static boolean isAlertsEnabled(Context context, Prefs prefs) {
        // Off by default.
        return prefs.getBoolean("weatherAlerts", false);
    }

    /**
     * Defaults to false, whereas isTemperatureAlertEnabled(Context) takes its default from a
     * resource.
     */
    public static boolean isTemperatureAlertEnabled(Context context, Prefs prefs) {
        return prefs.getBoolean("lowHighTemperatureNotifications", false);
    }

    /**
     * The strong wind setting, off by default.
     */
    public static boolean isWindAlertEnabled(Context context, Prefs prefs) {
        return prefs.getBoolean("strongWindNotifications", false);
    }

    /**
     * The warm and cold marks next to hourly icons come with the temperature alerts; they are
     * app drawables, so they show with any icon package.
     */
    public static boolean isTempIconsEnabled(Context context, String iconPackage) {
        // The result is the temperature alert setting, read with the false default.
        return isTemperatureAlertEnabled(context, Prefs.getInstance(context));
    }

    public static boolean showTemperatureAlerts(Context context, AppConfig config) {
        return isTemperatureAlertEnabled(context, Prefs.getInstance(context));
    }

    /**
     * A boolean setting that is off unless stored as on.
     */
    public static boolean isEnabled(Context context, String key) {
        return Prefs.getInstance(context).getBoolean(key, false);
    }

    /**
     * The widget's date pattern ("widget_date_format").
     */
    public static String getDateFormat(int widgetId, Prefs prefs) {
        // Read per widget through the widgetId overload of getString.
        return prefs.getString(widgetId, "widget_date_format", "EEEE, MMMM dd");
    }

    /**
     * Time pattern for timed events. Like formatTime, it follows the app-wide 24-hour and
     * zero-padding settings, so every widget shows event times alike.
     */
    public static String getEventTimeFormat(int widgetId, Prefs prefs) {
        // Returns the pattern itself, not formatted text. These are the same four patterns
        // formatTime picks.
        boolean is24Hour = prefs.getBoolean("display24HourTime", false);
        boolean zeroPadHour = prefs.getBoolean("zeroPadHour", true);
        if (is24Hour) {
            return zeroPadHour ? "HH:mm" : "H:mm";
        }
        return zeroPadHour ? "hh:mm a" : "h:mm a";
    }

    /**
     * The update time, e.g. "14:05" or "2:05 PM"; an update from another day is prefixed with the
     * daily date pattern ("dailyForecastDateFormat"), e.g. "3/14 2:05 PM". Null gives "".
     */
    @SuppressLint({"SimpleDateFormat"})
    public static String formatLastUpdate(Prefs prefs, com.zalrotra.utilities.AppSettings appSettings, Calendar lastUpdate) {
        if (lastUpdate == null) {
            return "";
        }
        // Padding comes from Prefs, but the 24-hour choice comes from AppSettings.is24Hour, not
        // the "display24HourTime" key.
        boolean zeroPadHour = prefs.getBoolean("zeroPadHour", true);
        String timePattern;
        if (appSettings.is24Hour()) {
            timePattern = zeroPadHour ? "HH:mm" : "H:mm";
        } else {
            timePattern = zeroPadHour ? "hh:mm a" : "h:mm a";
        }
        // "Now" is taken in the update's own time zone, so both calendars are compared in the same
        // zone.
        Calendar now = Calendar.getInstance(lastUpdate.getTimeZone());
        // Both year and day-of-year must match, so 31 December and 1 January count as different
        // days even though they are adjacent.
        boolean sameDay = now.get(Calendar.YEAR) == lastUpdate.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == lastUpdate.get(Calendar.DAY_OF_YEAR);
        SimpleDateFormat format;
        try {
            format = new SimpleDateFormat(sameDay ? timePattern
                    : prefs.getString("dailyForecastDateFormat", "M/d") + " " + timePattern);
        } catch (IllegalArgumentException ex) {
            // An invalid stored date pattern leaves the time alone.
            format = new SimpleDateFormat(timePattern);
        }
        // The output is shown in lastUpdate's time zone, not the device's default zone.
        format.setTimeZone(lastUpdate.getTimeZone());
        return format.format(lastUpdate.getTime());
    }

    /**
     * The weather server setting ("weatherServer", default 7). Server 5 is served by 7, as in
     * WeatherUtilities.getWeatherProvider; the per-location overrides (NWS, AEMET) are not
     * applied here.
     */
    public static int getWeatherServer(RcHelper rcHelper, Prefs prefs) {
        // The default is 7, and a stored 5 is reported as 7.
        int weatherServer = prefs.getInt(7, "weatherServer");
        if (weatherServer == 5) {
            weatherServer = 7;
        }
        return weatherServer;
    }

    /**
     * Display name of a weather server id; unknown ids name Foreca, the fallback provider.
     */
    public static String getWeatherServerName(Context context, String weatherServer) {
        // Null or non-numeric input stays at 7, which is Foreca. For example, " 12 " gives
        // "National Weather Service" and "abc" gives "Foreca".
        int id = 7;
        if (weatherServer != null) {
            try {
                id = Integer.parseInt(weatherServer.trim());
            } catch (NumberFormatException ex) {
                // a non-numeric id falls back to Foreca below
            }
        }
        switch (id) {
            case 2:
                return "OpenWeatherMap";
            case 6:
                return "MET Norway";
            case 11:
                return "Weather Underground";
            case 12:
                return "National Weather Service";
            case 16:
                return "AEMET";
            default:
                return "Foreca";
        }
    }

    /**
     * Location names come from the network (Google) geocoder unless the remote value
     * "app_use_location_iq" lists this app.
     */
    public static boolean shouldUseNetwork(RcHelper rcHelper, Prefs prefs) {
        // A substring check of the app identifier in the lowercased remote list; a match turns the
        // network geocoder off.
        String apps = rcHelper.getRemoteConfig().getString("app_use_location_iq").toLowerCase(Locale.ROOT);
        return !apps.contains(rcHelper.getAppIdentifier());
    }

    /**
     * The stored premium purchase flag ("key_premium"), which only billing results set.
     */
    public static boolean isPremium(RcHelper rcHelper, Prefs prefs) {
        return prefs.getBoolean("key_premium", false);
    }

    /**
     * True when the package offers the module category (see isProviderInstalled).
     */
    public static boolean hasModule(Context context, String packageName, String category) {
        // Null or empty names return false without querying the package manager.
        return packageName != null && !packageName.isEmpty() && isProviderInstalled(context, packageName, category);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * Placement of native ad card 1, 2 or 3 from the remote value "ad_nad_card_<card>":
     * "slot,adType", e.g. "3,1". [0] is the card slot the ad takes and [1] the ad type. A missing
     * or non-numeric field gives the card's own number as slot and type 0.
     */
    public static int[] getNativeCardConfig(String card, RcHelper rcHelper) {
        int[] config = new int[2];
        int defaultSlot;
        try {
            defaultSlot = Integer.parseInt(card.trim());
        } catch (NumberFormatException ex) {
            defaultSlot = 1;
        }
        // Start from the card's own number as the slot (1 if the card id is not numeric) and type
        // 0.
        config[0] = defaultSlot;
        config[1] = 0;
        String value = rcHelper.getRemoteConfig().getString("ad_nad_card_" + card);
        String[] fields = value.split(",");
        // Empty fields keep their defaults: for card "2", ",4" gives [2,4] and "5" gives [5,0]. A
        // non-numeric field resets both values, even one already parsed, so "3,x" gives [2,0].
        try {
            if (fields.length > 0 && !fields[0].trim().isEmpty()) {
                config[0] = Integer.parseInt(fields[0].trim());
            }
            if (fields.length > 1 && !fields[1].trim().isEmpty()) {
                config[1] = Integer.parseInt(fields[1].trim());
            }
        } catch (NumberFormatException nfe) {
            config[0] = defaultSlot;
            config[1] = 0;
        }
        return config;
    }
}

/*
 * Shows a list of weather background themes and applies the one the user taps. onCreate sets up
 * the ad banner and analytics, then fills the themes list once through loadThemes and wraps it in
 * a ThemeAdapter. loadThemes builds one BackgroundTheme per name in the app's background array,
 * plus one more from the add-on background pack when that package is installed. A tap stores the
 * theme id in preferences, copies its colors into the shared BackgroundSettings instance and
 * closes the screen. onPause also finishes the activity, so leaving the screen always ends it, and
 * onDestroy then releases the ads and empties the lists.
 */
package com.zalrotra.transparentclockweather.skinning.weatherbackgrounds;

import android.app.ListActivity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalrotra.ads.AdManager;
import com.zalrotra.transparentclockweather.AlarmScheduler;
import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.utilities.DebugLog;
import com.zalrotra.transparentclockweather.utilities.WeatherProviderResolver;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.utilities.ResourceUtils;
import com.zalrotra.weatherinterface.AnalyticsTracker;

import java.util.ArrayList;

public class WeatherBackgroundThemeSelectionActivity extends ListActivity {

    private Context context;

    /**
     * Package of the optional add-on pack. loadThemes reads its "startId" string and exactly one
     * "wb_skin_<startId>" array from it.
     */
    private final String backgroundPackName = "com.zalrotra.weather.backgrounds.pack01";
    private final boolean enabled = true;

    ThemeAdapter themeAdapter = null;
    /**
     * BackgroundTheme objects in the order loadThemes added them. onListItemClick looks them up by
     * list position, so it relies on the adapter showing items in this order.
     */
    private ArrayList themes = null;
    private Bitmap previewBitmap = null;

    private String selectedTheme = "";

    private String statusText = "";
    private AdManager adManager = null;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.weather_themes);

        getIntent();

        // ads
        adManager = WeatherProviderResolver.createAdManager(this, "Weather backgrounds", null);
        // When the ad layout cannot be attached the activity is finished, but finish() only
        // schedules the close, so the rest of onCreate still runs.
        if (!adManager.attachLayout(R.id.adLayout)){
            finish();
        }
        // The second argument is 1 for premium users and 0 otherwise.
        adManager.load(getString(R.string.adUnitId), WeatherProviderResolver.isPremium(this) ? 1 : 0);

        AnalyticsTracker.getInstance(this).trackPageView(this, "pv_set_background");

        // Load skins
        if (themes == null)
        {
            themes = new ArrayList();

            // Without this package installed, no themes are loaded and the list stays empty.
            if (ResourceUtils.isPackageInstalled(this, "com.zalrotra.transparentclockweather"))
            {
                loadThemes("com.zalrotra.transparentclockweather");
            }
        }

        if (themeAdapter == null)
        {
            themeAdapter = new ThemeAdapter(this, themes);
        }
            setListAdapter(themeAdapter);

        ListView lv = (ListView) findViewById(android.R.id.list);
        lv.setOnScrollListener(new ThemeScrollListener(this));
    }

    public void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.resume();
        }
    }


    /**
     * On a normal start the ads are resumed twice, here and again in onResume.
     */
    public void onStart() {
        super.onStart();
        if (adManager != null) {
            adManager.resume();
        }
    }


    public void onStop() {
        super.onStop();
        if (adManager != null){
            adManager.pause();
        }
    }


    /**
     * Each cleanup step has its own try, so a failure in one step (for example clear() on a list
     * that is already null) does not skip the later steps or the call to super.onDestroy.
     */
    public void onDestroy() {
        if (adManager != null){
            adManager.destroy();
        }

        try
        {
            for (Object theme : themes) {
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            themes.clear();
            themes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try
        {
            ThemeAdapter v = themeAdapter;
            try
            {
                for (Object item : v.items) {
                }

                v.items.clear();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            themeAdapter.clear();
            themeAdapter = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        java.lang.System.gc();
        super.onDestroy();
    }

    /**
     * Cancels scheduled alarms and finishes on every pause, so any move away from this screen
     * closes it.
     */
    public void onPause() {
        super.onPause();
        try {
            AlarmScheduler.cancelAlarms(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Reads each theme's fields from a "wb_skin_<name>" string array looked up in this app's own
     * resources under forcePackageName. The same name is parsed as the numeric theme id, so the
     * names "1" and "2" give the arrays wb_skin_1 and wb_skin_2 with ids 1 and 2. A theme whose
     * array is missing or too short, or whose name is not a number, is logged and skipped, and the
     * loop continues with the next one. The outer catch ends loading if the add-on pack's
     * resources cannot be opened.
     */
    private void loadThemes(String forcePackageName) {
        Resources res;
        int startId = 0;
        String currentThemeName = "";

        try
        {
            PackageManager pm = getPackageManager();
            try
            {
                res = pm.getResourcesForApplication(context.getPackageName());
                if (res == null)
                {
                    return;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }

            String[] names = this.getResources().getStringArray(R.array.weatherBackgroundArray);
            int c = 0;

            for (int i=0; i<names.length; i++) {
                String[] theme = ResourceUtils.getStringArray(res, "wb_skin_" + names[i],
                        "array", forcePackageName);

                try
                {
                    currentThemeName = theme[0].trim();
                    c = Integer.parseInt(names[i]);
                    themes.add(createTheme(c, forcePackageName, theme));
                }
                catch (Exception e)
                {
                    DebugLog.log("Error adding theme " + currentThemeName);
                    e.printStackTrace();
                }
            }

            // loading themes from "com.zalrotra.weather.backgrounds.pack01"
            if (ResourceUtils.isPackageInstalled(this, backgroundPackName))
            {
                res = pm.getResourcesForApplication(backgroundPackName);

                try
                {
                    // A startId that is not a number falls back to 0, so the pack array then read
                    // is "wb_skin_0".
                    startId = Integer.parseInt(ResourceUtils.getString(res, "startId", "string", backgroundPackName));
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                    startId = 0;
                }

                String[] theme = ResourceUtils.getStringArray(res,
                        "wb_skin_" + startId, "array",
                        backgroundPackName);

                try
                {
                    currentThemeName = theme[0].trim();

                    themes.add(createTheme(startId, backgroundPackName, theme));
                }
                catch (Exception e)
                {
                    DebugLog.log("Error adding theme " + currentThemeName);
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The array needs at least 19 entries. Indices 0 to 2 are passed as strings, with index 0 used
     * as the theme name in loadThemes' logs, and indices 3 to 18 are parsed as 16 colors. A
     * shorter array throws ArrayIndexOutOfBoundsException, which loadThemes catches and handles by
     * skipping the theme.
     */
    private BackgroundTheme createTheme(int id, String packageName, String[] theme) {
        return new BackgroundTheme(id, packageName, theme[0], theme[1], theme[2],
                DebugLog.parseColor(theme[3]), DebugLog.parseColor(theme[4]),
                DebugLog.parseColor(theme[5]), DebugLog.parseColor(theme[6]),
                DebugLog.parseColor(theme[7]), DebugLog.parseColor(theme[8]),
                DebugLog.parseColor(theme[9]), DebugLog.parseColor(theme[10]),
                DebugLog.parseColor(theme[11]), DebugLog.parseColor(theme[12]),
                DebugLog.parseColor(theme[13]), DebugLog.parseColor(theme[14]),
                DebugLog.parseColor(theme[15]), DebugLog.parseColor(theme[16]),
                DebugLog.parseColor(theme[17]), DebugLog.parseColor(theme[18]));
    }


    /**
     * Stores the theme id as text, so id 3 is saved as "3" under "weatherBackgroundTheme". It then
     * copies colors 1 to 12 into the BackgroundSettings singleton. finish() is only reached when
     * every step succeeds; on an exception the screen stays open.
     */
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        BackgroundTheme theme = (BackgroundTheme) themes.get(position);

        try
        {
            String prefsFileName = "com.zalrotra.transparentclockweather";
            AppPreferences prefs = AppPreferences.getPreferences(this, prefsFileName);
            prefs.putString("weatherBackgroundTheme", "" + theme.id);

            DebugLog.log("[wbg] Setting color6 to " + theme.color8);

            BackgroundSettings.getInstance(this).color1 = theme.color1;
            BackgroundSettings.getInstance(this).color2 = theme.color2;
            BackgroundSettings.getInstance(this).color3 = theme.color3;
            BackgroundSettings.getInstance(this).color4 = theme.color4;
            BackgroundSettings.getInstance(this).color5 = theme.color5;

            BackgroundSettings.getInstance(this).color6 = theme.color6;
            BackgroundSettings.getInstance(this).color7 = theme.color7;
            BackgroundSettings.getInstance(this).color8 = theme.color8;

            BackgroundSettings.getInstance(this).color9 = theme.color9;
            BackgroundSettings.getInstance(this).color10 = theme.color10;
            BackgroundSettings.getInstance(this).color11 = theme.color11;
            BackgroundSettings.getInstance(this).color12 = theme.color12;

            DebugLog.log("[wbg] Color6 set to " + BackgroundSettings.getInstance(this).color8);

            AnalyticsTracker.getInstance(this).trackEvent(this, "ce_sel_wx_bg_skin", "" + theme.id);
            finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

/*
 * Lists widget skins read from a theme package's string-array resources, and saves the chosen
 * skin's colors, font and background to per-widget and global preferences. onCreate reads the
 * package, widget id and size from the intent, builds the WidgetTheme list once, and hands it to
 * WidgetThemeAdapter along with the widget's current skin type. Tapping a row opens
 * CustomThemeActivity for id 99; any other row fills a WidgetThemeSettings from the theme, saves
 * it and finishes. The click listener uses the themes list and adapter, and onDestroy releases
 * both. onPause refreshes through ThemeHelper and closes the screen whenever it is paused.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrotra.transparentclockweather.BaseActivity;
import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.ThemeHelper;
import com.zalrotra.transparentclockweather.skinning.customize.CustomThemeActivity;
import com.zalrotra.transparentclockweather.utilities.DebugLog;
import com.zalrotra.utilities.PrefsManager;
import com.zalrotra.weatherinterface.Analytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import utils.AdsLoader;
import utils.ColorUtils;
import utils.ResourceUtils;

public class WidgetThemeSelectionActivity extends BaseActivity {
    /**
     * Created once in onCreate; the click listener returns early while this is null, which is its
     * state after onDestroy.
     */
    WidgetThemeAdapter adapter = null;
    ProgressDialog progressDialog;
    /**
     * The click listener reads this by list position, so its order must match the adapter rows.
     */
    private ArrayList<WidgetTheme> themes = null;
    /**
     * Both stay -1 when the intent lacks the extras; a widgetSize of 424 hides "trans 02" skins.
     */
    private int widgetId = -1;
    private int widgetSize = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_themes);

        // Theme resources are read from package p, which is this app unless the intent supplies
        // "package_name".
        String p = getPackageName();
        if (getIntent() != null) {
            // Overwrites the default own package name when the extra is present.
            String extraPackage = getIntent().getStringExtra("package_name");
            if (extraPackage != null) {
                p = extraPackage;
            }
            widgetId = getIntent().getIntExtra("prefs_widget_id", -1);
            widgetSize = getIntent().getIntExtra("widget_size", -1);
        }

        // Requests a general banner ad for the R.id.adLayout container, holding this activity only
        // through a weak reference.
        net.elrilin.ads.AdManager bannerAd = AdsLoader.create(getApplicationContext());
        net.elrilin.ads.share.AdOptions.Builder bannerBuilder = new net.elrilin.ads.share.AdOptions.Builder(this);
        bannerBuilder.setActivity(new WeakReference<>(this));
        bannerBuilder.setLayoutId(R.id.adLayout);
        bannerBuilder.setAdUnit("BANNER_GENERAL");
        bannerAd.loadBanner(bannerBuilder.build(), null);

        Analytics.getInstance(this).trackScreen(this, "pv_set_widget_skin");

        if (themes == null) {
            themes = new ArrayList<>();

            if (ResourceUtils.isInstalled(this, p)) {
                try {
                    Resources res = getPackageManager().getResourcesForApplication(p);
                    if (res != null) {
                        // Skin ids come from this app's skinArray, but each array is looked up in
                        // package p; for example, skin "3" reads the array "skin_3".
                        String[] skins = getResources().getStringArray(R.array.skinArray);
                        String themeName = "";
                        for (String skin : skins) {
                            String key = "skin_" + skin;
                            String[] values = ResourceUtils.getStringArray(res, key, "array", p);
                            // Each skin has its own try block, so a missing array, a short array
                            // or a bad number skips only that skin and the loop goes on with the
                            // next.
                            try {
                                themeName = values[0].trim();
                                String themeBackgroundName = values[1];
                                // The type is matched case-insensitively: "trans 02" gives 2,
                                // while "trans 01" or any other background name keeps 1.
                                int themeType = 1;

                                boolean add = true;
                                if (themeBackgroundName.toLowerCase().equals("trans 01")) {
                                    add = true;
                                    themeType = 1;
                                } else if (themeBackgroundName.toLowerCase().equals("trans 02")) {
                                    themeType = 2;
                                    if (widgetSize == 424) {
                                        add = false;
                                    }
                                }

                                if (add) {
                                    // Array layout as read here: 0 is the name, 1 is the
                                    // background, 2 and 3 are passed through, and 4 is parsed by
                                    // parseSize. Entry 7 supplies both a color and a transparency,
                                    // entries 5 and 8 to 16 are colors, and entry 17 is trimmed;
                                    // entry 6 is not read. An array needs at least 18 entries.
                                    themes.add(new WidgetTheme(Integer.parseInt(skin),
                                            p,
                                            themeName,
                                            themeType,
                                            values[1],
                                            values[2],
                                            values[3],
                                            parseSize(values[4]),
                                            DebugLog.parseColor(values[7]),
                                            DebugLog.parseTransparency(values[7]),
                                            DebugLog.parseColor(values[8]),
                                            DebugLog.parseColor(values[9]),
                                            DebugLog.parseColor(values[10]),
                                            DebugLog.parseColor(values[11]),
                                            DebugLog.parseColor(values[12]),
                                            DebugLog.parseColor(values[13]),
                                            DebugLog.parseColor(values[5]),
                                            DebugLog.parseColor(values[14]),
                                            DebugLog.parseColor(values[15]),
                                            DebugLog.parseColor(values[16]),
                                            values[17].trim()));
                                }
                            } catch (Exception e) {
                                DebugLog.log(getApplicationContext(), "Error adding theme " + themeName);
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // result is unused
            p.equals(getPackageName());
        }

        // Falls back to type 1 when reading the widget's stored skin type throws.
        int skinType = 1;
        try {
            skinType = WidgetThemeSettings.getSkinType(this, widgetId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (adapter == null) {
            adapter = new WidgetThemeAdapter(new WeakReference<>(this), themes, skinType);
        }

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this.itemClickListener);
        // Besides item clicks, scrolling is handled by ThemeScrollListener, which is given this
        // activity.
        list.setOnScrollListener(new ThemeScrollListener(this));

        // Shows the device wallpaper behind the list; if anything throws, the error is printed and
        // the background stays unset.
        displayRemoteWallpaper();
    }

    // skips the first character of the size value
    private static int parseSize(String value) {
        // Example: " x12 " trims to "x12", drops the first character and parses to 12. An empty or
        // non-numeric value makes parseInt throw, and 0 is returned.
        try {
            String size = value.trim();
            if (size.length() > 0) {
                size = size.substring(1);
            }
            return Integer.parseInt(size);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        // Each release has its own try block, so a failure clearing the theme list does not stop
        // the adapter from being released.
        try {
            themes.clear();
            themes = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            adapter.release();
            adapter.clear();
            adapter = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen, and false is returned for every item, home included.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    private void displayRemoteWallpaper() {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            ImageView backImage = (ImageView) findViewById(R.id.imgBackground);
            backImage.setImageDrawable(wallpaperDrawable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Ignores clicks that arrive after onDestroy has cleared the adapter.
            if (adapter == null) {
                return;
            }

            Context c = getApplicationContext();

            // The position maps straight into themes, relying on the adapter showing the same list
            // in the same order.
            WidgetTheme theme = themes.get(position);
            int themeCode = theme.id;
            // Id 99 hands off to the custom theme editor with the widget id and size, and closes
            // this screen without saving any settings.
            if (themeCode == 99) {
                Intent i = new Intent(getApplicationContext(), CustomThemeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                i.putExtra("prefs_widget_id", widgetId);
                i.putExtra("widget_size", widgetSize);
                startActivity(i);
                finish();
            } else {
                try {
                    // Only a value of 1 starts the background ApplyThemeTask further down.
                    int changeSize = theme.changeSize;

                    WidgetThemeSettings wts = new WidgetThemeSettings();
                    wts.themeId = themeCode;
                    wts.themeName = theme.name;
                    wts.packageName = theme.packageName;
                    wts.themeType = theme.themeType;
                    wts.backImage = theme.backImage;

                    wts.textColor = theme.textColor;
                    wts.timeColor = theme.timeColor;
                    wts.dateColor = theme.dateColor;
                    wts.amPmColor = theme.amPmColor;
                    wts.locationColor = theme.locationColor;
                    wts.weatherConditionColor = theme.weatherConditionColor;
                    wts.temperatureColor = theme.temperatureColor;
                    wts.hiColor = theme.hiColor;
                    wts.loColor = theme.loColor;
                    // Several settings share one source color: next alarm and next event use
                    // secondaryTextColor, app icons use textColor, and all ten forecast colors
                    // below use forecastColor.
                    wts.nextAlarmColor = theme.secondaryTextColor;
                    wts.nextEventColor = theme.secondaryTextColor;
                    wts.forecastColor = theme.forecastColor;
                    wts.fontName = theme.fontName;

                    wts.appIconsColor = theme.textColor;
                    wts.secondaryTextColor = theme.secondaryTextColor;

                    wts.forecastDayColor = theme.forecastColor;
                    wts.forecastConditionColor = theme.forecastColor;
                    wts.forecastHiColor = theme.forecastColor;
                    wts.forecastLoColor = theme.forecastColor;
                    wts.forecastHumidityColor = theme.forecastColor;
                    wts.forecastWindColor = theme.forecastColor;
                    wts.forecastPrecipitationColor = theme.forecastColor;
                    wts.forecastPressureColor = theme.forecastColor;
                    wts.forecastUvColor = theme.forecastColor;
                    wts.forecastDewPointColor = theme.forecastColor;

                    // app icons color
                    PrefsManager.forName("com.zalrotra.transparentclockweather").putWidgetInt(c, widgetId, "widgetAppIconsColor", theme.textColor);

                    // widget text shadow
                    if (ColorUtils.isLight(theme.textColor)) {
                        PrefsManager.forName("com.zalrotra.transparentclockweather").putWidgetBoolean(c, widgetId, "draw_widget_text_shadow", false);
                    }

                    // set the font
                    DebugLog.log(c, "[wdg] ---> saving font " + theme.fontName);
                    // The font is stored both globally here and per widget further down.
                    PrefsManager.forName("com.zalrotra.transparentclockweather").putString(c, "fontname", theme.fontName);

                    PrefsManager.forName("com.zalrotra.transparentclockweather").putBoolean(c, "widgetInitialized", true);

                    Analytics.getInstance(c).setProperty(c, "select_widget_skin", theme.id);

                    // get skin resources
                    if (changeSize == 1) {
                        progressDialog = ProgressDialog.show(WidgetThemeSelectionActivity.this,
                                getResources().getString(R.string.msg_please_wait),
                                "");

                        Thread thread = new Thread(new ApplyThemeTask(this, c));
                        thread.start();
                    }

                    // The theme id is stored as text, so 12 becomes "12".
                    PrefsManager.forName("com.zalrotra.transparentclockweather").putWidgetString(
                            getApplicationContext(), widgetId, "theme", themeCode + "");
                    PrefsManager.forName("com.zalrotra.transparentclockweather").putWidgetString(
                            c, widgetId, "fontname", theme.fontName);
                    PrefsManager.forName("com.zalrotra.transparentclockweather").putWidgetString(
                            c, widgetId, "widgetBackImage", theme.backImage);
                    WidgetThemeSettings.save(c, wts, widgetId, true);

                    finish();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Each pause refreshes widgets through ThemeHelper and then closes this screen, so leaving it
     * always ends the selection.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            ThemeHelper.refresh(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}

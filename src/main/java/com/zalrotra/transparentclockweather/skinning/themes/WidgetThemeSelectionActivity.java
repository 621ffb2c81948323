/*
 * Lists the skins defined as string-array resources in a package, which is this app's own package
 * unless a "package_name" extra names another, and applies the one the user picks. themeList and
 * themeAdapter are static and built only when null, so they are shared with the scroll listener.
 * onPause clears and nulls both and finishes the activity, so each visit rebuilds them. Picking
 * theme 99 opens CustomThemeActivity. Any other pick is saved as ThemeData in Preferences, and ids
 * above 100 also show a progress dialog while ApplyThemeTask runs.
 */
package com.zalrotra.transparentclockweather.skinning.themes;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrotra.ads.AdHelper;
import com.zalrotra.ads.AdHelperFactory;
import com.zalrotra.transparentclockweather.Preferences;
import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.WidgetCleanup;
import com.zalrotra.transparentclockweather.common.AppSettings;
import com.zalrotra.transparentclockweather.common.ThemeParser;
import com.zalrotra.transparentclockweather.skinning.customize.CustomThemeActivity;
import com.zalrotra.utilities.ResourceUtils;
import com.zalrotra.weatherinterface.WeatherInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class WidgetThemeSelectionActivity extends ListActivity {

    /**
     * Package-private so WidgetThemeSelectionActivity$1 can toggle its scrolling flag.
     */
    static ThemeAdapter themeAdapter = null;
    private static ArrayList themeList = null;
    /**
     * Holds only the bitmap most recently saved by saveSkinImage, and that bitmap is recycled
     * right after the save.
     */
    private static Bitmap previewBitmap = null;

    // ad controller
    private AdHelper adHelper = null;

    // shown while a skin is loading
    ProgressDialog loadingDialog;

    // weather interface
    WeatherInterface weatherInterface = null;

    private Context context;
    String skinName = "", skinPackage = "";

    // removes the ".nomedia" marker from the given folder
    static void deleteNoMediaFile(String folder) {
        try {
            File file = new File(folder + "/.nomedia");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // creates the ".nomedia" marker in the given folder
    static void createNoMediaFolder(String folder) {
        try {
            File file = new File(folder + "/.nomedia");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves drawable skinName1 from package pkgName to saveFileName plus ".png" through
     * ThemeParser.saveBitmap. For example, pkgName "a.b" with an empty saveFileName writes
     * "a.b.png". It returns false if the drawable is missing, is not a BitmapDrawable, or any step
     * throws.
     */
    final boolean saveSkinImage(String pkgName, String skinName1,
                                String saveFileName) {
        boolean ret = false;

        try {
            if (saveFileName.equals("")) {
                saveFileName = pkgName;
            }

            Drawable dr = ResourceUtils.getDrawable(this, pkgName, skinName1);
            if (dr == null) {
                return false;
            }
            previewBitmap = ((BitmapDrawable) dr).getBitmap();
            ret = ThemeParser.saveBitmap(previewBitmap, saveFileName + ".png");

            try {
                // Errors from recycle are swallowed so they cannot change the result of the save.
                previewBitmap.recycle();
            } catch (Exception e) {
            }

        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * For each number N in this app's R.array.skinArray, this reads the array "skin_N" from
     * package pName. Its entries map to a ThemeItem in this order: 0 name, 1 skin code, 2 and 3
     * raw strings, 4 size, 5 and 7 to 16 values (index 7 gives both a value and a second value),
     * and 17 extra options. The item is then appended to themeList.
     */
    private void loadSkinThemes(String pName) {

        Resources resources;
        String[] resArray;
        String arrayItem = "", skinCode = "";

        try {
            resources = getPackageManager().getResourcesForApplication(pName);
            if (resources != null) {
                String[] skinArrayNumbers = getResources()
                        .getStringArray(R.array.skinArray);
                for (int i = 0; i < skinArrayNumbers.length; i++) {
                    String arrayName = "skin_" + skinArrayNumbers[i];
                    resArray = ResourceUtils.getStringArray(resources,
                            arrayName, "array", pName);
                    // A skin whose array is missing, has fewer than 18 entries, or fails to parse
                    // is logged and skipped, so the remaining skins still load.
                    try {
                        arrayItem = resArray[0].trim();
                        skinCode = resArray[1];
                        int wi = ThemeUtilities.parseSkinCode(skinCode);

                        // The theme id is the skinArray entry itself, so a non-numeric entry
                        // throws here and that skin is skipped.
                        ThemeItem ti = new ThemeItem(Integer.parseInt(skinArrayNumbers[i]),
                                pName,
                                arrayItem,
                                wi,
                                skinCode,
                                resArray[2],
                                resArray[3],
                                ThemeParser.parseSize(resArray[4]),
                                ThemeParser.parseValue(resArray[7]),
                                ThemeParser.parseSecondValue(resArray[7]),
                                ThemeParser.parseValue(resArray[8]),
                                ThemeParser.parseValue(resArray[9]),
                                ThemeParser.parseValue(resArray[10]),
                                ThemeParser.parseValue(resArray[11]),
                                ThemeParser.parseValue(resArray[12]),
                                ThemeParser.parseValue(resArray[13]),
                                ThemeParser.parseValue(resArray[5]),
                                ThemeParser.parseValue(resArray[14]),
                                ThemeParser.parseValue(resArray[15]),
                                ThemeParser.parseValue(resArray[16]),
                                resArray[17].trim()
                        );

                        themeList.add(ti);
                    } catch (Exception e) {
                        ThemeParser.log("Error adding theme " + arrayItem);
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the plain files directly inside target, skipping subfolders, and then deletes the
     * folder. The result is whether the folder itself was deleted, so a folder that still holds
     * subfolders yields false. If the listing returns null, it returns true without touching the
     * folder.
     */
    final boolean deleteDirectory(String target) {
        boolean result = true;
        try {
            File targetFolder = new File(target);
            boolean isExist = targetFolder.exists();
            if (isExist) {
                File[] files = targetFolder.listFiles();
                if (files == null)
                    return result;
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory())
                        continue;
                    files[i].delete();
                }
            }
            result = targetFolder.delete();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        this.setContentView(R.layout.widget_themes);
        Intent intent = getIntent();
        // This default package is used unless the intent supplies "package_name".
        String pName = "com.zalrotra.transparentclockweather";

        try {
            String packageExtra = intent.getStringExtra("package_name");
            if (packageExtra != null) {
                pName = packageExtra;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // create the ad helper
        adHelper = AdHelperFactory.create(this, AppSettings.getPrimaryAdId(this),
                AppSettings.getSecondaryAdId(this),
                AppSettings.getAdOptions());

        // close the activity unless the ad helper is ready
        if (!adHelper.isReady()) {
            // finish only schedules the close, so the rest of onCreate, including loadAd and the
            // list setup, still runs.
            finish();
        }

        // load the ad
        adHelper.loadAd();

        weatherInterface = new WeatherInterface();

        // The list is built only when null; onPause nulls it, so a new visit reloads the skins
        // from resources.
        if (themeList == null) {

            themeList = new ArrayList();

            // load skins
            if (ResourceUtils.isPackageInstalled(this, pName)) {
                loadSkinThemes(pName);
            }

            if (pName.equals("com.zalrotra.transparentclockweather")) {
            }
        }

        // An existing adapter is reused, and it always wraps the current themeList.
        if (themeAdapter == null) {
            themeAdapter = new ThemeAdapter(this, themeList);
        }

        setListAdapter(themeAdapter);

        ListView listView = (ListView) findViewById(android.R.id.list);

        listView.setOnScrollListener(new WidgetThemeSelectionActivity$1(this));

        // show the wallpaper image as a background
        try {
            // The user's wallpaper becomes the background; on failure the image view is left as
            // the layout defines it.
            WallpaperManager wpm = WallpaperManager.getInstance(this);
            Drawable bg = wpm.getDrawable();
            ((ImageView) findViewById(R.id.imgBackground))
                    .setImageDrawable(bg);
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onDestroy() {
        // destroy the ad helper
        if (adHelper!=null) adHelper.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);

        // The position indexes themeList directly, the same list the adapter displays.
        ThemeItem t = (ThemeItem) themeList.get(position);

        // Theme id 99 opens the custom theme editor instead of applying a theme, and this screen
        // closes.
        if (t.themeId == 99) {

            Intent intent = new Intent(this,
                    CustomThemeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);

            finish();

        } else {

            try {


                // The id is stored as a string under "theme". The item's fields are then copied in
                // ThemeData's constructor order and saved under the key "theme_data_031".
                Preferences.settings.setString("theme", t.themeId + "");
                Preferences.themeData = new ThemeData(
                        t.themeId, t.backgroundDay, t.packageName, t.skinCodeId,
                        t.skinCode, t.backgroundNight, t.clockVerticalStart,
                        t.clockVerticalEnd, t.markWidth, t.markHeight,
                        t.markShiftLeft, t.markShiftTop, t.primarySizePercentage,
                        t.secondarySizePercentage, t.dateFontSize, t.updateFontSize,
                        t.amPmFontSize, t.extraFontSize, t.extraOptions);
                ThemeUtilities.saveThemeData(Preferences.themeData, "theme_data_031");

                Preferences.settings.setBoolean("widgetInitialized", true);

                StringBuilder sb = new StringBuilder();
                sb.append("Theme ").append(t.themeId);

                // Only ids above 100 load a skin in the background. For example, id 120 shows the
                // dialog and starts ApplyThemeTask, while id 5 or 100 finishes at once.
                if (t.themeId > 100) {

                    String text = getResources().getString(
                            R.string.msg_loading_skin);
                    String disclaimer = getResources().getString(
                            R.string.msg_please_wait);

                    loadingDialog = ProgressDialog.show(this, text,
                            disclaimer);

                    new ApplyThemeTask(this, (byte) 0).execute(new String[]{""});

                } else {
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Each cleanup step has its own try, so a failure, such as a list that is already
            // null, does not skip the steps after it.
            Iterator itrTheme = themeList.iterator();
            while (itrTheme.hasNext()) {
                itrTheme.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            themeList.clear();
            // Setting both statics to null forces the next onCreate to rebuild the list and the
            // adapter from scratch.
            themeList = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The adapter is released and emptied before the reference is dropped.
            themeAdapter.release();
            themeAdapter.clear();
            themeAdapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            System.gc();
        } catch (Exception e) { }

        // free the memory
        try {
            // Shared memory cleanup is left to WidgetCleanup.
            WidgetCleanup.cleanup(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Finishing on pause means the selection screen never resumes; reopening it starts a fresh
        // instance.
        finish();

    }

    @Override
    public void onResume() {
        super.onResume();
        // resume is called from both onStart and onResume, so it runs twice when the activity
        // comes to the front.
        if (adHelper!=null) adHelper.resume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adHelper!=null) adHelper.resume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The ad helper is stopped whenever the activity is no longer visible.
        if (adHelper!=null) adHelper.stop(this);
    }
}

/*
 * Lets the user build a custom look for one home-screen widget, with a live preview, and saves it
 * as that widget's theme. onCreate reads the widget id and size from the launching intent and
 * loads the stored per-widget colours, font, transparency and icon settings into fields. It then
 * inflates the preview and wires every control to this activity. Colour dialogs, the transparency
 * slider and the font picker result each change a field and redraw only the affected part of the
 * preview. Nothing but the app-icon colour is written to preferences until the OK button copies
 * all fields into the widget's preferences and closes the activity.
 */
package com.zalrotra.transparentclockweather.skinning.customize;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;

import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.ThemeHelper;
import com.zalrotra.transparentclockweather.skinning.widgetfont.FontSelectionActivity;
import com.zalrotra.transparentclockweather.skinning.widgetthemes.WidgetThemeUtils;
import com.zalrotra.transparentclockweather.utilities.DebugLog;
import com.zalrotra.transparentclockweather.utilities.NotificationUtils;
import com.zalrotra.transparentclockweather.BaseActivity;
import com.zalrotra.utilities.PrefsManager;
import com.zalrotra.weatherinterface.AnalyticsHelper;
import com.zalrotra.weatherinterface.WeatherIconUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import net.elrilin.ads.AdManager;
import net.elrilin.ads.share.AdOptions;

import common.AdsHelper;
import common.ColorPickerDialog;

public class CustomThemeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Read once in onCreate from the widget's preferences (default true); it picks the shadow or
     * plain variant of both the preview layout and the time layout.
     */
    private boolean drawTextShadow;

    /**
     * Root of the inflated widget preview; applyPreviewColors and applyInfoIcons look up their
     * child views through it, so it must be set before they run.
     */
    private View previewView = null;
    private TextView transparencyLabel = null;
    private TextView fontPreview = null;
    private TextView fontPreviewMinutes = null;
    private SeekBar transparencySeekBar = null;
    private ImageView panelBackground = null;
    private ImageButton backgroundColorButton = null;
    private ImageView currentWeatherIcon = null;
    private ImageButton timeColorButton = null;
    private ImageButton textColorButton = null;
    private ImageButton appIconColorButton = null;

    private String fontName = "";
    /**
     * Background transparency on a 0..255 scale, where 255 means fully see-through;
     * applyBackgroundColor turns it into image alpha 255 - transparency.
     */
    private int transparency = 225;
    private int backgroundColor = Color.BLACK;
    private int timeColor = Color.WHITE;
    private int textColor = Color.WHITE;
    /**
     * Weather icon theme number, stored globally rather than per widget; values below 20 select
     * built-in icons and the rest come from an icon package.
     */
    private int weatherIconsTheme = 1;
    private String weatherIconPackageName = "";
    private boolean whiteBasedIcons = false;
    private int appIconsColor = Color.WHITE;

    /**
     * Chooses the trans_4x2 preview layouts when true and the trans_4x2_2 layouts when false.
     */
    private boolean useAltLayout = true;

    // widget id
    private int widgetId = -1;
    /**
     * A value of 511 hides the time, text, font and app-icon options in onCreate.
     */
    private int widgetSize = -1;

    public static final int DEFAULT_INDEX = 0;

    /**
     * Keeps the transparency field, the percentage label and the preview background in step with
     * the slider; it also runs when onCreate calls setProgress with a new value, not only on user
     * drags.
     */
    SeekBar.OnSeekBarChangeListener transparencyListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Reads the slider itself instead of the progress argument; both hold the same value
            // here.
            transparency = transparencySeekBar.getProgress();
            updateTransparencyText(transparency);
            applyBackgroundColor();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Uses the current appIconsColor field, so callers must update that field before tinting.
     */
    private void tintIcon(ImageView image, int resourceId) {
        image.setImageResource(resourceId);
        image.setColorFilter(appIconsColor);
    }

    @SuppressLint("SetTextI18n")
    private void applyFontPreview() {
        try {
            // Hidden first so only the "custom1" branch shows the minutes sample.
            fontPreviewMinutes.setVisibility(View.GONE);
            if (!this.fontName.equals("")) {
                // set the font
                if (fontName.toLowerCase().equals("custom1")) {
                    fontPreview.setTypeface(Typeface.createFromAsset(this.getAssets(), "roboto-regular.ttf"));
                    fontPreviewMinutes.setVisibility(View.VISIBLE);
                    fontPreviewMinutes.setTypeface(Typeface.createFromAsset(this.getAssets(), "roboto-thin.ttf"));
                } else {
                    fontPreview.setTypeface(Typeface.createFromAsset(this.getAssets(), fontName));
                    fontPreviewMinutes.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateTransparencyText(int newTransparency) {
        int transparency = newTransparency * 100 / 255;
        transparencyLabel.setText(transparency + "%");
    }

    private void applyInfoIcons() {
        // One variable is reused for all five icons; if any view is missing, the call on null
        // throws and the catch skips the icons after it.
        try {
            // alarm
            ImageView imgNextAlarm = previewView.findViewById(R.id.imgNextAlarm);
            tintIcon(imgNextAlarm, R.drawable.ic_alarm_0);

            // internal memory
            imgNextAlarm = previewView.findViewById(R.id.imgInternalMemory);
            tintIcon(imgNextAlarm, R.drawable.ic_int_mem_0);

            // SD card
            imgNextAlarm = previewView.findViewById(R.id.imgSDCard);
            tintIcon(imgNextAlarm, R.drawable.ic_sd_card_0);

            // RAM
            imgNextAlarm = previewView.findViewById(R.id.imgRam);
            tintIcon(imgNextAlarm, R.drawable.ic_ram_0);

            // battery temp
            imgNextAlarm = previewView.findViewById(R.id.imgBatteryTemp);
            tintIcon(imgNextAlarm, R.drawable.ic_temp_0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the panel image each time, tints it with the background colour, and sets its alpha to
     * the inverse of transparency; with transparency 225 the alpha is 30, and with 255 the panel
     * is invisible.
     */
    private void applyBackgroundColor() {
        this.panelBackground.setImageResource(R.drawable.lp_back_r);
        this.panelBackground.setColorFilter(backgroundColor);
        this.panelBackground.setImageAlpha(255 - transparency);
    }

    @SuppressLint("SetTextI18n")
    private void applyPreviewColors (Context c) {
        if (previewView == null) return;

        TextView txtLocation = previewView.findViewById(R.id.txtLocation);
        TextView txtWeatherCondition = previewView.findViewById(R.id.txtWeatherCondition);
        TextView txtDegrees = previewView.findViewById(R.id.txtDegrees);
        TextView txtHi = previewView.findViewById(R.id.txtHi);
        TextView txtLo = previewView.findViewById(R.id.txtLo);
        TextView txtNextEventTime = previewView.findViewById(R.id.txtNextEventTime);
        TextView txtNextEvent = previewView.findViewById(R.id.txtNextEvent);
        TextView txtNextAlarm = previewView.findViewById(R.id.txtNextAlarm);
        TextView txtDate = previewView.findViewById(R.id.txtDate);
        TextView txtWeekNumber = previewView.findViewById(R.id.txtWeekNumber);
        TextView txtInternalMemory = previewView.findViewById(R.id.txtInternalMemory);
        TextView txtSDCard = previewView.findViewById(R.id.txtSDCard);
        TextView txtRam = previewView.findViewById(R.id.txtRam);
        TextView txtBatteryTemp = previewView.findViewById(R.id.txtBatteryTemp);

        txtLocation.setVisibility(View.VISIBLE);
        txtWeatherCondition.setVisibility(View.VISIBLE);
        txtDegrees.setVisibility(View.VISIBLE);
        txtHi.setVisibility(View.VISIBLE);
        txtLo.setVisibility(View.VISIBLE);
        txtNextEventTime.setVisibility(View.VISIBLE);
        txtNextEvent.setVisibility(View.VISIBLE);
        txtNextAlarm.setVisibility(View.VISIBLE);
        txtDate.setVisibility(View.VISIBLE);
        txtInternalMemory.setVisibility(View.VISIBLE);
        txtSDCard.setVisibility(View.VISIBLE);
        txtRam.setVisibility(View.VISIBLE);
        txtBatteryTemp.setVisibility(View.VISIBLE);

        txtLocation.setText("Paris, France");
        txtWeatherCondition.setText("Sunny");
        txtDegrees.setText("20");
        txtHi.setText("25");
        txtLo.setText("15");
        txtNextEventTime.setText("14.20");
        txtNextEvent.setText("Sample event");
        txtNextAlarm.setText("Mon 07.40");
        // Uses the widget's own stored date pattern, falling back to "EEEE, MMMM dd", and formats
        // the current date with it, giving text such as "Monday, January 05".
        txtDate.setText(DateFormat.format((PrefsManager.getInstance("com.zalrotra.transparentclockweather")).getWidgetString(c, widgetId,
                "widget_date_format", "EEEE, MMMM dd"), Calendar.getInstance()));
        // The week number line is hidden in the preview, so it is also left out of the colour
        // changes below.
        txtWeekNumber.setVisibility(View.GONE);
        txtInternalMemory.setText("1GB");
        txtSDCard.setText("1GB");
        txtRam.setText("1GB");
        txtBatteryTemp.setText("30");

        txtLocation.setTextColor(textColor);
        txtWeatherCondition.setTextColor(textColor);
        txtDegrees.setTextColor(textColor);
        txtHi.setTextColor(textColor);
        txtLo.setTextColor(textColor);
        txtNextEventTime.setTextColor(textColor);
        txtNextEvent.setTextColor(textColor);
        txtNextAlarm.setTextColor(textColor);
        txtDate.setTextColor(textColor);
        txtInternalMemory.setTextColor(textColor);
        txtSDCard.setTextColor(textColor);
        txtRam.setTextColor(textColor);
        txtBatteryTemp.setTextColor(textColor);

        // Looked up through the activity rather than previewView; it still resolves because the
        // preview is attached to the content view by then.
        ImageView imgCurLocation = findViewById(R.id.imgCurLocation);
        imgCurLocation.setColorFilter(textColor);
    }

    /**
     * Throws away the current time views and inflates a fresh set for the current font and shadow
     * setting, then reapplies the time colour; it must run after any font or time-colour change
     * because the colour lives only on the inflated views.
     */
    private void rebuildTimeView() {
        int color = this.timeColor;
        try {
            // Found through the activity, so the preview must already be added to the window;
            // onCreate adds it before the first call.
            ViewGroup timeLayout = findViewById(R.id.timeLayout);
            timeLayout.removeAllViews();
            inflateTimeLayout(timeLayout, drawTextShadow, fontName);

            try {
                TextClock txtHours;
                TextClock txtMinutes;
                TextView txtSeparator;
                TextClock txtAmPm;
                txtHours = findViewById(R.id.txtHours);
                txtMinutes = findViewById(R.id.txtMinutes);
                txtSeparator = findViewById(R.id.txtSeparator);
                txtAmPm = findViewById(R.id.txtAmPm);

                txtHours.setOnClickListener(this);
                txtMinutes.setOnClickListener(this);
                txtSeparator.setOnClickListener(this);
                txtAmPm.setOnClickListener(this);

                // Both patterns are "H", so the preview shows a 24-hour hour without a leading
                // zero whatever the device setting, and the AM/PM view is hidden below.
                txtHours.setFormat12Hour("H");
                txtHours.setFormat24Hour("H");

                txtHours.setTextColor(color);
                txtMinutes.setTextColor(color);
                txtSeparator.setTextColor(color);
                txtAmPm.setTextColor(color);
                txtAmPm.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateWeatherIcon() {
        // themes below 20 are built-in resources, the others come from an icon package
        if (weatherIconsTheme < 20) {
            currentWeatherIcon.setImageResource(WeatherIconUtils.getIconResId(weatherIconsTheme - 1, 1, false));
        } else {
            Bitmap bmp;
            Drawable drawable = WeatherIconUtils.getIconDrawable(this, weatherIconsTheme - 1, weatherIconPackageName, 1, false);
            // A null drawable gives a null bitmap and clears the icon; a non-null drawable is cast
            // to BitmapDrawable, so the icon package must provide bitmap drawables.
            bmp = drawable != null ? ((BitmapDrawable) drawable).getBitmap() : null;
            currentWeatherIcon.setImageBitmap(bmp);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The font is changed before both redraws because rebuildTimeView and
                    // applyFontPreview read the field.
                    this.fontName = data.getStringExtra("font");
                    rebuildTimeView();
                    applyFontPreview();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    try {
                        // If the string does not parse, the previous theme stays and the icon is
                        // simply redrawn with it.
                        this.weatherIconsTheme = Integer.parseInt(data.getStringExtra("theme"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    updateWeatherIcon();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by all four colour dialogs: each dialog is given the colour last accepted in any of
     * them, and every OK click updates it.
     */
    int lastPickedColor = 0;

    @Override
    public void onClick(View view) {
        final CustomThemeActivity activity = this;

        switch (view.getId()) {
            case R.id.lblTimeFont:
            case R.id.timeFontLayout:
            case R.id.txtFontPreview:
                try {
                    Intent intent = new Intent(getBaseContext(), FontSelectionActivity.class);
                    // Asks the font picker to return the choice through the result instead of
                    // storing it, so the font is only saved when OK is pressed here.
                    intent.putExtra("do_not_save_to_prefs", "true");
                    intent.putExtra("selected_font", this.fontName);
                    // Request code 1 is what onActivityResult matches to read the "font" extra.
                    startActivityForResult(intent, 1);
                }  catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btnTimeColor:
            case R.id.lblTimeColor:
            case R.id.timeColorLayout:
                int c4 = timeColor;
                try {
                    // The alpha slider is hidden, so only the colour part of the choice is
                    // offered; background transparency is handled by the seek bar instead.
                    final ColorPickerDialog dlg4 = new ColorPickerDialog(activity, Color.WHITE, lastPickedColor);
                    dlg4.setAlphaSliderVisible(false);
                    // Seeds the dialog with the current time colour so opening and confirming
                    // without changes keeps it.
                    dlg4.setInitialColor(c4);
                    dlg4.setSelectedColor(c4);
                    dlg4.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
                            (dialog, which) -> {
                                lastPickedColor = dlg4.getSelectedColor();
                                timeColor = lastPickedColor;
                                timeColorButton.setColorFilter(timeColor);
                                // The new colour reaches the preview only by rebuilding the time
                                // views, which apply timeColor when inflated.
                                rebuildTimeView();
                            });
                    dlg4.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                            (dialog, which) -> {

                            });
                    dlg4.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btnTextColor:
            case R.id.lblTextColor:
            case R.id.textColorLayout:
                int c5 = textColor;
                try {
                    final ColorPickerDialog dlg5 = new ColorPickerDialog(activity, Color.WHITE, lastPickedColor);
                    dlg5.setAlphaSliderVisible(false);
                    dlg5.setInitialColor(c5);
                    dlg5.setSelectedColor(c5);
                    dlg5.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
                            (dialog, which) -> {
                                lastPickedColor = dlg5.getSelectedColor();
                                textColor = lastPickedColor;
                                textColorButton.setColorFilter(textColor);
                                // Redraws all sample text with the new colour; the time digits
                                // keep their own colour.
                                applyPreviewColors (activity);
                            });
                    dlg5.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                            (dialog, which) -> {

                            });
                    dlg5.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.backColorLayout:
            case R.id.lblBackgroundColor:
            case R.id.btnBackgroundColor:
                int c10 = backgroundColor;
                try {
                    final ColorPickerDialog dlg10 = new ColorPickerDialog(activity, Color.WHITE, lastPickedColor);
                    dlg10.setAlphaSliderVisible(false);
                    dlg10.setInitialColor(c10);
                    dlg10.setSelectedColor(c10);
                    dlg10.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
                            (dialog, which) -> {
                                lastPickedColor = dlg10.getSelectedColor();
                                backgroundColor = lastPickedColor;
                                backgroundColorButton.setColorFilter(backgroundColor);
                                // Only the panel tint changes; the current transparency is kept.
                                applyBackgroundColor();
                            });
                    dlg10.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                            (dialog, which) -> {

                            });
                    dlg10.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.txtIcons:
            case R.id.appIconsLayout:
            case R.id.btnAppIconColor:
                int c11 = appIconsColor;
                try {
                    final ColorPickerDialog dlg11 = new ColorPickerDialog(activity, Color.WHITE, lastPickedColor);
                    dlg11.setAlphaSliderVisible(false);
                    dlg11.setInitialColor(c11);
                    dlg11.setSelectedColor(c11);
                    dlg11.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
                            (dialog, which) -> {
                                lastPickedColor = dlg11.getSelectedColor();
                                appIconsColor = lastPickedColor;
                                appIconColorButton.setColorFilter(appIconsColor);
                                // Unlike the other colours, this one is written to preferences as
                                // soon as the dialog is confirmed, so it persists even if the
                                // activity is then cancelled.
                                appIconsColor = lastPickedColor;
                                PrefsManager.getInstance("com.zalrotra.transparentclockweather").setWidgetInt(activity, widgetId, "widgetAppIconsColor",
                                        appIconsColor);
                                // Re-tints the info icons, which read the just-updated
                                // appIconsColor.
                                applyInfoIcons();
                            });
                    dlg11.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                            (dialog, which) -> {

                            });
                    dlg11.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btnOk:
                int wid = widgetId;

                PrefsManager p = PrefsManager.getInstance("com.zalrotra.transparentclockweather");
                // Marks this widget as using a custom theme, under the theme value "999".
                p.setWidgetString(this, wid, "theme", "999");
                // The icon theme is saved as an app-wide string, not per widget, so it affects
                // every widget that reads it.
                p.setString(this, "weatherIconsTheme", weatherIconsTheme + "");
                p.setWidgetString(this, wid, "weatherIconPackageName", weatherIconPackageName);
                p.setWidgetBoolean(this, wid, "wiIsWhiteBased", whiteBasedIcons);
                p.setWidgetString(this, wid, "fontname", fontName);

                DebugLog.log(this, "[wdg] [dbg] Widget id " + wid + ", text color " + textColor);
                // Copies the single text colour into every per-element colour key so each widget
                // element uses it.
                int textColorValue = textColor;
                PrefsManager pWidget = PrefsManager.getInstance("com.zalrotra.transparentclockweather");
                pWidget.setWidgetInt(this, wid, "timeColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "dateColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "amPmColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "weekNumberColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "systemInfoColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "nextAlarmColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "nextEventColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "locationColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "weatherConditionColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "temperatureColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "hiColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "loColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "feelsLikeColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "windSpeedColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "humidityColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "baroPressureColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "chanceOfRainColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "dewPointColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "uvIndexColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "sunriseColor", textColorValue);
                pWidget.setWidgetInt(this, wid, "sunsetColor", textColorValue);

                // These writes must come after the block above: they overwrite timeColor and
                // amPmColor with the separate time colour, which the text-colour loop had just set
                // to the text colour.
                p.setWidgetInt(this, wid, "timeColor", timeColor);
                p.setWidgetInt(this, wid, "amPmColor", timeColor);
                p.setWidgetInt(this, wid, "textColor", textColor);
                p.setWidgetInt(this, wid, "widgetThemeLayout", 1);
                p.setWidgetInt(this, wid, "widgetBgColor", backgroundColor);
                // Stored in the 0..255 range of the slider despite the key name; onCreate reads it
                // back into the same field.
                p.setWidgetInt(this, wid, "widgetBgTrans100", transparency);
                p.setWidgetInt(this, wid, "widgetAppIconsColor", appIconsColor);

                // The forecast notification is refreshed only when this widget has it enabled, so
                // it picks up the new look.
                if (p.getWidgetBoolean(this, wid, "displayWeatherForecastNotification", false)) {
                    NotificationUtils.updateNotification(this, 0);
                }

                finish();
                break;

            case R.id.btnCancel:
                finish();
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_widget);

        if (getIntent() != null) {
            widgetId = getIntent().getIntExtra("prefs_widget_id", -1);
            widgetSize = getIntent().getIntExtra("widget_size", -1);
        }

        AdManager adManager = AdsHelper.getAdManager(getApplicationContext());
        AdOptions.Builder adBuilder = new AdOptions.Builder(this);
        adBuilder.setActivity(new WeakReference<>(this));
        adBuilder.setContainerId(R.id.adLayout);
        adBuilder.setPlacement("BANNER_GENERAL");
        adManager.showBanner(adBuilder.build(), null);

        AnalyticsHelper.getInstance(this).logEvent(this, "pv_set_custom_skin");
        // Must be read before the preview is inflated, because it selects the shadow or plain
        // layouts.
        drawTextShadow = PrefsManager.getInstance("com.zalrotra.transparentclockweather").getWidgetBoolean(this, widgetId, "draw_widget_text_shadow", true);

        // Shows the current wallpaper behind the preview; if it cannot be read, the error is
        // printed and the preview keeps the layout's own background.
        try {
            WallpaperManager wm = WallpaperManager.getInstance(this);
            Drawable wpDrawable = wm.getDrawable();
            ImageView imgBackground = findViewById(R.id.imgBackground);
            imgBackground.setImageDrawable(wpDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PrefsManager p = PrefsManager.getInstance("com.zalrotra.transparentclockweather");
        // Fallback app-icon colour used only when the widget has no stored value.
        int defaultColor = WidgetThemeUtils.getAppIconsColor(this, widgetId);

        // Stored as a string, so a non-numeric stored value makes parseInt throw here.
        weatherIconsTheme = Integer.parseInt(p.getString(this, "weatherIconsTheme", "1"));
        weatherIconPackageName = p.getWidgetString(this, widgetId, "weatherIconPackageName", "");
        whiteBasedIcons = p.getWidgetBoolean(this, widgetId, "wiIsWhiteBased", false);
        this.fontName = p.getWidgetString(this, widgetId, "fontname", fontName);
        timeColor = p.getWidgetInt(this, widgetId, "timeColor", timeColor);
        textColor = p.getWidgetInt(this, widgetId, "textColor", textColor);
        // 1000 is a marker for "no stored background", since the default is only returned when the
        // key is absent; it is then replaced by black with transparency 255, i.e. a fully clear
        // panel.
        backgroundColor = p.getWidgetInt(this, widgetId, "widgetBgColor", 1000);
        transparency = p.getWidgetInt(this, widgetId, "widgetBgTrans100", 0);
        if (backgroundColor == 1000) {
            backgroundColor = 0xFF000000;
            transparency = 255;
        }
        appIconsColor = p.getWidgetInt(this, widgetId, "widgetAppIconsColor", defaultColor);

        // widget size 511: hide the time, text, font and app icon options
        if (widgetSize == 511) {
            findViewById(R.id.timeColorLayout).setVisibility(View.GONE);
            findViewById(R.id.timeColorLayoutSeparator).setVisibility(View.GONE);
            findViewById(R.id.textColorLayout).setVisibility(View.GONE);
            findViewById(R.id.textColorLayoutSeparator).setVisibility(View.GONE);
            findViewById(R.id.timeFontLayout).setVisibility(View.GONE);
            findViewById(R.id.timeFontLayoutSeparator).setVisibility(View.GONE);
            findViewById(R.id.appIconsLayout).setVisibility(View.GONE);
        }

        // inflate the preview layout
        LinearLayout previewLayout = findViewById(R.id.previewLayout);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li != null) {
            if (drawTextShadow) {
                // Inflated with the container as parent but not attached, so the XML layout
                // parameters are resolved; they are then replaced below with full width and
                // wrapped height.
                previewView = li.inflate(useAltLayout?R.layout.trans_4x2_shadow:R.layout.trans_4x2_2_shadow, previewLayout, false);
            } else {
                previewView = li.inflate(useAltLayout?R.layout.trans_4x2:R.layout.trans_4x2_2, previewLayout, false);
            }
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        previewView.setLayoutParams(layoutParams);
        // Clears the container first so only one preview is shown.
        previewLayout.removeAllViews();
        previewLayout.addView(previewView);

        // inflate time layout
        RelativeLayout timeLayout = previewView.findViewById(R.id.timeLayout);
        timeLayout.removeAllViews();
        View timeView = null;
        String fontName = this.fontName;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Picks the time layout that matches the font name and shadow setting; an unknown or
            // empty name falls back to the light style. This first set of time views is replaced
            // straight away by rebuildTimeView.
            switch (fontName) {
                case "sans-serif-thin":
                    timeView = inflater.inflate(drawTextShadow ? R.layout.wd_inc_time_thin_shadow : R.layout.wd_inc_time_thin, (ViewGroup) previewView, false);
                    break;
                case "sans-serif-light":
                    timeView = inflater.inflate(drawTextShadow ? R.layout.wd_inc_time_light_shadow : R.layout.wd_inc_time_light, (ViewGroup) previewView, false);
                    break;
                case "custom-bold":
                    timeView = inflater.inflate(drawTextShadow ? R.layout.wd_inc_time_bold_shadow : R.layout.wd_inc_time_bold, (ViewGroup) previewView, false);
                    break;
                case "custom-bold-thin":
                    timeView = inflater.inflate(drawTextShadow ? R.layout.wd_inc_time_bt_shadow : R.layout.wd_inc_time_bt, (ViewGroup) previewView, false);
                    break;
                case "sans-serif":
                    timeView = inflater.inflate(drawTextShadow ? R.layout.wd_inc_time_normal_shadow : R.layout.wd_inc_time_normal, (ViewGroup) previewView, false);
                    break;
                default:
                    timeView = inflater.inflate(drawTextShadow ? R.layout.wd_inc_time_light_shadow : R.layout.wd_inc_time_light, (ViewGroup) previewView, false);
                    break;
            }
        }
        timeLayout.addView(timeView);
        rebuildTimeView();

        // Local alias of the preview root, used to find the panel background inside it.
        View view = previewView;

        transparencyLabel = findViewById(R.id.txtTransparency);
        transparencySeekBar = findViewById(R.id.seekTransparency);
        // Shows the layout's initial slider value; the stored transparency is applied further
        // down.
        updateTransparencyText(transparencySeekBar.getProgress());

        fontPreview = findViewById(R.id.txtFontPreview);
        fontPreviewMinutes = findViewById(R.id.txtFontPreviewMinutes);
        backgroundColorButton = findViewById(R.id.btnBackgroundColor);
        currentWeatherIcon = findViewById(R.id.imgCurrentWeather);
        timeColorButton = findViewById(R.id.btnTimeColor);
        textColorButton = findViewById(R.id.btnTextColor);
        appIconColorButton = findViewById(R.id.btnAppIconColor);
        // Searched in the preview, not the activity, since the panel belongs to the inflated
        // widget layout.
        panelBackground = view.findViewById(R.id.imgPanelBackground);
        if (panelBackground != null)
            panelBackground.setImageResource(R.drawable.trans);

        // apply tint colors to the color buttons
        backgroundColorButton.setColorFilter(backgroundColor);
        timeColorButton.setColorFilter(timeColor);
        textColorButton.setColorFilter(textColor);
        appIconColorButton.setColorFilter(appIconsColor);

        // attach listeners to the controls
        currentWeatherIcon.setOnClickListener(this);
        transparencySeekBar.setOnSeekBarChangeListener(transparencyListener);
        fontPreview.setOnClickListener(this);
        fontPreviewMinutes.setOnClickListener(this);
        backgroundColorButton.setOnClickListener(this);
        timeColorButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        appIconColorButton.setOnClickListener(this);

        findViewById(R.id.lblBackgroundColor).setOnClickListener(this);
        findViewById(R.id.backColorLayout).setOnClickListener(this);
        findViewById(R.id.lblTimeColor).setOnClickListener(this);
        findViewById(R.id.timeColorLayout).setOnClickListener(this);
        findViewById(R.id.lblTextColor).setOnClickListener(this);
        findViewById(R.id.textColorLayout).setOnClickListener(this);
        findViewById(R.id.lblTimeFont).setOnClickListener(this);
        findViewById(R.id.timeFontLayout).setOnClickListener(this);
        findViewById(R.id.txtIcons).setOnClickListener(this);
        findViewById(R.id.appIconsLayout).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        // apply settings
        applyFontPreview();
        // The listener is already attached here, so a changed value also redraws the background
        // through it; the label and background are then set explicitly below as well.
        transparencySeekBar.setProgress(transparency);
        updateTransparencyText(transparencySeekBar.getProgress());
        updateWeatherIcon();
        applyInfoIcons();
        // Runs after the fields are loaded and panelBackground is found, replacing the placeholder
        // image set just above.
        applyBackgroundColor();
        // Rebuilt again so the time views carry the loaded time colour and font.
        rebuildTimeView();
        applyPreviewColors (this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();

        previewView = null;
        transparencyLabel = null;
        fontPreview = null;
        fontPreviewMinutes = null;
        transparencySeekBar = null;
        panelBackground = null;
        backgroundColorButton = null;
        currentWeatherIcon = null;
        timeColorButton = null;
        textColorButton = null;
        appIconColorButton = null;

        this.fontName = "";
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            ThemeHelper.update(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter timezoneFilter = new IntentFilter();
        timezoneFilter.addAction(Intent.ACTION_TIME_TICK);
    }

    /**
     * Inflates the time layout matching the font name and shadow flag, with the same mapping and
     * light fallback as onCreate. A null font name makes the switch throw, which rebuildTimeView
     * catches.
     */
    public void inflateTimeLayout(ViewGroup timeLayout, boolean drawShadow, String fontName) {
        // Inflating with a null parent drops the layout's own root parameters, so fill-parent
        // parameters are supplied explicitly.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater mInflater = (LayoutInflater) this.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = null;
        switch (fontName) {
            case "sans-serif-thin":
                view = mInflater.inflate(drawShadow ? R.layout.wd_inc_time_thin_shadow : R.layout.wd_inc_time_thin, null);
                break;
            case "sans-serif-light":
                view = mInflater.inflate(drawShadow ? R.layout.wd_inc_time_light_shadow : R.layout.wd_inc_time_light, null);
                break;
            case "custom-bold":
                view = mInflater.inflate(drawShadow ? R.layout.wd_inc_time_bold_shadow : R.layout.wd_inc_time_bold, null);
                break;
            case "custom-bold-thin":
                view = mInflater.inflate(drawShadow ? R.layout.wd_inc_time_bt_shadow : R.layout.wd_inc_time_bt, null);
                break;
            case "sans-serif":
                view = mInflater.inflate(drawShadow ? R.layout.wd_inc_time_normal_shadow : R.layout.wd_inc_time_normal, null);
                break;
            default:
                view = mInflater.inflate(drawShadow ? R.layout.wd_inc_time_light_shadow : R.layout.wd_inc_time_light, null);
                break;
        }

        // Inserted at index 0 so the time views come before any other children of the container.
        timeLayout.addView(view, 0, layoutParams);
    }
}

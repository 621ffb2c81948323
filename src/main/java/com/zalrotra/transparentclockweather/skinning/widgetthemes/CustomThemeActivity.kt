/*
 * Lets the user build a custom skin for one widget and shows a live preview before anything is
 * saved. onCreate reads the widget id and size from the launching intent and loads this widget's
 * stored colors from prefs into an in-memory WidgetSkin. It then wires every control and inflates
 * a preview layout over the wallpaper. Each color picker, the font activity and the opacity slider
 * changes only that skin and then re-renders the preview. Prefs are written only by Apply, which
 * copies the skin into per-widget keys and finishes, so skin and binding must be set in onCreate
 * before any callback runs.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes

import android.app.Activity
import android.app.WallpaperManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.activity.viewModels
import com.zalrotra.ActivityBase
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.location.MyLocation
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.databinding.CustomWidgetBinding
import com.zalrotra.transparentclockweather.skinning.widgetfont.FontSelectionActivity
import com.zalrotra.transparentclockweather.skinning.widgetthemes.preview.DailyGraphRenderer
import com.zalrotra.transparentclockweather.skinning.widgetthemes.preview.PreviewRenderer
import com.zalrotra.transparentclockweather.skinning.widgetthemes.preview.Weather4x1Renderer
import com.zalrotra.transparentclockweather.widget.WidgetConstants
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.NotificationUtilities
import com.zalrotra.widgets.WidgetSkin
import com.zalrotra.widgets.colorpicker.ColorPickerDialog
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import javax.inject.Inject
import net.elrilin.ads.share.AdOptions

@AndroidEntryPoint(ActivityBase::class)
class CustomThemeActivity : Hilt_CustomThemeActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    @Inject lateinit var adHelper: AdHelper
    @Inject lateinit var gaHelper: GaHelper
    @Inject lateinit var myLocation: MyLocation
    @Inject lateinit var appSettings: AppSettings

    /**
     * Request codes that onActivityResult matches to tell the font picker's result from a widget
     * result; they must stay distinct.
     */
    private val fontRequestCode = 1
    private val widgetRequestCode = 2
    private val viewModel: WidgetPreviewViewModel by viewModels()

    /**
     * Keys every prefs read and write in this class; stays -1 when the intent lacks the extra.
     */
    internal var widgetId = -1
    private var widgetSize = -1
    /**
     * Passed unchanged to each ColorPickerDialog constructor; nothing in this class assigns it.
     */
    private var pickerThemeRes: Int = 0
    /**
     * Holds the edited but unsaved values: the pickers, the font result and the slider change it,
     * and Apply reads it back.
     */
    lateinit var skin: WidgetSkin
    lateinit var binding: CustomWidgetBinding
    /**
     * Null until onCreate inflates a layout, and stays null when a stored themeLayoutId names no
     * layout; updatePreview and the slider then draw nothing.
     */
    var previewView: View? = null

    /**
     * Chosen from widget size and the shadow setting; it is passed to the renderer even when a
     * themeLayoutId layout was inflated instead.
     */
    private var widgetLayoutId = 0

    /**
     * Shared by updatePreview and the opacity listener, and built after the view model has been
     * asked to load data for this widget.
     */
    internal lateinit var renderer: PreviewRenderer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CustomWidgetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val intent = intent
        if (intent != null) {
            widgetId = intent.getIntExtra("widget_id", -1)
            widgetSize = intent.getIntExtra("widget_size", -1)
        }

        // Resolves which saved location this widget shows and starts loading its data into the
        // view model that the renderer is built on.
        val locationIndex = WidgetConstants.getValidLocationIndex(this, prefs, widgetId)
        viewModel.loadWidgetData(locationIndex, 1)

        renderer = PreviewRenderer(viewModel, appConfig, appSettings)

        val adOptions = AdOptions.Builder(this)
        // The WeakReference lets the ad code reach the activity without keeping it alive after it
        // finishes.
        adOptions.activity = WeakReference(this)
        adOptions.containerId = R.id.adView
        adOptions.placement = "BANNER_GENERAL"
        adHelper.showBanner(AdOptions(adOptions), null)

        gaHelper.logEvent(
            "page_view", "source",
            "pv_set_custom_skin"
        )

        prefs.getBoolean(widgetId, "draw_widget_text_shadow", true)

        try {
            // The wallpaper is drawn behind the preview so transparency can be judged against it;
            // any failure is only logged and leaves that background empty.
            val manager = WallpaperManager.getInstance(this)
            val wallpaperDrawable = manager.drawable
            binding.imgBackground.setImageDrawable(wallpaperDrawable)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (viewModel.wideSkinIds.any { it == viewModel.widgetSize }) {
            binding.fontColorSetting.visibility = View.GONE
            binding.fontStyle.visibility = View.GONE
        }

        if (viewModel.fixedSkinIds.any { it == viewModel.widgetSize }) {
            binding.btnBaseColor.visibility = View.GONE
        }

        if (viewModel.lockedSkinIds.any { it == viewModel.widgetSize }) {
            binding.weatherIconsColorSetting.visibility = View.GONE
        }

        val defaultColor = prefs.getInt(widgetId, -1, "textColor")
        // 1000 marks "never stored". On the first visit the global tdp_textColor is copied into
        // this widget's own key, so later reads find a stored value; exceptions from that copy are
        // ignored.
        var defaultAppIconsColor = prefs.getInt(widgetId, 1000, "widgetAppIconsColor")
        if (defaultAppIconsColor == 1000) {
            try {
                defaultAppIconsColor = prefs.getGlobalInt(-1, "tdp_textColor")
                prefs.setInt(widgetId, defaultAppIconsColor, "widgetAppIconsColor")
            } catch (ignored: Exception) {
            }
        }
        // Reads the key again: it returns the stored or just-copied value, and falls back to
        // defaultAppIconsColor only if nothing is stored.
        val appIconsColor = prefs.getInt(widgetId, defaultAppIconsColor, "widgetAppIconsColor")

        var backgroundColor = prefs.getInt(widgetId, 1000, "widgetBgColor")
        var backgroundTransparency = prefs.getInt(widgetId, 255, "widgetBgTrans100")

        // Uses the same 1000 marker. When no background was ever saved, -0x1000000 (alpha 0xFF,
        // RGB 0) and full opacity 255 replace both values, so any stored transparency is ignored.
        if (backgroundColor == 1000) {
            backgroundColor = -0x1000000
            backgroundTransparency = 255
        }

        val dateTimeColor = prefs.getInt(widgetId, -1, "timeColor")

        val packageName = packageName
        // trim drops leading and trailing characters up to and including space; an unset name
        // gives an empty string.
        val fontName = prefs.getString(widgetId, "fontname", "").trim { it <= ' ' }

        // themeId 999 matches the "theme" value Apply stores. Most element colors start from the
        // single textColor default, and only the time takes its own timeColor.
        skin = WidgetSkin(
            this,
            prefs,
            appSettings,
            widgetId,
            packageName = packageName,
            themeName = "Custom",
            appIconsColor = appIconsColor,
            dateColor = defaultColor,
            amPmColor = defaultColor,
            weekNumberColor = defaultColor,
            timeColor = dateTimeColor,
            systemInfoColor = defaultColor,
            nextAlarmColor = defaultColor,
            locationColor = defaultColor,
            weatherConditionColor = defaultColor,
            temperatureColor = defaultColor,
            hiColor = defaultColor,
            loColor = defaultColor,
            feelsLikeColor = defaultColor,
            backgroundColor = backgroundColor,
            backgroundTransparency = backgroundTransparency,
            themeId = 999,
            fontName = fontName
        )

        // Tints each swatch with the color its picker will edit, so the buttons show the current
        // choice.
        binding.widgetBackgroundColor.setColorFilter(skin.widgetBgColor)
        binding.btnFontColor.setColorFilter(skin.textColor)
        binding.btnWeatherIconsColor.setColorFilter(skin.weatherConditionColor)
        binding.baseColor.setColorFilter(skin.baseColor)

        val backTransparencySlider = binding.opacitySeekBar
        // Progress is set before the listener is attached, so this initial value does not trigger
        // a re-render. The percent treats 255 as fully opaque with integer division: 128 gives
        // 12800/255 = 50, and 255 gives 100.
        backTransparencySlider.progress = skin.widgetBgTrans100
        binding.opacityValue.text = "${skin.widgetBgTrans100 * 100 / 255}%"

        backTransparencySlider.setOnSeekBarChangeListener(barOpacityOnSeekBarChangeListener)

        // Every control shares onClick, which dispatches on view id. Each setting has several
        // views (row, icon, button) mapped to one branch.
        binding.fontStyleSetting.setOnClickListener(this)
        binding.baseColorSetting.setOnClickListener(this)
        binding.widgetBackgroundColor.setOnClickListener(this)
        binding.btnFontColor.setOnClickListener(this)
        binding.btnWeatherIconsColor.setOnClickListener(this)
        binding.baseColor.setOnClickListener(this)
        binding.widgetBackgroundImage.setOnClickListener(this)
        binding.btnWidgetBackgroundColor.setOnClickListener(this)
        binding.fontColor.setOnClickListener(this)
        binding.fontColorSetting.setOnClickListener(this)
        binding.weatherIconsColor.setOnClickListener(this)
        binding.weatherIconsColorSetting.setOnClickListener(this)
        binding.btnFontStyle.setOnClickListener(this)
        binding.fontStyle.setOnClickListener(this)
        binding.btnPreview.setOnClickListener(this)
        binding.btnBaseColor.setOnClickListener(this)
        binding.btnApply.setOnClickListener(this)
        binding.btnClose.setOnClickListener(this)

        val containerView = binding.previewLayout
        containerView.visibility = View.VISIBLE
        // If the inflater is unavailable, no preview is built and previewView stays null.
        val inflater = containerView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?

        if (inflater != null) {
            val shadowEnabled = prefs.getBoolean(widgetId, "draw_widget_text_shadow", true)
            // The shadow flag selects between layout variants for the same size.
            widgetLayoutId = WidgetSkinUtilities.getLayoutId(
                widgetSize, 1,
                shadowEnabled
            )

            // A stored layout name overrides widgetLayoutId. getIdentifier resolves it by name,
            // and a result of 0 means not found, which leaves previewView null.
            val temporaryLayout = prefs.getString(widgetId, "themeLayoutId", "")

            previewView = if (temporaryLayout.isEmpty()) {
                inflater.inflate(widgetLayoutId, null)
            } else {
                val lId = resources.getIdentifier(temporaryLayout, "layout", packageName)
                if (lId != 0) inflater.inflate(lId, null) else null
            }

            val resources = containerView.context.resources
            val layoutHeight = WidgetSkinUtilities.getWidgetHeight(
                resources, widgetSize
            )
            // The preview fills the width and is twice the widget height computed for this size.
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                layoutHeight * 2
            )

            if (previewView != null) {
                previewView!!.layoutParams = layoutParams
                // Clears any earlier child so the container holds exactly one preview.
                containerView.removeAllViews()
                containerView.addView(previewView)

                // This first render needs both the attached view and the built skin.
                updatePreview()
            }
        }

        binding.fontColorSetting.visibility = View.GONE
        binding.fontStyle.visibility = View.GONE
        binding.weatherIconsColorSetting.visibility = View.GONE
        binding.btnBaseColor.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        try {
            // Exceptions are logged so the pause continues.
            appConfig.onActivityPaused(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        val iF = IntentFilter()
        iF.addAction(Intent.ACTION_TIME_TICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == fontRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The font picker returns its choice in the "font" extra; a null name leaves the
                // skin unchanged.
                val fontName = data!!.getStringExtra("font")
                if (fontName != null) {
                    skin.fontName = fontName
                    updatePreview()
                }
            }
        }

        if (requestCode == widgetRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // A widget result only re-renders from the current skin, with no field changed.
                updatePreview()
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Background color branch: the dialog starts at the skin's current color.
            R.id.btnWidgetBackgroundColor, R.id.widgetBackgroundColor, R.id.widgetBackgroundImage -> {
                val widgetBgColor = skin.widgetBgColor
                try {
                    val dlg = ColorPickerDialog(this, pickerThemeRes)
                    dlg.setUp()
                    dlg.colorPanel.setBackgroundColor(widgetBgColor)
                    dlg.color = widgetBgColor
                    dlg.colorPicker.setColor(widgetBgColor)
                    // OK copies the dialog color into the skin, retints the swatch and re-renders;
                    // nothing is saved until Apply.
                    val listener = DialogInterface.OnClickListener { _, _ ->
                        skin.widgetBgColor = dlg.color
                        binding.widgetBackgroundColor.setColorFilter(skin.widgetBgColor)
                        updatePreview()
                    }
                    // Cancel only dismisses, so the skin keeps its previous color.
                    val listener2 = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }

                    dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", listener)

                    dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", listener2)
                    dlg.show()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // Text color branch. Apply stores skin.textColor under timeColor and amPmColor.
            R.id.btnFontColor, R.id.fontColor, R.id.fontColorSetting -> {
                val color = skin.textColor
                try {
                    val dlg = ColorPickerDialog(this, pickerThemeRes)
                    dlg.setUp()
                    dlg.colorPanel.setBackgroundColor(color)
                    dlg.color = color
                    dlg.colorPicker.setColor(color)
                    val listener = DialogInterface.OnClickListener { _, _ ->
                        skin.textColor = dlg.color
                        binding.btnFontColor.setColorFilter(skin.textColor)
                        updatePreview()
                    }
                    val listener2 = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }

                    dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", listener)

                    dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", listener2)
                    dlg.show()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // Base color branch. Apply stores skin.baseColor under widgetAppIconsColor, the same
            // key onCreate reads back as the app icons color.
            R.id.btnBaseColor, R.id.baseColor, R.id.baseColorSetting -> {
                val baseColor = skin.baseColor
                try {
                    val dlg = ColorPickerDialog(this, pickerThemeRes)
                    dlg.setUp()
                    dlg.colorPanel.setBackgroundColor(baseColor)
                    dlg.color = baseColor
                    dlg.colorPicker.setColor(baseColor)
                    val listener = DialogInterface.OnClickListener { _, _ ->
                        skin.baseColor = dlg.color
                        binding.baseColor.setColorFilter(skin.baseColor)
                        updatePreview()
                    }
                    val listener2 = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }

                    dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", listener)

                    dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", listener2)
                    dlg.show()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // Weather icons color branch. Apply writes this color to nearly every element color
            // key and to textColor.
            R.id.btnWeatherIconsColor, R.id.weatherIconsColor, R.id.weatherIconsColorSetting -> {
                val conditionColor = skin.weatherConditionColor
                try {
                    val dlg = ColorPickerDialog(this, pickerThemeRes)
                    dlg.setUp()
                    dlg.colorPanel.setBackgroundColor(conditionColor)
                    dlg.color = conditionColor
                    dlg.colorPicker.setColor(conditionColor)
                    val listener = DialogInterface.OnClickListener { _, _ ->
                        skin.weatherConditionColor = dlg.color
                        binding.btnWeatherIconsColor.setColorFilter(skin.weatherConditionColor)
                        updatePreview()
                    }
                    val listener2 = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }

                    dlg.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", listener)

                    dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", listener2)
                    dlg.show()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            R.id.btnClose -> {
                // Closes without writing prefs, so unsaved skin changes are dropped.
                finish()
            }
            R.id.btnFontStyle, R.id.fontStyle, R.id.fontStyleSetting -> {
                try {
                    val fontIntent = Intent(baseContext, FontSelectionActivity::class.java)
                    // Passes the string flag and the currently chosen font; the selection returns
                    // through onActivityResult under fontRequestCode.
                    fontIntent.putExtra("do_not_save_to_prefs", "true")
                    fontIntent.putExtra("selected_font", skin.fontName)
                    startActivityForResult(fontIntent, fontRequestCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.btnApply -> {
                // Empties widgetBackImage for this widget and records theme "999", the themeId
                // given to the skin.
                prefs.setString(widgetId, "widgetBackImage", "")
                prefs.setString(widgetId, "theme", "999")
                prefs.setBoolean(
                    widgetId, "wiIsWhiteBased",
                    prefs.getBoolean(widgetId, "wiIsWhiteBased", false))
                prefs.setString(widgetId, "fontname", skin.fontName)

                // Order matters because later writes win. The weather color first goes to every
                // element key, and then timeColor and amPmColor are overwritten with the text
                // color. With a red weather color and white text, time and AM/PM end white while
                // the date, location and the rest end red.
                val weatherIconsColor = skin.weatherConditionColor
                prefs.setInt(widgetId, weatherIconsColor, "timeColor")
                prefs.setInt(widgetId, weatherIconsColor, "dateColor")
                prefs.setInt(widgetId, weatherIconsColor, "amPmColor")
                prefs.setInt(widgetId, weatherIconsColor, "weekNumberColor")
                prefs.setInt(widgetId, weatherIconsColor, "systemInfoColor")
                prefs.setInt(widgetId, weatherIconsColor, "nextAlarmColor")
                prefs.setInt(widgetId, weatherIconsColor, "nextEventColor")
                prefs.setInt(widgetId, weatherIconsColor, "locationColor")
                prefs.setInt(widgetId, weatherIconsColor, "weatherConditionColor")
                prefs.setInt(widgetId, weatherIconsColor, "temperatureColor")
                prefs.setInt(widgetId, weatherIconsColor, "hiColor")
                prefs.setInt(widgetId, weatherIconsColor, "loColor")
                prefs.setInt(widgetId, weatherIconsColor, "feelsLikeColor")
                prefs.setInt(widgetId, weatherIconsColor, "windSpeedColor")
                prefs.setInt(widgetId, weatherIconsColor, "humidityColor")
                prefs.setInt(widgetId, weatherIconsColor, "baroPressureColor")
                prefs.setInt(widgetId, weatherIconsColor, "chanceOfRainColor")
                prefs.setInt(widgetId, weatherIconsColor, "dewPointColor")
                prefs.setInt(widgetId, weatherIconsColor, "uvIndexColor")
                prefs.setInt(widgetId, weatherIconsColor, "airQualityIndexColor")
                prefs.setInt(widgetId, weatherIconsColor, "sunriseColor")
                prefs.setInt(widgetId, weatherIconsColor, "sunsetColor")

                val dateTimeColor = skin.textColor
                prefs.setInt(widgetId, dateTimeColor, "timeColor")
                prefs.setInt(widgetId, dateTimeColor, "amPmColor")

                val weatherDescColor = skin.weatherConditionColor
                // The textColor key receives the weather color, and onCreate reads that key back
                // as the default for most element colors.
                prefs.setInt(widgetId, weatherDescColor, "textColor")

                // Saves the layout variant as 1, the same value onCreate passes to getLayoutId.
                prefs.setInt(widgetId, 1, "widgetThemeLayout")
                prefs.setInt(widgetId, skin.widgetBgColor, "widgetBgColor")
                // Saves the slider value as is, so reopening restores the same position and
                // percent.
                prefs.setInt(widgetId, skin.widgetBgTrans100, "widgetBgTrans100")
                prefs.setInt(widgetId, skin.baseColor, "widgetAppIconsColor")

                // When this widget has the forecast notification enabled, it is shown again after
                // the new values are stored.
                val sendNotification = prefs.getBoolean(widgetId, "displayWeatherForecastNotification", false)
                if (sendNotification) {
                    NotificationUtilities.showForecastNotification(
                        this, appConfig,
                        appSettings, myLocation, prefs, appSettings.notificationStyle
                    )
                }

                // Runs only after every write above, so the activity closes with the settings
                // saved.
                finish()
            }
        }
    }

    /**
     * Redraws the whole preview from the current skin and does nothing while previewView is null.
     * It is called after onCreate inflates the preview, after each picker's OK and after picker
     * results.
     */
    fun updatePreview() {
        previewView?.let {
            renderer.render(it.context, myLocation, rcHelper, appSettings,
                prefs, it, skin, widgetLayoutId, widgetId, widgetSize)
        }
    }

    /**
     * Updates transparency live while the slider moves.
     */
    private val barOpacityOnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Reads the bar's own progress, which equals the callback argument. Programmatic
            // changes also land here once the listener is attached.
            skin.widgetBgTrans100 = binding.opacitySeekBar.progress
            binding.opacityValue.text = "${skin.widgetBgTrans100 * 100 / 255}%"

            previewView?.let {
                val context = it.context
                // Instance data is rebuilt on every move and used only by the two size-specific
                // renderers below.
                val data = renderer.createInstanceData(context, prefs, skin, widgetSize, widgetId, widgetLayoutId)
                // the daily graph and the 4x1 weather widgets have their own renderers
                if (widgetSize == 511) {
                    DailyGraphRenderer().render(it, myLocation, renderer.appConfig, renderer.appSettings, prefs, rcHelper, data)
                } else if (widgetSize != 411 && widgetSize != 412) {
                    renderer.render(context, myLocation, rcHelper, renderer.appSettings,
                        prefs, it, skin, widgetLayoutId, widgetId, widgetSize)
                } else {
                    Weather4x1Renderer.renderWidget(it, renderer.appConfig, myLocation, data, renderer.appSettings, prefs)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // do nothing - unused
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // do nothing - unused
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}

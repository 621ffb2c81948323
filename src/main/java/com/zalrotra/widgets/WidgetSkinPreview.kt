/*
 * Describes one selectable widget skin as Gson reads it from JSON. Each @SerializedName gives the
 * JSON key for its property, so keys such as title_key, is_built_in and preview_image_filename
 * fill camel-case properties, while keys like widgetThemeId and iconsColor match their names.
 * Colors, fonts, transparency, hidden fields and design flags stay raw strings, and nothing here
 * parses or checks them.
 */
package com.zalrotra.widgets

import com.google.gson.annotations.SerializedName

/**
 * Gson builds instances reflectively rather than through this constructor. A key absent from the
 * JSON therefore leaves a String property null and an Int or Boolean at 0 or false, whatever the
 * declared non-null types say. equals, hashCode and copy cover all 32 properties.
 */
data class WidgetSkinPreview(

    @SerializedName("title_key")
    val title: String,

    @SerializedName("is_built_in")
    val isBuiltIn: Boolean,

    @SerializedName("is_premium")
    val isPremium: Boolean,

    @SerializedName("preview_image_filename")
    val previewImageFilename: String,

    @SerializedName("widgetThemeId")
    val widgetThemeId: String,

    @SerializedName("layout_id")
    val layoutId: String,

    @SerializedName("provider")
    val provider: String,

    @SerializedName("width")
    val width: Int,

    @SerializedName("height")
    val height: Int,

    @SerializedName("version")
    val version: Int,

    @SerializedName("widgetSize")
    val widgetSize: Int,

    @SerializedName("backgroundImage")
    val backgroundImage: String,

    @SerializedName("iconsColor")
    val iconsColor: String,

    @SerializedName("nextEventColor")
    val nextEventColor: String,

    @SerializedName("digitsTextColor")
    val digitsTextColor: String,

    @SerializedName("dateTextColor")
    val dateTextColor: String,

    @SerializedName("ampmTextColor")
    val ampmTextColor: String,

    @SerializedName("weekNumberTextColor")
    val weekNumberTextColor: String,

    @SerializedName("locationTextColor")
    val locationTextColor: String,

    @SerializedName("weatherConditionTextColor")
    val weatherConditionTextColor: String,

    @SerializedName("nextAlarmTextColor")
    val nextAlarmTextColor: String,

    @SerializedName("temperatureTextColor")
    val temperatureTextColor: String,

    @SerializedName("hiTextColor")
    val hiTextColor: String,

    @SerializedName("loTextColor")
    val loTextColor: String,

    @SerializedName("fontName")
    val fontName: String,

    @SerializedName("backgroundColor")
    val backgroundColor: String,

    @SerializedName("transparency")
    val transparency: String,

    @SerializedName("hiddenFields")
    val hiddenFields: String,

    @SerializedName("widget_design_flags")
    val widgetDesignFlags: String,

    @SerializedName("iconId")
    val iconId: String,

    @SerializedName("isPremiumIcon")
    val isPremiumIcon: Boolean,

    @SerializedName("iconModuleName")
    val iconModuleName: String
)

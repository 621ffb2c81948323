/*
 * Builds the style of the remove-ads popup from a JSON string in remote config. Gson parses the
 * string into AddOfferUiConfigsSerializable, and toConfig maps each field onto AdFreeStyleConfig.
 * Built-in colors, the default layout and the default strings are passed as defaults wherever a
 * field may be absent. A blank or malformed string gives a null style, so every field takes its
 * default. The work runs on Dispatchers.IO, which is handed to the UseCase base.
 */
package com.zalrotra.ads

import android.content.Context
import android.graphics.Color
import com.google.gson.Gson
import com.zalrotra.common.parseColorOrDefault
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.UseCase
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weatherinterface.utilities.getResourceId
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

/**
 * The style of the remove-ads popup, from the remote value "remove_ads_popup_ui_configs" (a JSON
 * [AddOfferUiConfigsSerializable]). Layout and text names are resource names of the app; colors
 * and names that are missing or unknown fall back to the built-in style.
 */
class GetRemoveAdsPopupUiConfigsUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val rcHelper: RcHelper,
) : UseCase<Unit, AdFreeStyleConfig>(Dispatchers.IO) {

    private val gson = Gson()

    override suspend fun execute(parameters: Unit): AdFreeStyleConfig {
        val json = rcHelper.remoteConfig.getString(KEY_CONFIG)
        // A blank value skips Gson entirely and yields a null style, not an exception.
        val style = if (json.isBlank()) null else try {
            gson.fromJson(json, AddOfferUiConfigsSerializable::class.java)
        } catch (e: Exception) {
            // Malformed JSON is only logged; the null that follows makes every field below use its
            // default.
            Timber.w(e, "[ads] bad $KEY_CONFIG value")
            null
        }
        return toConfig(style)
    }

    private fun toConfig(style: AddOfferUiConfigsSerializable?): AdFreeStyleConfig {
        // One remote value can feed several fields: optionTextColor sets only textColor, but
        // bottomTextColor (next line) sets both accentColor and dividerColor.
        val textColor = parseColorOrDefault(DEFAULT_TEXT, style?.optionTextColor)
        // The two uses of bottomTextColor have different defaults. With no value, accentColor
        // becomes DEFAULT_ACCENT and dividerColor becomes LTGRAY; with a value, both get the same
        // color.
        val bottomColor = parseColorOrDefault(DEFAULT_ACCENT, style?.bottomTextColor)
        return AdFreeStyleConfig(
            layoutRes = resource(style?.layoutId, "layout", R.layout.layout_rap_default),
            imageUrl = style?.imageUrl,
            showFeedback = style?.showFeedback ?: false,
            accentColor = bottomColor,
            iconTint = parseColorOrDefault(DEFAULT_TEXT, style?.btnCloseColor),
            title = text(style?.titleTextResource, R.string.rap_title),
            titleColor = parseColorOrDefault(DEFAULT_TEXT, style?.titleTextColor),
            subtitle = text(style?.subTitleTextResource, R.string.rap_subtitle),
            subtitleColor = parseColorOrDefault(DEFAULT_TEXT, style?.subTitleTextColor),
            summaryColor = parseColorOrDefault(Color.GRAY, style?.txtLegalTextColor),
            dividerColor = parseColorOrDefault(Color.LTGRAY, style?.bottomTextColor),
            cardColor = parseColorOrDefault(Color.WHITE, style?.optionBackgroundColor),
            textColor = textColor,
            showDetail = style?.optionShowCancelText ?: true,
            showDuration = style?.optionShowNumberingTitles ?: false,
            placeholderCardColor = parseColorOrDefault(DEFAULT_ACCENT, style?.optionPremiumBackgroundColor),
            placeholderTextColor = parseColorOrDefault(Color.WHITE, style?.optionPremiumTextColor),
            placeholderTitle = text(style?.optionPremiumTitleResource, R.string.rap_premium_title),
            placeholderSubtitle = text(style?.optionPremiumTextResource, R.string.rap_premium_text),
            placeholderDetail = text(style?.optionPremiumClickTextResource, R.string.rap_premium_click),
        )
    }

    /**
     * A resolved id of 0 counts as not found and is replaced by default, so a missing or
     * misspelled name falls back to the built-in resource.
     */
    private fun resource(name: String?, type: String, default: Int): Int =
        getResourceId(context, name, type).takeIf { it != 0 } ?: default

    /**
     * Resolves the name as a "string" resource first, so an unknown name loads the default text
     * and never an invalid id.
     */
    private fun text(name: String?, default: Int): String =
        context.getString(resource(name, "string", default))

    private companion object {
        const val KEY_CONFIG = "remove_ads_popup_ui_configs"
        // Parsed once, when the companion is first used, and shared by every fallback.
        val DEFAULT_TEXT = Color.parseColor("#212121")
        val DEFAULT_ACCENT = Color.parseColor("#1E88E5")
    }
}

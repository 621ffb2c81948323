package com.zalrotra.model

/**
 * One downloadable weather background, as listed in the remote-config JSON and read by Gson.
 * The background lives in the asset pack [moduleName]; its files start with [assetPrefix].
 * Colours are ARGB ints used for the card shown in the selection grid.
 */
data class BackgroundInfo(
    val themeId: Int = 0,
    val packageName: String = "",
    val moduleName: String = "",
    val assetPrefix: String = "",
    val version: Int = 1,
    val footerText: String = "",
    val previewImage: String? = null,
    val previewVideoUrl: String? = null,
    val isRequiresPremium: Boolean = false,
    val isAnimated: Boolean = false,
    val isFeatured: Boolean = false,
    val backgroundColor: Int = 0,
    val headerBackColor: Int = 0,
    val headerTextColor: Int = 0,
    val footerBackColor: Int = 0,
    val footerTextColor: Int = 0
)

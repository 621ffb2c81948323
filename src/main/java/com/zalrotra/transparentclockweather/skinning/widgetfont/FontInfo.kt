package com.zalrotra.transparentclockweather.skinning.widgetfont

/**
 * A font the widgets can use.
 *
 * @property fontName what is stored under "fontname": a system family ("sans-serif-light") or
 * the path of a font file in the app's assets ("fonts/x.ttf")
 * @property title the name shown in the font list
 */
data class FontInfo(val fontName: String, val title: String)

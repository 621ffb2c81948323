/*
 * Extension helpers give a TextView the card typeface from RenderData, plus the title, secondary
 * or wind color.
 */
package com.zalrotra.weather.forecast.current

import android.widget.TextView

fun TextView.applyPrimaryText(rd: RenderData) {
    typeface = rd.typeface
    setTextColor(rd.colors.titleColor)
}

fun TextView.applySecondaryText(rd: RenderData) {
    typeface = rd.typeface
    setTextColor(rd.colors.secondaryColor)
}

fun TextView.applyAccentText(rd: RenderData) {
    typeface = rd.typeface
    setTextColor(rd.colors.windColor)
}

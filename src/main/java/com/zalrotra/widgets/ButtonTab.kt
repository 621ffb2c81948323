package com.zalrotra.widgets

import androidx.annotation.DrawableRes

/** One button of a [ButtonTabGroup]: its [id], an optional [title] and an optional [icon] (0 for none). */
data class ButtonTab(
    val id: String,
    val title: String?,
    @DrawableRes val icon: Int,
)

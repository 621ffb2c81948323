/*
 * Wraps one save as a suspend lambda: invoking it passes the bound skin to the model's
 * saveWidgetSkinUseCase.execute.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes

import com.zalrotra.widgets.WidgetSkin

internal class WidgetPreviewViewModelSaveThemeToWidgetSettingsClosure(
    private val model: WidgetPreviewViewModel,
    private val skin: WidgetSkin
) : suspend () -> Unit {

    override suspend fun invoke() {
        model.saveWidgetSkinUseCase.execute(skin)
    }
}

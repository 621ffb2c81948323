package com.zalrotra.transparentclockweather.skinning.widgetthemes

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Reads the widget's preferences into the preview model on the model's scope (see
 * [WidgetPreviewViewModelLoadWidgetDataClosure] for what each argument changes).
 */
fun WidgetPreviewViewModel.loadWidgetData(stateFlag: Int, extraCount: Int): Job =
    viewModelScope.launch(block = WidgetPreviewViewModelLoadWidgetDataClosure(this, stateFlag, extraCount))

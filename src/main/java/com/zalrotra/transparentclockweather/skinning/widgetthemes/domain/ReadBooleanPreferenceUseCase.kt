package com.zalrotra.transparentclockweather.skinning.widgetthemes.domain

import com.zalrotra.domain.base.UseCase
import com.zalrotra.utilities.Prefs
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/** Reads a widget's boolean preference, falling back to the default given in the request. */
class ReadBooleanPreferenceUseCase @Inject constructor(
    private val prefs: Prefs
) : UseCase<PrefBooleanData, Boolean>(Dispatchers.IO) {

    /**
     * Arguments are widget, key and default; the default is returned when the widget has no value
     * for the key.
     */
    override suspend fun execute(parameters: PrefBooleanData): Boolean =
        prefs.getBoolean(parameters.widgetId, parameters.key, parameters.default)
}

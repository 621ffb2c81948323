package com.zalrotra.transparentclockweather.skinning.widgetthemes.domain

import com.zalrotra.domain.base.UseCase
import com.zalrotra.utilities.Prefs
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/** Reads a widget's string preference, falling back to the default given in the request. */
class ReadStringPreferenceUseCase @Inject constructor(
    private val prefs: Prefs
) : UseCase<PrefStringData, String>(Dispatchers.IO) {

    /**
     * The request's default is returned when the widget has no value for the key.
     */
    override suspend fun execute(parameters: PrefStringData): String =
        prefs.getString(parameters.widgetId, parameters.key, parameters.default)
}

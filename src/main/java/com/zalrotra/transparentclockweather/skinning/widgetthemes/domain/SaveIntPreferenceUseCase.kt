/*
 * Writes one per-widget int preference through Prefs on the IO dispatcher.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes.domain

import com.zalrotra.domain.base.UseCase
import com.zalrotra.utilities.Prefs
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/** Stores [PrefIntData.value] under the widget's key. */
class SaveIntPreferenceUseCase @Inject constructor(
    private val prefs: Prefs
) : UseCase<PrefIntData, Unit>(Dispatchers.IO) {

    override suspend fun execute(parameters: PrefIntData) {
        // The arguments go widget, value, key, the same order that ReadIntPreferenceUseCase passes
        // to getInt.
        prefs.setInt(parameters.widgetId, parameters.value, parameters.key)
    }
}

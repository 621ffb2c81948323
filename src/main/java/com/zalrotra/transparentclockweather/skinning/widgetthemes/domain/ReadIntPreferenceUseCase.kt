package com.zalrotra.transparentclockweather.skinning.widgetthemes.domain

import com.zalrotra.domain.base.UseCase
import com.zalrotra.utilities.Prefs
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/** Reads a widget's int preference; [PrefIntData.value] is the default when it is unset. */
class ReadIntPreferenceUseCase @Inject constructor(
    private val prefs: Prefs
) : UseCase<PrefIntData, Int>(Dispatchers.IO) {

    /**
     * Prefs.getInt takes the default before the key, unlike getBoolean and getString.
     */
    override suspend fun execute(parameters: PrefIntData): Int =
        prefs.getInt(parameters.widgetId, parameters.value, parameters.key)
}

package com.zalrotra.transparentclockweather.skinning.widgetthemes.domain

import android.content.Context
import com.zalrotra.domain.base.UseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/**
 * Reads the string array resource of the app named by the parameter (e.g. "skin_3"). A name with
 * no such array gives no data.
 */
class GetStringArrayFromResourcesUseCase @Inject constructor(
    @ApplicationContext private val context: Context
) : UseCase<String, Array<String>>(Dispatchers.IO) {

    override suspend fun execute(parameters: String): Array<String>? {
        val resources = context.resources
        // getIdentifier returns 0 for an unknown name. That case gives null instead of a
        // Resources.NotFoundException from getStringArray.
        val id = resources.getIdentifier(parameters, "array", context.packageName)
        if (id == 0) return null
        return resources.getStringArray(id)
    }
}

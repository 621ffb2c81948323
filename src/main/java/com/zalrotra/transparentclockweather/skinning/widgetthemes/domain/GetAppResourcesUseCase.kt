package com.zalrotra.transparentclockweather.skinning.widgetthemes.domain

import android.content.Context
import android.content.res.Resources
import com.zalrotra.domain.base.UseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/** Gives the resources of the app's own package, where the skin definitions live. */
class GetAppResourcesUseCase @Inject constructor(
    @ApplicationContext private val context: Context
) : UseCase<Unit, Resources>(Dispatchers.IO) {

    /**
     * getResourcesForApplication throws NameNotFoundException when the package is not found. This
     * runs on the IO dispatcher.
     */
    override suspend fun execute(parameters: Unit): Resources =
        context.packageManager.getResourcesForApplication(context.packageName)
}

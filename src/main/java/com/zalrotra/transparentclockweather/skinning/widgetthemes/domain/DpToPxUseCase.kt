/*
 * Converts a dp length to whole pixels on the Default dispatcher, scaling by the application
 * context's display density.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes.domain

import android.content.Context
import android.util.TypedValue
import com.zalrotra.domain.base.UseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers

/** Converts a length in dp to whole pixels for the device's display density. */
class DpToPxUseCase @Inject constructor(
    @ApplicationContext private val context: Context
) : UseCase<Int, Int>(Dispatchers.Default) {

    /**
     * applyDimension multiplies by the density in displayMetrics and roundToInt rounds the result,
     * so 10 dp at density 2.75 gives 27.5, returned as 28.
     */
    override suspend fun execute(parameters: Int): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            parameters.toFloat(),
            context.resources.displayMetrics
        ).roundToInt()
}

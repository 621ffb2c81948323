package com.zalrotra.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.os.Build
import com.zalrotra.domain.base.Result
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException

/**
 * Lists the widgets this app can pin: one built-in, free skin per home screen widget provider of
 * the app, ordered by size. The result is a [Result.Error] when the providers can't be read.
 */
class GetWidgetsUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val prefs: Prefs,
    private val appSettings: AppSettings,
) {

    suspend fun execute(parameters: Unit): Result<List<WidgetSkin>> = withContext(Dispatchers.IO) {
        try {
            Result.Success(loadWidgets())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.d(e)
            Result.Error(e)
        }
    }

    private fun loadWidgets(): List<WidgetSkin> {
        val packageManager = context.packageManager
        return AppWidgetManager.getInstance(context).installedProviders
            .filter { it.provider.packageName == context.packageName }
            .map { info ->
                WidgetSkin(
                    context = context,
                    prefs = prefs,
                    appSettings = appSettings,
                    title = info.loadLabel(packageManager) ?: info.provider.shortClassName,
                    previewImageFilename = resourceName(info.previewImage),
                    widgetType = columns(info),
                    widthCells = rows(info),
                    provider = info.provider.className,
                    packageName = info.provider.packageName,
                    _themeLayoutId = "",
                    themeIsBuiltIn = true,
                    themePremium = false,
                )
            }
            .sortedWith(compareBy({ it.widgetType }, { it.widthCells }, { it.title }))
    }

    /** The entry name of a resource id, or "" when there is none. */
    private fun resourceName(resId: Int): String {
        if (resId == 0) return ""
        return try {
            context.resources.getResourceEntryName(resId)
        } catch (e: Exception) {
            ""
        }
    }

    private fun columns(info: AppWidgetProviderInfo): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && info.targetCellWidth > 0) {
            return info.targetCellWidth
        }
        return cells(info.minWidth)
    }

    private fun rows(info: AppWidgetProviderInfo): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && info.targetCellHeight > 0) {
            return info.targetCellHeight
        }
        return cells(info.minHeight)
    }

    /** Home screen cells for a minimum size in pixels: a widget of n cells is 70 * n - 30 dp. */
    private fun cells(sizePx: Int): Int {
        val dp = sizePx / context.resources.displayMetrics.density
        return maxOf(1, ((dp + 30) / 70).toInt())
    }
}

package com.zalrotra.transparentclockweather.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.zalrotra.AppConfig
import com.zalrotra.config.RcHelper
import com.zalrotra.utilities.Prefs
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import timber.log.Timber

/**
 * Base of every home-screen widget provider. Each subclass names its provider class and its
 * widget type code; all rendering is done by [WidgetUpdateWorker], which this class enqueues for
 * the placed instances of the subclass.
 */
abstract class WidgetBase : AppWidgetProvider() {

    /**
     * Dependencies are looked up from the singleton component on every access, not injected into
     * fields.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface WidgetBaseDependencies {
        fun prefs(): Prefs
        fun appConfig(): AppConfig
        fun rcHelper(): RcHelper
    }

    /**
     * Set at the start of every callback. The dependency getters throw IllegalStateException while
     * it is still null.
     */
    private var appContext: Context? = null

    private val dependencies: WidgetBaseDependencies
        get() = EntryPointAccessors.fromApplication(
            checkNotNull(appContext) { "WidgetBase used before onReceive" },
            WidgetBaseDependencies::class.java
        )

    val appConfig: AppConfig
        get() = dependencies.appConfig()

    val rcHelper: RcHelper
        get() = dependencies.rcHelper()

    fun getPrefs(): Prefs = dependencies.prefs()

    /** The provider class, used to list this widget's placed instances. */
    abstract fun getWidgetClass(): Class<*>

    /** The widget type code (for example 41 or 511) the worker renders with. */
    abstract fun getWidgetCode(): Int

    override fun onReceive(context: Context, intent: Intent) {
        // Set before super.onReceive, since the callbacks that call dispatches read the
        // dependencies.
        appContext = context.applicationContext
        super.onReceive(context, intent)
        val action = intent.action ?: return
        // super.onReceive has already turned these into onUpdate and the other callbacks. Going on
        // here would enqueue a second run.
        if (action in standardActions) return
        // App broadcasts (WidgetUtils.sendUpdateBroadcast) carry their own action and the ids
        // to refresh; without ids every placed instance of this provider is refreshed.
        val ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
            ?.takeIf { it.isNotEmpty() }
            ?: AppWidgetManager.getInstance(context)
                .getAppWidgetIds(ComponentName(context, getWidgetClass()))
        enqueueUpdate(context, ids)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appContext = context.applicationContext
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        enqueueUpdate(context, appWidgetIds)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        appContext = context.applicationContext
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // The size is saved before the worker is enqueued, so the render reads the new size.
        WidgetConstants.saveWidgetSizePrefs(getPrefs(), appWidgetId, newOptions)
        enqueueUpdate(context, intArrayOf(appWidgetId))
    }

    /**
     * Enqueues one worker run for the given ids. A newer request for the same type and ids
     * replaces a pending one, so bursts of broadcasts render once.
     */
    private fun enqueueUpdate(context: Context, appWidgetIds: IntArray) {
        // No ids, for example when no instance is placed, means nothing is scheduled.
        if (appWidgetIds.isEmpty()) return
        val widgetType = getWidgetCode()
        Timber.d("[wdg] enqueue update, type = $widgetType, ids = ${appWidgetIds.joinToString()}")
        val request = OneTimeWorkRequestBuilder<WidgetUpdateWorker>()
            .setInputData(workDataOf("widgetType" to widgetType, "widgetIds" to appWidgetIds))
            .build()
        // For type 41 and ids [3, 7] the name is "widget_update_41_3_7". REPLACE cancels an
        // earlier run with that name. The same ids in another order get a different name.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "widget_update_${widgetType}_${appWidgetIds.joinToString("_")}",
            ExistingWorkPolicy.REPLACE,
            request
        )
    }

    private companion object {
        /**
         * Actions that super.onReceive turns into the standard callbacks. Any other action is
         * treated as an app refresh broadcast.
         */
        val standardActions = setOf(
            AppWidgetManager.ACTION_APPWIDGET_UPDATE,
            AppWidgetManager.ACTION_APPWIDGET_DELETED,
            AppWidgetManager.ACTION_APPWIDGET_ENABLED,
            AppWidgetManager.ACTION_APPWIDGET_DISABLED,
            AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED,
            AppWidgetManager.ACTION_APPWIDGET_RESTORED,
        )
    }
}

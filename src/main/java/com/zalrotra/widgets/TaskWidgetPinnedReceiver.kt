/*
 * Handles the broadcast the launcher sends back after pinning a widget. It tracks an event, stores
 * the widget's layout id in prefs under a key built from the widget id, and for skin ids of 33 and
 * up looks up a matching skin on a background coroutine. That coroutine stores the skin, records
 * premium layouts and may switch the weather icon theme. Finally it logs an analytics event and
 * shows a toast. getLaunchIntent builds the intent that carries the skin and layout ids.
 */
package com.zalrotra.widgets

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.domain.base.dataOrNull
import com.zalrotra.domain.base.launchCoroutine
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.R
import dagger.hilt.android.AndroidEntryPoint
import android.content.BroadcastReceiver
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import net.elrilin.adjust.AdjustEventToken
import net.elrilin.adjust.AdjustManager
import app.listeners.TextFormatter

@AndroidEntryPoint(BroadcastReceiver::class)
class TaskWidgetPinnedReceiver : Hilt_TaskWidgetPinnedReceiver() {

    companion object {
        /**
         * The broadcast sent back once the launcher has pinned a widget; the launcher adds the new
         * widget's id as "appWidgetId".
         */
        fun getLaunchIntent(context: Context, skinId: Int, layoutId: String): Intent =
            Intent(context, TaskWidgetPinnedReceiver::class.java)
                .putExtra("WIDGET_SKIN_ID_", skinId)
                .putExtra("WIDGET_LAYOUT_ID_", layoutId)
    }

    @Inject
    lateinit var gaHelper: GaHelper

    @Inject
    lateinit var prefs: Prefs

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var getWidgetsUseCase: GetWidgetsUseCase

    @Inject
    lateinit var saveWidgetSkinUseCase: SaveWidgetSkinUseCase

    @Inject
    lateinit var adjustManager: AdjustManager

    /**
     * Work launched here runs on the Default dispatcher and is not tied to onReceive returning.
     * The SupervisorJob keeps one failing coroutine from cancelling others.
     */
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base class injects the lateinit fields in onReceive, so this call must come
        // before any of them is used.
        super.onReceive(context, intent)

        // Tracked on every broadcast, even one without extras.
        adjustManager.trackEvent(AdjustEventToken.add_home_screen_widget.token, emptyMap())

        intent.extras?.apply {
            // A missing id reads as 0. The layout key is still written then, with an empty string
            // if the layout id is also missing.
            val widgetId = getInt("appWidgetId")
            val widgetLayoutId = getString("WIDGET_LAYOUT_ID_")
            val widgetSkinId = getInt("WIDGET_SKIN_ID_", 0)

            prefs.putString(
                TextFormatter.concatStringInt("WIDGET_ID_", widgetId),
                widgetLayoutId ?: ""
            )

            // Skins and icon themes are stored only for a positive widget id and a non-empty
            // layout id.
            if (widgetId > 0 && !widgetLayoutId.isNullOrEmpty()) {
                appConfig.load()

                when {

                    // Skin ids below 33 fall through, so only the layout id is recorded for them.
                    widgetSkinId >= 33 -> {
                        launchCoroutine(scope) {
                            // Picks the first skin whose defaultTextColor equals the skin id. A
                            // failed lookup or no match ends the coroutine without storing
                            // anything.
                            val widgetSkins = dataOrNull(getWidgetsUseCase.execute(Unit))
                                ?.firstOrNull { it.defaultTextColor == widgetSkinId }
                                ?: return@launchCoroutine

                            prefs.putInt(widgetSkinId, "WIDGET_SKIN_ID_$widgetId")
                            if (widgetSkins.isThemePremium) {
                                prefs.putString(
                                    TextFormatter.concatStringInt("WIDGET_PREMIUM_", widgetId),
                                    widgetLayoutId
                                )
                            }

                            // Links the skin record to this widget before it is saved.
                            widgetSkins.widgetId = widgetId
                            saveWidgetSkinUseCase.execute(widgetSkins)

                            // change icons set according to theme
                            if (widgetSkins.iconId.isNotEmpty()) {
                                prefs.putString("weatherIconsTheme", "${widgetSkins.iconId}")
                                prefs.putString(
                                    "weatherIconPackageName",
                                    widgetSkins.packageName
                                )
                                prefs.putBoolean(
                                    "weatherIconsIsPremium",
                                    widgetSkins.showIcon
                                )
                                prefs.putString(
                                    "weatherIconsModuleName",
                                    widgetSkins.iconModuleName
                                )
                            }
                        }
                    }

                }
            }

            // Logged whether or not the guard passed, so widgetLayoutId may be null here.
            gaHelper.logEvent(
                "pin_widget",
                "item_id",
                widgetLayoutId
            )

            with(
                Toast.makeText(
                    context,
                    context.resources.getString(R.string.tt_widget_pin_success_title), Toast.LENGTH_SHORT
                )
            ) {
                show()
            }
        }
    }
}

package com.zalrotra.platform

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.google.android.play.core.assetpacks.AssetPackManager
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import app.listeners.AssetPackDownloadListener
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import timber.log.Timber

/**
 * Downloads Play asset packs with a progress notification that has a cancel action
 * ([DownloadNotificationReceiver]); [AssetPackDownloadListener] turns the pack states into the
 * notification, [flow] emissions and the caller's callback.
 */
@Singleton
class AssetPacksInstallerImpl @Inject constructor(@ApplicationContext private val context: Context) {

    val assetPackManager: AssetPackManager = AssetPackManagerFactory.getInstance(context)

    /** Progress notification of the running download; built on its first progress update. */
    var notification: NotificationCompat.Builder? = null

    /** The cancel action of [notification]. */
    var pendingIntent: PendingIntent? = null

    /** Progress, completion and failure of every download. */
    val flow = MutableSharedFlow<InstallState>(extraBufferCapacity = 16)

    private val requestedPacks = mutableSetOf<String>()

    /**
     * Downloads the packs; [title] is the notification title and [listener] gets every state. The
     * activity is held weakly, for the Wi-Fi confirmation.
     */
    fun install(activity: Activity, title: String, packNames: List<String>, listener: (InstallState) -> Unit) {
        Timber.d("[packs] installing %s", packNames)
        // Reset so the next progress update builds a new notification with this call's title.
        notification = null
        // Names add up across calls, so cancelDownloads covers every pack asked for since the last
        // cancel.
        requestedPacks.addAll(packNames)
        // Each call registers another listener. Only cancelDownloads removes them, through
        // clearListeners.
        assetPackManager.registerListener(
            AssetPackDownloadListener(WeakReference(activity), this, title, listener)
        )
        // The listener is registered before fetch, so no early state is missed.
        assetPackManager.fetch(packNames)
    }

    /** Cancels the requested downloads, drops their listeners and removes the notification. */
    fun cancelDownloads() {
        if (requestedPacks.isNotEmpty()) {
            // A copy is passed, because the set is cleared right after.
            assetPackManager.cancel(requestedPacks.toList())
            requestedPacks.clear()
        }
        // Listeners are cleared even when no pack was requested.
        assetPackManager.clearListeners()
        notification = null
        clearNotification(context)
    }

    companion object {
        /** Id of the download notification (the general notification id). */
        private const val NOTIFICATION_ID = 2152

        /** Removes the download notification; does nothing without a context. */
        @JvmStatic
        fun clearNotification(context: Context?) {
            // A null context makes this a no-op.
            context ?: return
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .cancel(NOTIFICATION_ID)
        }
    }
}

/*
 * Turns Play asset pack state updates into progress and result notifications, and reports each
 * result as InstallState values to the installer's flow and to the supplied callback. Each update
 * is dispatched on its status. Downloading builds one shared notification on the installer and
 * then refreshes its percentage. Completion and failure post a new notification, and cancellation
 * clears it. The installer holds the notification and its cancel PendingIntent between calls, so
 * later updates reuse them. The activity is held only weakly; once it is gone, the steps that
 * check for a context are skipped.
 */
package app.listeners

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.zalrotra.platform.AssetPacksInstallerImpl
import com.zalrotra.platform.DownloadNotificationReceiver
import com.zalrotra.platform.InstallState
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.NotificationUtilities
import com.google.android.play.core.assetpacks.AssetPackState
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener
import com.google.android.play.core.assetpacks.model.AssetPackStatus
import java.lang.ref.WeakReference
import timber.log.Timber

class AssetPackDownloadListener(
    private val activityRef: WeakReference<*>,
    private val installer: AssetPacksInstallerImpl,
    private val title: String,
    private val listener: (InstallState) -> Unit
) : AssetPackStateUpdateListener {

    override fun onStateUpdate(state: AssetPackState) {
        Timber.Forest.d("state: $state")

        // The activity may already have been collected; both context values are then null, and the
        // notification steps below that check for null are skipped.
        val context = activityRef.get() as Activity?
        val appContext = context?.applicationContext

        val status = state.status()

        // Statuses without a branch here, such as PENDING or TRANSFERRING, fall through and do
        // nothing.
        when (status) {
            // Asks the asset pack manager to show its cellular-data confirmation, but only while
            // the activity is still alive.
            AssetPackStatus.WAITING_FOR_WIFI -> {
                (activityRef.get() as Activity?)?.let { activity ->
                    installer.assetPackManager.showCellularDataConfirmation(activity)
                }
            }

            AssetPackStatus.DOWNLOADING -> {
                // Multiplies before dividing so that integer division still yields a percentage:
                // 25,000 of 100,000 bytes gives 2,500,000 / 100,000 = 25. A zero total throws on
                // Long division and is caught, which reports 0.
                val downloaded = try {
                    (state.bytesDownloaded() * 100 / state.totalBytesToDownload()).toInt()
                } catch (e: Exception) { 0 }

                // The notification and its cancel intent are built once and kept on the installer;
                // later DOWNLOADING updates skip this block and only change the text.
                if (installer.notification == null && appContext != null) {
                    val cancelIntent = Intent(appContext, DownloadNotificationReceiver::class.java).apply {
                        action = "${appContext?.packageName}.ACTION_CANCEL_DOWNLOAD"
                    }

                    // Recent Android versions require a mutability flag such as FLAG_IMMUTABLE on
                    // a PendingIntent; FLAG_UPDATE_CURRENT reuses the existing broadcast for
                    // request code 0 instead of creating another.
                    installer.pendingIntent = PendingIntent.getBroadcast(
                        appContext,
                        0,
                        cancelIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    installer.notification = NotificationUtilities.show(
                        appContext,
                        title,
                        "$downloaded%",
                        installer.pendingIntent,
                        true
                    )
                }

                // Each update reposts under the same fixed id, so the system replaces the previous
                // progress text rather than stacking notifications.
                val notification = installer.notification
                val content = "$downloaded%"

                notification?.setContentText(content)
                notification?.let {
                    if (appContext != null) {
                        (appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                            2152,
                            it.build()
                        )
                    }
                }
                // The installer's flow and the callback receive the same percentage.
                installer.flow.tryEmit(InstallState.Downloading(downloaded))
                listener(InstallState.Downloading(downloaded))
            }

            AssetPackStatus.COMPLETED -> {
                val title = appContext?.getString(R.string.download_finished) ?: "Download finished"
                // The local title above shadows the property, so this.title is the notification
                // heading and the local value is its text.
                NotificationUtilities.show(appContext, this.title, title, null, false)
                installer.flow.tryEmit(InstallState.Downloaded(listOf(state.name())))
                listener(InstallState.Downloaded(listOf(state.name())))
            }

            AssetPackStatus.FAILED, AssetPackStatus.UNKNOWN -> {
                // Request failed. Notify user.
                val errorText = "AssetPacksManager ${state.errorCode()}"
                Timber.Forest.d(errorText)
                val title = appContext?.getString(R.string.download_error) ?: "Download failed"
                NotificationUtilities.show(appContext, this.title, title, null, false)
                installer.flow.tryEmit(InstallState.Failed(state.errorCode()))
                listener(InstallState.Failed(state.errorCode()))
                // Removes the registered state listeners, this one included, so no further updates
                // arrive after a failure.
                installer.assetPackManager.clearListeners()
            }

            AssetPackStatus.CANCELED -> {
                // Cancellation reaches only the callback; nothing is emitted to the installer's
                // flow.
                AssetPacksInstallerImpl.clearNotification(appContext)
                listener(InstallState.Canceled)
                installer.assetPackManager.clearListeners()
            }

            // A pack reported as not installed only removes any progress notification.
            AssetPackStatus.NOT_INSTALLED -> {
                AssetPacksInstallerImpl.clearNotification(appContext)
            }
        }
    }
}

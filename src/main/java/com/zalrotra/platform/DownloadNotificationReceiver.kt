package com.zalrotra.platform

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The cancel action of the asset pack download notification ("<package>.ACTION_CANCEL_DOWNLOAD"):
 * cancels the running downloads and removes the notification.
 */
@AndroidEntryPoint(BroadcastReceiver::class)
class DownloadNotificationReceiver : Hilt_DownloadNotificationReceiver() {

    @Inject
    lateinit var installer: AssetPacksInstallerImpl

    override fun onReceive(context: Context, intent: Intent) {
        // Hilt injects installer in super.onReceive. Reading it before this call would throw,
        // since it is lateinit.
        super.onReceive(context, intent)
        // Only the package-prefixed cancel action acts; any other action is ignored.
        if (intent.action == "${context.packageName}.ACTION_CANCEL_DOWNLOAD") {
            installer.cancelDownloads()
        }
    }
}

/*
 * Hilt-injected Firebase messaging service that passes push payloads and tokens to an injected
 * AdjustManager. On creation it asks Firebase for the current token and hands the result to an
 * FcmTokenListener built with this service. Tokens refreshed later arrive through onNewToken and
 * go to setPushToken.
 */
package com.evvedor

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import net.elrilin.adjust.AdjustManager

import app.listeners.FcmTokenListener

@AndroidEntryPoint(FirebaseMessagingService::class)
class MyFirebaseMessagingService : Hilt_MyFirebaseMessagingService() {
    @Inject
    lateinit var adjustManager: AdjustManager

    override fun onCreate() {
        super.onCreate()
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            FcmTokenListener(this))
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // A message with an empty data map, such as a notification-only push, is not passed to
        // processPushData.
        if (remoteMessage.data.isNotEmpty()) {
            adjustManager.processPushData(remoteMessage.data)
        }

        remoteMessage.notification?.let {
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        adjustManager.setPushToken(token)
    }

    companion object {
        @JvmField
        val defaultFlags: Int = 0
    }
}

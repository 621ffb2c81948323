package com.zalrotra.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Logs incoming messages only; nothing is shown to the user.
 */
public class FirebaseMsgService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("firebase", "[not] Received notification");
        Log.d("firebase", "[not] From: " + remoteMessage.getFrom());
        StringBuilder message = new StringBuilder("[not] Notification Message Body: ");
        // getNotification() builds the notification part from the message data on first use; a
        // data-only message has none and logs a null body.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Log.d("firebase", message.append(notification != null ? notification.getBody() : null).toString());
    }
}

package com.zalrotra.services;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.a_2;
import com.google.firebase.messaging.c;

/**
 * Logs incoming messages only; nothing is shown to the user.
 */
public class FirebaseMsgService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("firebase", "[not] Received notification");
        Log.d("firebase", "[not] From: " + remoteMessage.b.getString("from"));
        StringBuilder message = new StringBuilder("[not] Notification Message Body: ");
        // lazily build the notification part from the message data
        if (remoteMessage.c == null && c.a(remoteMessage.b)) {
            remoteMessage.c = new a_2(remoteMessage.b, (byte) 0);
        }
        Log.d("firebase", message.append(remoteMessage.c.a).toString());
    }
}

/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served by any
 * registry): written from the app's FoodAppMessagingService, which overrides
 * onMessageReceived(RemoteMessage). Starting the service with an intent delivers one message:
 * - the extras "gcm.notification.title" and "gcm.notification.body" (Strings) make the
 *   message's Notification (present when at least one of them is given, else null);
 * - every other String extra goes into the data map (getData()); other extras are ignored.
 * A start without an intent or without extras delivers nothing. Binding is not supported.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    /** Extra key read as the notification's title. */
    private static final String EXTRA_NOTIFICATION_TITLE = "gcm.notification.title";
    /** Extra key read as the notification's body. */
    private static final String EXTRA_NOTIFICATION_BODY = "gcm.notification.body";

    /** Called once per delivered message; empty here, overridden by the app. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            // Runs on the main thread here; Firebase calls it off the main thread.
            onMessageReceived(toMessage(intent.getExtras()));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("deprecation")
    private static RemoteMessage toMessage(Bundle extras) {
        Map<String, String> data = new HashMap<String, String>();
        String title = null;
        String body = null;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!(value instanceof String)) {
                continue;
            }
            if (EXTRA_NOTIFICATION_TITLE.equals(key)) {
                title = (String) value;
            } else if (EXTRA_NOTIFICATION_BODY.equals(key)) {
                body = (String) value;
            } else {
                // Other gcm. keys land in data here; Firebase's getData() drops them.
                data.put(key, (String) value);
            }
        }
        RemoteMessage.Notification notification = null;
        if (title != null || body != null) {
            notification = new RemoteMessage.Notification(title, body);
        }
        return new RemoteMessage(data, notification);
    }
}

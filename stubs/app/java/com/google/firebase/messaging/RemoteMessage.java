/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (not served by any registry): written
 * from the app's FoodAppMessagingService, which reads getData() and getNotification() with its
 * getTitle()/getBody(). Built by the FirebaseMessagingService stand-in from a start intent's
 * extras.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Only data and notification here; Firebase's RemoteMessage also carries sender, message id and
 * more.
 */
public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = Collections.unmodifiableMap(new HashMap<String, String>(data));
        this.notification = notification;
    }

    /** The data payload: key/value pairs, never null (empty when there is none). */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null when the message has none. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** The title, or null when only a body was sent. */
        public String getTitle() {
            return title;
        }

        /** The body, or null when only a title was sent. */
        public String getBody() {
            return body;
        }
    }
}

/*
 * Handles incoming push messages only by logging them; nothing is shown to the user or stored.
 */
package www.natefood.com.Common.Notification;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FoodAppMessagingService extends FirebaseMessagingService {
    @SuppressLint("LongLogTag")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        //Check if message contains a data payload
        if (remoteMessage.getData().size() > 0) {
            Log.e("recevingappilcationmessage", "Data Payload: " + remoteMessage.getData().toString());
            try {
                String title, body;
                // getNotification() is null when the message has no notification part, and the
                // resulting exception is caught below and only logged. A message with a
                // notification part but no data never reaches this block.
                body   = remoteMessage.getNotification().getBody();
                title  = remoteMessage.getNotification().getTitle();
                Log.e("body: ", body);
                Log.e("title: ", title);
            } catch (Exception e) {
                Log.e("recevingappilcationmessage", "Exception: " + e.getMessage());
            }
        }
    }
}

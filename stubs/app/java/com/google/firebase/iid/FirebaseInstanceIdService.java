/*
 * Stand-in for Firebase Instance ID's FirebaseInstanceIdService (not served by any registry):
 * written from the app's FoodAppFirebaseInstanceIdService, which overrides onTokenRefresh().
 * Starting the service (startService / onStartCommand) stands for "the token was refreshed":
 * it calls onTokenRefresh() once per start. Binding is not supported (onBind returns null).
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called on each start of the service; empty here, overridden by the app. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

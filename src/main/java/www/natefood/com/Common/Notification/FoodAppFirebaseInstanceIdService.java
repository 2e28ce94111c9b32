/*
 * Receives token-refresh callbacks from Firebase Instance ID, announces the refresh with a
 * broadcast and hands the new token to the shared FcmTokenStore for saving.
 */
package www.natefood.com.Common.Notification;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FoodAppFirebaseInstanceIdService extends FirebaseInstanceIdService {

    // Reads the current token, broadcasts the refresh and stores the token
    @Override
    public void onTokenRefresh() {
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("REFRESHED",refreshToken);

        // The intent carries only the action fcmbroadcasttoken; the token itself travels through
        // the store, not through the broadcast.
        Intent intent = new Intent("fcmbroadcasttoken");
        getApplicationContext().sendBroadcast(intent);

        storeToken(refreshToken);
        Log.e("", refreshToken+"");

    }

    private void storeToken(String token) {
        FcmTokenStore.getInstance(getApplicationContext()).saveToken(token);

    }
}

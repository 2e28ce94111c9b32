/*
 * Persists the push-messaging token in a private SharedPreferences file under the key fcmtoken and
 * reads it back. getInstance keeps one instance, built from the first context passed. The static
 * appContext that the constructor sets is what both saveToken and the static getToken read, so a
 * store must be constructed before getToken is called. saveToken writes with apply, which returns
 * before the write reaches disk.
 */
package www.natefood.com.Common.Notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class FcmTokenStore {

    private static Context appContext;
    private static FcmTokenStore instance;

    public FcmTokenStore(Context context) {
        appContext = context;
    }

    public static synchronized FcmTokenStore getInstance(Context context) {
        if (instance == null) {
            instance = new FcmTokenStore(context);
        }
        return instance;
    }

    /**
     * Save FCM token to preference
     *
     * @param token new FCM token
     * @return always {@code true}
     */
    public boolean saveToken(String token) {
        Log.i("abc",token+"");
        SharedPreferences fcmPreferences = appContext.getSharedPreferences("SOULITAIRE", Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = fcmPreferences.edit();

        editor.putString("fcmtoken", token);
        editor.apply();

        return true;
    }

    public static String getToken() {
        String token = null;

        SharedPreferences fcmPreferences = appContext.getSharedPreferences("SOULITAIRE", Context
                .MODE_PRIVATE);
       // Returns null when no token has been saved yet.
       token = fcmPreferences.getString("fcmtoken", null);

        return token;
    }
}

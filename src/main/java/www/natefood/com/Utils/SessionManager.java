/*
 * Stores the login session in the private shared preferences file named "user": a user id, a token
 * string and a logged-in flag. Every setter writes through the one shared editor and commits at
 * once, so each value is saved before the call returns. Both logout methods clear the whole file
 * before opening a login screen in a new task.
 */
package www.natefood.com.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import www.natefood.com.Common.LoginActivity;
import www.natefood.com.DeliveryBoy.Activities.DeliveryBoyLoginActivity;

public class SessionManager {

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Context context;
    int mode = Context.MODE_PRIVATE;

    public SessionManager(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("user", mode);
        editor = preferences.edit();
        editor.commit();
    }

    public void setUserId(long UserId) {
        editor.putLong("UserId", UserId);
        editor.commit();
    }

    public void logoutToLogin(Context context) {
        // Clears every key, including the user id and the token, not only the logged-in flag.
        editor.clear();
        editor.commit();

        Intent intent = new Intent(context, LoginActivity.class);
        // The new-task flag is needed because the context passed in need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public void setOauthToken(String token) {
        editor.putString("oauth", token);
        editor.commit();
    }

    public void setLoggedIn(boolean loggedIn) {
        editor.putBoolean("UserLoggedIn", loggedIn);
        editor.commit();
    }

    public boolean isLoggedIn() {
        // Returns false when the flag was never set, or after a logout has cleared it.
        return preferences.getBoolean("UserLoggedIn", false);
    }

    public String getOauthToken() {
        return preferences.getString("oauth", "");
    }

    //delivery boy
    public void logoutToDeliveryBoyLogin(Context context) {
        editor.clear();
        editor.commit();

        Intent intent = new Intent(context, DeliveryBoyLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public long getUserId() {
        // Returns 0 when no user id is stored, so a caller cannot tell that case from a stored id
        // of 0.
        return preferences.getLong("UserId", 0);
    }


}

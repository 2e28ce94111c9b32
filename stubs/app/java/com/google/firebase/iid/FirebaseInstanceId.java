/*
 * Stand-in for Firebase Instance ID's FirebaseInstanceId (not served by any registry): written
 * from the app's calls getInstance(), getInstanceId() and getToken(). The token is made here
 * once per install ("standin-" plus a random UUID) and kept in the SharedPreferences file
 * "firebase_iid_standin" (key "token") of the context given to FirebaseApp.initializeApp; before
 * that call it is kept in memory only. getInstanceId() answers with an already completed Task
 * of the real, served play-services-tasks library.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFERENCES_NAME = "firebase_iid_standin";
    private static final String TOKEN_KEY = "token";

    private static FirebaseInstanceId instance;

    private String memoryToken;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        // Works before initializeApp, unlike Firebase, whose getInstance throws
        // IllegalStateException then.
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** A completed, successful task whose result carries getToken(). */
    public Task<InstanceIdResult> getInstanceId() {
        InstanceIdResult result = new TokenResult(getToken());
        // Already complete here; Firebase's task may complete later.
        return Tasks.forResult(result);
    }

    /** The push token of this install, made on first use and kept afterwards. */
    public synchronized String getToken() {
        // Never null here, unlike Firebase's getToken().
        Context context = FirebaseApp.getKeptContext();
        if (context == null) {
            if (memoryToken == null) {
                memoryToken = newToken();
            }
            return memoryToken;
        }
        SharedPreferences preferences =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String token = preferences.getString(TOKEN_KEY, null);
        if (token == null) {
            token = memoryToken != null ? memoryToken : newToken();
            preferences.edit().putString(TOKEN_KEY, token).commit();
        }
        memoryToken = token;
        return token;
    }

    private static String newToken() {
        return "standin-" + UUID.randomUUID().toString();
    }

    private static final class TokenResult implements InstanceIdResult {

        private final String token;

        TokenResult(String token) {
            this.token = token;
        }

        @Override
        public String getToken() {
            return token;
        }
    }
}

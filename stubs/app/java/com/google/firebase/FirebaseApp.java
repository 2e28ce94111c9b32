/*
 * Stand-in for Firebase Core's FirebaseApp (not served by any registry): written from the
 * app's one call, FirebaseApp.initializeApp(Context) in FoodAppApplication. It only keeps the
 * application context so the other Firebase stand-ins (FirebaseInstanceId) can store state.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Keeps the application context of the given context and returns the app. Calling it again
     * replaces the kept context (each Robolectric test builds a new application).
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        // Firebase returns the existing default app instead; this stub replaces it.
        instance = new FirebaseApp(appContext);
        return instance;
    }

    /**
     * The context kept by the last initializeApp call, or null when it was never called.
     * Used by the stand-ins in com.google.firebase.iid; the app does not call it.
     */
    public static synchronized Context getKeptContext() {
        return instance == null ? null : instance.applicationContext;
    }
}

/*
 * Application subclass that initializes Firebase once, when the app process starts and before any
 * activity runs.
 */
package www.natefood.com.Utils;

import android.app.Application;

import com.google.firebase.FirebaseApp;

public class FoodAppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);
    }
}

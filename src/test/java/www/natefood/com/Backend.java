package www.natefood.com;

import android.os.Looper;

import java.util.concurrent.Callable;

import natefood.stub.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement once per JVM and points the app at it (natefood.server) before
 * the app's classes load; waits for the answers Retrofit hands to the main looper.
 */
public final class Backend {

    public static final BackendServer server = start();

    private Backend() {
    }

    private static BackendServer start() {
        BackendServer started = BackendServer.start();
        System.setProperty("natefood.server", started.url());
        return started;
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }
}

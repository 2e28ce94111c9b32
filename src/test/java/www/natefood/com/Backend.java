package www.natefood.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import natefood.stub.BackendServer;
import www.natefood.com.Common.LoginActivity;
import www.natefood.com.DeliveryBoy.Activities.DeliveryBoyLoginActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement once per JVM and points the app at it (natefood.server) before
 * the app's classes load; waits for the answers Retrofit hands to the main looper.
 */
public final class Backend {

    /**
     * Built once per JVM when this class first initializes; every test class touches it in a
     * static block for that reason.
     */
    public static final BackendServer server = start();
    /**
     * Shared by all test classes in the JVM, so numbers never repeat within a run.
     */
    private static final AtomicInteger phones = new AtomicInteger();

    private Backend() {
    }

    private static BackendServer start() {
        BackendServer started = BackendServer.start();
        // Set only after the server is up, since its URL is known only then.
        System.setProperty("natefood.server", started.url());
        return started;
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 250 rounds with 20 ms sleeps is about five seconds of sleeping; the idling adds to that.
        for (int i = 0; i < 250; i++) {
            // Runs the work posted to the main looper, where the app's answers land, before each
            // check. A condition that is already true returns without sleeping, so waitUntil(() ->
            // true) just idles once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Gives the network threads time to answer before the next idle.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** A step of a test that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /**
     * Runs that step while requests whose path holds that part get no answer, as when the network
     * drops, and waits for the toast the app shows then (by default its connection toast).
     */
    public static void offline(String path, Step step) throws Exception {
        offline(path, "Please Check Your Internet Connection", step);
    }

    public static void offline(String path, String toast, Step step) throws Exception {
        // Clears earlier toasts so a leftover toast with the same text can't end the wait early.
        ShadowToast.reset();
        server.unreachable = path;
        try {
            step.run();
            waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored even when the step or the wait fails, so later tests still reach that path.
            server.unreachable = null;
        }
    }

    /** Waits until the list on that screen shows at least that many rows; the list. */
    public static RecyclerView waitForRows(Activity screen, int listId, int rows) throws Exception {
        waitUntil(() -> {
            // Looked up on each round because the list can appear only after its fragment
            // attaches.
            RecyclerView list = screen.findViewById(listId);
            return list != null && list.getChildCount() >= rows;
        });
        return screen.findViewById(listId);
    }

    /** The text of that TextView under the given view. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Whether that TextView under the given view is at least as wide as its text needs. */
    public static boolean showsWhole(View parent, int id) {
        TextView view = parent.findViewById(id);
        // False when the view is narrower than its text, for instance when it has not been laid
        // out and its width is 0.
        return view.getWidth() >= view.getPaint().measureText(view.getText().toString());
    }

    /** Posts to the server as the app does (e.g. an order as the place-order screen sends it); its answer. */
    public static String post(String path, String type, String body) throws Exception {
        // Sends directly to the server, not through the app, and blocks until the answer comes.
        Response answer = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse(type), body)).build()).execute();
        // Any status other than 200 fails the test.
        if (answer.code() != 200) {
            throw new AssertionError(path + " answered " + answer.code());
        }
        return answer.body().string();
    }

    /** A phone number no other test uses. */
    public static String newPhone() {
        // A "7" plus nine zero-padded digits gives ten digits; the first call gives 7000000001.
        return "7" + String.format("%09d", phones.incrementAndGet());
    }

    /** A new customer on the server, logged in through LoginActivity: the home screen it opens. */
    public static Activity newCustomer() throws Exception {
        String phone = newPhone();
        // The password must match the one logIn types below.
        server.addUser("Customer " + phone, phone, phone + "@example.com", "secret1");
        return logIn(LoginActivity.class, R.id.user, R.id.pass, phone, "secret1");
    }

    /** Logs in on a login screen as a person does; the next screen, started with its intent. */
    public static Activity logIn(Class<? extends Activity> screen, int userField, int passField,
                                 String user, String password) throws Exception {
        Activity login = Robolectric.buildActivity(screen).setup().get();
        ((TextView) login.findViewById(userField)).setText(user);
        ((TextView) login.findViewById(passField)).setText(password);
        login.findViewById(R.id.login).performClick();
        // The login screen finishes once it moves on to the next screen.
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Starts the next screen with the same intent, so its extras reach it.
        Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // One idle, so work posted during setup runs before the screen is returned.
        waitUntil(() -> true);
        return opened;
    }

    /** A new delivery person on the server, logged in through DeliveryBoyLoginActivity. */
    public static Activity newDeliveryPerson() throws Exception {
        String phone = newPhone();
        server.addDeliveryPerson("Rider " + phone, phone, "secret1");
        return logIn(DeliveryBoyLoginActivity.class, R.id.deliveryuser, R.id.deliverypass, phone, "secret1");
    }
}

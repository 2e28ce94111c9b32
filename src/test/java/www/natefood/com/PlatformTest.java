/*
 * Checks platform pieces with Robolectric: the messaging and token services through their start
 * intents and the logs and broadcasts they leave, MainActivity's retry dialog, DashboardActivity's
 * toolbar and back key, the clearable login field, the bottom bar's scroll behavior, and how order
 * and earning rows format times and draw dividers. Native graphics mode lets tests draw views into
 * bitmaps and compare drawable states. Orders for the row checks are posted straight to the server
 * through Backend, and the screens are reached by logging in.
 */
package www.natefood.com;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import natefood.stub.BackendServer;
import www.natefood.com.Common.LoginActivity;
import www.natefood.com.Common.Notification.FcmTokenStore;
import www.natefood.com.Common.Notification.FoodAppFirebaseInstanceIdService;
import www.natefood.com.Common.Notification.FoodAppMessagingService;
import www.natefood.com.Constant.widgets.FoodAppEditText;
import www.natefood.com.Dashboard.Activitys.DashboardActivity;
import www.natefood.com.DeliveryBoy.Activities.DeliveryBoyLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and token refresh, MainActivity, DashboardActivity and the widgets as screens use them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformTest {

    static {
        // Runs on class load so the shared server's url() call happens before any test.
        Backend.server.url();
    }

    @Test
    public void pushMessageIsLoggedAndADataMessageWithoutNotificationIsCaught() {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "Order Delivered")
                .putExtra("gcm.notification.body", "Your order 1001 has been delivered.")
                .putExtra("orderId", "1001");
        // startCommand hands the intent to the service as if the system had delivered it; the
        // gcm.notification extras are expected back as the title and body, the other extra as the
        // data payload.
        Robolectric.buildService(FoodAppMessagingService.class, push).create().startCommand(0, 1);
        assertEquals("Data Payload: {orderId=1001}", ShadowLog.getLogsForTag("recevingappilcationmessage").get(0).msg);
        assertEquals("Order Delivered", ShadowLog.getLogsForTag("title: ").get(0).msg);
        assertEquals("Your order 1001 has been delivered.", ShadowLog.getLogsForTag("body: ").get(0).msg);

        // Clearing the logs lets the second message's entries be read from index 0 again.
        ShadowLog.reset();
        Intent dataOnly = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("orderId", "1002");
        Robolectric.buildService(FoodAppMessagingService.class, dataOnly).create().startCommand(0, 2);
        assertEquals("Data Payload: {orderId=1002}", ShadowLog.getLogsForTag("recevingappilcationmessage").get(0).msg);
        // A message with no notification part still gets its payload logged, then an entry
        // starting with Exception under the same tag, and no title log.
        assertTrue(ShadowLog.getLogsForTag("recevingappilcationmessage").get(1).msg.startsWith("Exception"));
        assertTrue(ShadowLog.getLogsForTag("title: ").isEmpty());
    }

    /**
     * A token saved beforehand must be replaced by the one FirebaseInstanceId reports, and the
     * refresh must be broadcast.
     */
    @Test
    public void tokenRefreshStoresTheTokenWhereLoginReadsItAndBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        FcmTokenStore.getInstance(app).saveToken("an old token");
        Robolectric.buildService(FoodAppFirebaseInstanceIdService.class).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), FcmTokenStore.getToken());
        // The first broadcast the application sent must carry the token action.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("fcmbroadcasttoken", sent.getAction());
    }

    /**
     * The retry view opens the network error dialog, its OK button closes it, and a second tap
     * while the shadowed network reports disconnected opens a new one.
     */
    @Test
    public void retryOpensTheNetworkErrorDialogAlsoWhileOffline() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ii).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Network Error", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("No Internet Connectivity", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.btDialogOk_success).performClick();
        assertFalse(dialog.isShowing());

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow of the active NetworkInfo is changed in place, so the activity sees a
        // disconnected network the next time it asks.
        shadowOf(network.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        main.findViewById(R.id.ii).performClick();
        // assertNotSame proves a new dialog was built instead of the dismissed one being shown
        // again.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A title set through the support action bar showing on the toolbar proves the toolbar serves
     * as the action bar; a full back key press must leave the screen open.
     */
    @Test
    public void dashboardOpensWithItsToolbarAsActionBarAndIgnoresBack() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Toolbar toolbar = dashboard.findViewById(R.id.toolbar);
        assertTrue(toolbar.isShown());
        dashboard.getSupportActionBar().setTitle("Orders");
        assertEquals("Orders", toolbar.getTitle().toString());
        // Both down and up are sent, since activity back handling acts on the key release.
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dashboard.isFinishing());
    }

    /**
     * The clear icon appears in the end drawable slot only while there is text, and the login
     * button's background follows its enabled state.
     */
    @Test
    public void loginFieldClearsOnItsIconAndTheButtonLooksDisabledUntilEnabled() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FoodAppEditText phone = login.findViewById(R.id.user);
        View button = login.findViewById(R.id.login);
        // Index 2 of getCompoundDrawables is the right-hand drawable.
        assertNull(phone.getCompoundDrawables()[2]);
        assertFalse(button.isEnabled());
        // Drawables loaded from one resource share a ConstantState, so assertSame on it checks
        // which resource the background came from.
        assertSame(drawable(R.drawable.btn_unpress), button.getBackground().getConstantState());

        phone.setText("9123456789");
        ((TextView) login.findViewById(R.id.pass)).setText("secret1");
        Drawable clear = phone.getCompoundDrawables()[2];
        assertSame(drawable(R.drawable.clear), clear.getConstantState());
        assertTrue(button.isEnabled());
        assertSame(drawable(R.drawable.btn_press), button.getBackground().getConstantState());

        // A tap away from the icon must leave the text alone.
        tap(phone, phone.getPaddingLeft() + 10);
        assertEquals("9123456789", phone.getText().toString());
        // This x is the centre of the clear icon: width minus right padding minus half the icon,
        // so a 600 px field with 20 px padding and a 48 px icon is tapped at 556.
        tap(phone, phone.getWidth() - phone.getPaddingRight() - clear.getBounds().width() / 2f);
        assertEquals("", phone.getText().toString());
        // Clearing the text also removes the icon and disables the button again.
        assertNull(phone.getCompoundDrawables()[2]);
        assertFalse(button.isEnabled());
        assertSame(drawable(R.drawable.btn_unpress), button.getBackground().getConstantState());
    }

    /**
     * A 30 px nested scroll down slides the bottom bar off by its own height, and 30 px up brings
     * it back to zero, each after a second of animation.
     */
    @Test
    public void bottomBarSlidesAwayOnScrollingDownAndBackOnScrollingUp() throws Exception {
        Activity home = Backend.newCustomer();
        BottomNavigationView bar = home.findViewById(R.id.bottomAppBar);
        RecyclerView grid = home.findViewById(R.id.categoryRecyclerView);
        Backend.waitUntil(() -> grid.getChildCount() > 0 && bar.getHeight() > 0);
        bar.requestLayout(); // the behavior reads the bar's height as it was at the layout before
        // Idling runs that layout pass so the behavior reads the current height.
        shadowOf(Looper.getMainLooper()).idle();
        // startNestedScroll returns true only when a parent accepts the axis, so vertical scrolls
        // must be taken up by the layout around the list and horizontal ones refused.
        assertFalse(grid.startNestedScroll(ViewCompat.SCROLL_AXIS_HORIZONTAL, ViewCompat.TYPE_TOUCH));
        assertTrue(grid.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
        grid.dispatchNestedScroll(0, 30, 0, 0, null, ViewCompat.TYPE_TOUCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The 0.5 px tolerance absorbs rounding in the animated translation.
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0.5f);
        grid.dispatchNestedScroll(0, -30, 0, 0, null, ViewCompat.TYPE_TOUCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, bar.getTranslationY(), 0.5f);
    }

    /**
     * Two orders are posted directly and the second gets a fixed server time with microseconds;
     * the customer's list must show that order first with the time reformatted and a divider drawn
     * between rows, and the first order's rider must see it in earnings with a formatted assign
     * time and no completion time.
     */
    @Test
    public void orderAndEarningRowsFormatTheirTimesWithDividersBetweenRows() throws Exception {
        String phone = Backend.newPhone();
        BackendServer.User customer = Backend.server.addUser("Customer " + phone, phone, phone + "@example.com", "secret1");
        long first = placeOrder(customer.id);
        Backend.server.order(placeOrder(customer.id)).orderAt = "2026-12-13T09:15:00.999999";
        Activity home = Backend.logIn(LoginActivity.class, R.id.user, R.id.pass, phone, "secret1");
        home.findViewById(R.id.navigation_cart).performClick();
        RecyclerView orders = Backend.waitForRows(home, R.id.myordersRecyclerView, 2);
        View newest = orders.getChildAt(0);
        // The date shows as day, short month and year, two spaces, ON, two spaces, then hours and
        // minutes; the microseconds are dropped.
        assertEquals("13 Dec 2026  ON  09:15", ((TextView) newest.findViewById(R.id.ordertime)).getText().toString());
        // A positive gap between the bottom of the first row and the top of the second leaves room
        // for the divider.
        int gap = orders.getChildAt(1).getTop() - newest.getBottom();
        assertTrue(gap > 0);
        Bitmap picture = Bitmap.createBitmap(orders.getWidth(), orders.getHeight(), Bitmap.Config.ARGB_8888);
        orders.draw(new Canvas(picture));
        // The pixel in the middle of that gap, drawn with native graphics, must not be
        // transparent, so something is painted between rows.
        assertNotEquals(Color.TRANSPARENT, picture.getPixel(orders.getWidth() / 2, newest.getBottom() + gap / 2));

        BackendServer.DeliveryPerson rider = Backend.server.deliveryPerson(Backend.server.order(first).deliveryPersonId);
        Activity delivery = Backend.logIn(DeliveryBoyLoginActivity.class, R.id.deliveryuser, R.id.deliverypass,
                rider.phoneNumber, rider.password);
        delivery.findViewById(R.id.search).performClick();
        RecyclerView earnings = Backend.waitForRows(delivery, R.id.earningHistoryRecyclerView, 1);
        for (int i = 0; i < earnings.getChildCount(); i++) {
            View row = earnings.getChildAt(i);
            // Earning rows hold the order id in orderidd; only the row of the first order is
            // checked, the rest are skipped.
            if (String.valueOf(first).equals(((TextView) row.findViewById(R.id.orderidd)).getText().toString())) {
                assertEquals(shown(Backend.server.order(first).assignTime),
                        ((TextView) row.findViewById(R.id.assignedat)).getText().toString());
                // The first order was never delivered, so its completion time is empty.
                assertEquals("", ((TextView) row.findViewById(R.id.completedat)).getText().toString());
                return;
            }
        }
        throw new AssertionError("order " + first + " not among the earnings");
    }

    /** A tap on the screen at that distance from the view's left edge, halfway down. */
    private static void tap(View view, float fromLeft) {
        // The event is built with screen coordinates and then offset back by the view's screen
        // position, so getX is relative to the view while getRawX keeps the screen position.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Only a down and an up are sent, at the same point and time, which a view treats as a
        // tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                    at[0] + fromLeft, at[1] + view.getHeight() / 2f, 0);
            event.offsetLocation(-at[0], -at[1]);
            view.dispatchTouchEvent(event);
        }
    }

    private static Drawable.ConstantState drawable(int id) {
        // The ConstantState is what the tests compare, not the Drawable, since each getDrawable
        // call may return a new Drawable object.
        return ContextCompat.getDrawable(RuntimeEnvironment.getApplication(), id).getConstantState();
    }

    /** A server time (yyyy-MM-dd'T'HH:mm:ss.SSSSSS) as the rows show it: day, month, year, ON, 12-hour clock. */
    private static String shown(String serverTime) throws Exception {
        // SimpleDateFormat.parse(String) stops after the seconds and ignores the rest, so the
        // fractional digits need no pattern; parsing and formatting both use the default time zone
        // and locale.
        Date at = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(serverTime);
        // hh gives the 12-hour clock with a leading zero, matching the two-digit hours the rows
        // show.
        return new SimpleDateFormat("d MMM yyyy").format(at) + "  ON  " + new SimpleDateFormat("hh:mm").format(at);
    }

    /** An order placed on the server as the app's place-order screen sends it. */
    private static long placeOrder(long userId) throws Exception {
        // The body carries an item of 40, delivery charge 20 and total 60 with OrderType COD; the
        // reply body is the new order id.
        String order = "{\"UserId\":" + userId + ",\"OrderType\":\"COD\",\"ItemAmount\":40,\"TaxAmount\":0,"
                + "\"DeliveryCharge\":20,\"OrderAmount\":40,\"TotalAmount\":60,\"OrderAddress\":\"1 Lake Road\","
                + "\"Status\":1,\"Items\":[{\"Itemname\":\"Milk\",\"Price\":40,\"Quantity\":1}]}";
        return Long.parseLong(Backend.post("api/placeOrder", "application/json", order));
    }
}

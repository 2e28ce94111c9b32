/*
 * Drives the delivery person's screens through Robolectric against the BackendServer reached
 * through Backend, checking both what the screens show and what the server records. Orders come
 * either from the customer screens, as in the full delivery test, or from orderFor, which posts
 * checkout requests until one is assigned to the logged-in rider. Helpers find rows by order id,
 * read the next started intent, and fake pull-to-refresh with touch events and drawn frames.
 * Robolectric only records started activities, so tests check the recorded intent and build the
 * next screen themselves.
 */
package www.natefood.com;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import natefood.stub.BackendServer;
import www.natefood.com.DeliveryBoy.Activities.DeliveryBoyActivity;
import www.natefood.com.DeliveryBoy.Activities.DeliveryBoyLoginActivity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static www.natefood.com.Backend.post;
import static www.natefood.com.Backend.server;
import static www.natefood.com.Backend.text;
import static www.natefood.com.Backend.waitUntil;

/** The delivery person's jobs, from DeliveryBoyLoginActivity, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    static {
        // Runs once when the class loads, so the shared server's url() call happens before any
        // test method uses Backend.
        Backend.server.url();
    }

    /**
     * Takes the login checks in order: an empty password disables the button and shows the
     * password error, an empty user is refused on click, a wrong password gives a toast, and the
     * right one opens the delivery screen and is remembered for the next launch.
     */
    @Test
    public void logInNeedsBothFieldsRefusesWrongCredentialsAndIsRemembered() throws Exception {
        String phone = Backend.newPhone();
        server.addDeliveryPerson("Rider " + phone, phone, "secret1");
        Activity login = logIn(phone, ""); // pressed while disabled: the listener still checks
        TextView user = login.findViewById(R.id.deliveryuser), pass = login.findViewById(R.id.deliverypass);
        View button = login.findViewById(R.id.login);
        assertTrue(!button.isEnabled() && login.findViewById(R.id.passworderror).isShown());
        user.setText("");
        pass.setText("wrong1");
        assertFalse(button.isEnabled());
        // View.performClick runs the click listener even on a disabled view, which is how the
        // empty-user check is reached while the button is off.
        button.performClick();
        assertEquals("enter valid email", String.valueOf(user.getError()));
        user.setText(phone);
        assertTrue(button.isEnabled());
        button.performClick();
        waitUntil(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        pass.setText("secret1");
        button.performClick();
        waitUntil(login::isFinishing);
        // Robolectric only records the started intent, so the test checks that the login screen
        // finished and named DeliveryBoyActivity, then builds that screen by hand.
        assertEquals(DeliveryBoyActivity.class.getName(), next(login));
        Activity main = Robolectric.buildActivity(DeliveryBoyActivity.class).setup().get();
        waitUntil(() -> shows(main, R.id.dlayout));

        // A new login screen finishing at once and forwarding to DeliveryBoyActivity shows the
        // earlier successful login was kept for later launches.
        Activity again = Robolectric.buildActivity(DeliveryBoyLoginActivity.class).setup().get();
        assertTrue(again.isFinishing() && next(again).equals(DeliveryBoyActivity.class.getName()));
    }

    /**
     * Runs the whole path: a customer adds the first item, enters a new address and places the
     * order, then the rider the server assigned sees the order, confirms delivery, and the
     * customer is sent a push.
     */
    @Test
    public void deliversAnOrderACustomerPlacedInTheApp() throws Exception {
        Activity home = Backend.newCustomer();
        BackendServer.User customer = server.user(home.getSharedPreferences("user", 0).getLong("UserId", 0));
        Backend.waitForRows(home, R.id.categoryRecyclerView, 1).getChildAt(0).findViewById(R.id.catview).performClick();
        Backend.waitForRows(home, R.id.itemRecyclerView, 1).getChildAt(0).findViewById(R.id.addbutton).performClick();
        // The cart is checked on the server rather than on screen, so the add request has landed
        // before the cart is opened.
        waitUntil(() -> server.cartLines(customer.id).size() == 1);
        home.findViewById(R.id.cart_icon).performClick();
        Backend.waitForRows(home, R.id.cartRecyclerView, 1);
        click(home, R.id.placeOrder);
        click(home, R.id.changeaddress);
        click(home, R.id.addlayoutbtn);
        // The two arrays are parallel: each field id gets the value at the same index.
        int[] fields = {R.id.addressline, R.id.landmark, R.id.area, R.id.city, R.id.postalcode};
        String[] values = {"12 Lake Road", "Near the park", "Indiranagar", "Bengaluru", "560038"};
        for (int i = 0; i < fields.length; i++) ((TextView) home.findViewById(fields[i])).setText(values[i]);
        home.findViewById(R.id.addaddress).performClick();
        // Tapping the saved address row selects it for the order; the subtotal wait below ends
        // once the order summary has filled in.
        Backend.waitForRows(home, R.id.addressrecylerview, 1).getChildAt(0).findViewById(R.id.addresslayout).performClick();
        waitUntil(() -> home.findViewById(R.id.subtotal) != null && ((TextView) home.findViewById(R.id.subtotal)).length() > 0);
        home.findViewById(R.id.placeOrder).performClick();
        TextView badge = home.findViewById(R.id.notification_badge_count); // back to 0 when the app is done
        // Both conditions share one wait, so the test goes on only when the server holds exactly
        // one order for this customer and the badge has been updated.
        waitUntil(() -> server.ordersOf(customer.id).size() == 1 && "0".contentEquals(badge.getText()));
        BackendServer.Order order = server.ordersOf(customer.id).get(0);

        // The delivery person's own phone (a fresh session), logged in as the person the order went to.
        home.getSharedPreferences("user", 0).edit().clear().commit();
        // The rider comes from the order's deliveryPersonId, so the test logs in as whoever the
        // server assigned rather than a fixed account.
        BackendServer.DeliveryPerson rider = server.deliveryPerson(order.deliveryPersonId);
        Activity main = Backend.logIn(DeliveryBoyLoginActivity.class, R.id.deliveryuser, R.id.deliverypass, rider.phoneNumber, rider.password);
        RecyclerView list = Backend.waitForRows(main, R.id.customerOrdersRecyclerView, 1);
        View row = rowOf(list, order.id);
        assertEquals(customer.name, text(row, R.id.txnid));
        assertEquals(String.valueOf(order.orderAmount), text(row, R.id.amount));
        // The address column joins address line, area and city with spaces and puts the landmark
        // on a second line; the postal code is left out, which turns the five typed values into
        // this string.
        assertEquals("12 Lake Road Indiranagar Bengaluru\nNear the park", text(row, R.id.ordertime));
        assertEquals(customer.mobileNo, text(row, R.id.custphonenumber));

        // The count is taken before delivering so the wait below can tell the row was removed, not
        // just redrawn.
        int rows = list.getAdapter().getItemCount();
        row.findViewById(R.id.placeOrder).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You Want To Deliver Order ?", shadowOf(ask).getMessage().toString());
        // Cancelling the confirmation must leave the order in place, so the same button is pressed
        // again and this time confirmed with the positive button.
        ask.getButton(BUTTON_NEGATIVE).performClick();
        row.findViewById(R.id.placeOrder).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == rows - 1);
        assertNull(rowOf(list, order.id));
        assertEquals(4, order.status);
        // Only the last recorded push is checked: it must name this order and go to the customer's
        // FCM token.
        BackendServer.Push push = server.pushes().get(server.pushes().size() - 1);
        assertTrue(push.orderId == order.id && push.token.equals(customer.fcmToken));
    }

    /**
     * Starts from an empty list, adds an order, checks that a refresh with the list endpoint
     * passed to Backend.offline shows no error view, then refreshes normally and checks that the
     * row's call button asks for CALL_PHONE before it dials.
     */
    @Test
    public void ordersScreenShowsEmptyRefreshesAndCallsAfterThePermission() throws Exception {
        Activity main = Backend.newDeliveryPerson();
        waitUntil(() -> main.findViewById(R.id.noorderfound).isShown());
        long order = orderFor(main, 20);
        // pull fakes the drag so the swipe layout's own refresh listener starts the request, as a
        // finger would.
        Backend.offline("api/customerOrdersList", () -> pull(main.findViewById(R.id.swipetorefreshh)));
        assertFalse(shows(main, R.id.dnewtoekerror));
        pull(main.findViewById(R.id.swipetorefreshh));
        View row = rowOf(Backend.waitForRows(main, R.id.customerOrdersRecyclerView, 1), order);

        // Robolectric's application shadow decides what permission checks return, so the first tap
        // sees CALL_PHONE denied and the second sees it granted.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // This takes whatever the denied tap started, which must not be a call; the call intent
        // read below is the next one after it.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number is the row's own phone column under the tel: scheme.
        assertEquals("tel:" + text(row, R.id.custphonenumber), call.getDataString());
    }

    /**
     * Opens earnings with nothing yet, then with one delivered and one open order, and checks the
     * total, each row's times, charge and status, and that a reused row holder is reset for an
     * open order.
     */
    @Test
    public void earningsListEachOrderWithTimesAndChargeAndTheTotal() throws Exception {
        Activity main = Backend.newDeliveryPerson();
        main.findViewById(R.id.search).performClick();
        waitUntil(() -> shows(main, R.id.totalearning) && shows(main, R.id.noorderfound));

        long delivered = orderFor(main, 20);
        // The delivery is posted straight to the server rather than through the screen, so only
        // the first order gets a completion time.
        post("api/deliverOrder", "application/x-www-form-urlencoded", "OrderId=" + delivered + "&FcmToken=t");
        long open = orderFor(main, 35);
        // Switching to orders and back to earnings makes the earnings screen load again, first
        // through Backend.offline and then normally.
        main.findViewById(R.id.home).performClick();
        Backend.offline("api/earningHistory", () -> main.findViewById(R.id.search).performClick());
        assertFalse(shows(main, R.id.dnewtoekerror));
        main.findViewById(R.id.home).performClick();
        main.findViewById(R.id.search).performClick();
        RecyclerView list = Backend.waitForRows(main, R.id.earningHistoryRecyclerView, 1);
        // The total sums the charges of both orders, delivered or not: 20 + 35 = 55.0.
        assertEquals("55.0", text(main.getWindow().getDecorView(), R.id.totalearning));
        View done = rowOf(list, delivered);
        assertEquals("20.0", text(done, R.id.earning));
        for (int time : new int[] {R.id.assignedat, R.id.completedat}) {
            // The pattern takes a day, a three-letter month, a four-digit year, two spaces, ON,
            // two spaces and a two-digit clock time; each time must also pass Backend.showsWhole.
            assertTrue(text(done, time).matches("\\d+ \\w{3} \\d{4}  ON  \\d\\d:\\d\\d"));
            assertTrue(Backend.showsWhole(done, time));
        }
        assertEquals("  Deliverd", text(done, R.id.status));
        int donePosition = list.getChildAdapterPosition(done);
        View openRow = rowOf(list, open);
        // An order not yet delivered has no completion time, so that column must be empty.
        assertEquals("", text(openRow, R.id.completedat));
        // One holder is bound to the delivered row and then to the open one, as the list does when
        // it reuses a view; the status must then match the open row and carry no left drawable, so
        // nothing from the delivered binding is left behind.
        RecyclerView.ViewHolder recycled = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(recycled, donePosition);
        list.getAdapter().bindViewHolder(recycled, list.getChildAdapterPosition(openRow));
        assertEquals(text(openRow, R.id.status), text(recycled.itemView, R.id.status));
        assertNull(((TextView) recycled.itemView.findViewById(R.id.status)).getCompoundDrawables()[0]);
    }

    /**
     * Walks the settings screen: About and Contact open with their titles and go back, the hand
     * icon leads to the orders view, and signing out finishes the screen so the next login screen
     * stays open.
     */
    @Test
    public void settingsOpenOrdersAboutContactAndSignOut() throws Exception {
        Activity main = Backend.newDeliveryPerson();
        int[] buttons = {R.id.address, R.id.contactus};
        String[] titles = {"ABOUT US", "Contact Us"};
        for (int i = 0; i < buttons.length; i++) {
            settings(main).findViewById(buttons[i]).performClick();
            // The condition is already true, so this call only does whatever waiting waitUntil
            // does before it checks.
            waitUntil(() -> true);
            assertEquals(titles[i], text(main.getWindow().getDecorView(), R.id.lable));
            main.findViewById(R.id.backnavigation).performClick();
        }
        settings(main).findViewById(R.id.ic_hand).performClick();
        waitUntil(() -> shows(main, R.id.dlayout));
        main.onBackPressed();
        settings(main).findViewById(R.id.signOut).performClick();
        assertTrue(main.isFinishing());
        assertEquals(DeliveryBoyLoginActivity.class.getName(), next(main));
        // A fresh login screen that does not finish at once shows the stored session went away
        // with the sign-out.
        assertFalse(Robolectric.buildActivity(DeliveryBoyLoginActivity.class).setup().get().isFinishing());
    }

    /**
     * Goes through the reset flow: the number's length gates the send button, an unknown number
     * shows an error, a wrong code shows the code error, the right code opens the new-password
     * form, and afterwards only the new password logs in.
     */
    @Test
    public void forgotPasswordSendsACodeChecksItAndResetsThePassword() throws Exception {
        String phone = Backend.newPhone();
        server.addDeliveryPerson("Rider " + phone, phone, "old123");
        Activity login = Robolectric.buildActivity(DeliveryBoyLoginActivity.class).setup().get();
        click(login, R.id.forgotyourpassword);
        TextView mobile = login.findViewById(R.id.mobilenumberEt);
        View send = login.findViewById(R.id.resetbutton);
        // Dropping the first character leaves the number too short, so the send button stays
        // disabled.
        mobile.setText(phone.substring(1));
        assertFalse(send.isEnabled());
        // A fresh number that no rider has is long enough to enable the button, and sending it
        // shows the name error.
        mobile.setText(Backend.newPhone());
        assertTrue(send.isEnabled());
        send.performClick();
        waitUntil(() -> login.findViewById(R.id.nameerror).isShown());

        mobile.setText(phone);
        // With the send endpoint passed to Backend.offline, no code dialog may be left showing.
        Backend.offline("api/sendDeliveryOtp", send::performClick);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        send.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog otp = ShadowDialog.getLatestDialog();
        String code = server.lastOtp(phone);
        ((TextView) otp.findViewById(R.id.otp_view)).setText(code.equals("0000") ? "1111" : "0000");
        // The code typed above always differs from the one the server sent, so typing it must show
        // the code error.
        waitUntil(() -> otp.findViewById(R.id.otperror).isShown());
        Backend.offline("api/deliveryBoyVerifyOtp", () -> ((TextView) otp.findViewById(R.id.otp_view)).setText(code));
        // The code dialog must stay open when verification cannot go through, and the dialog
        // opened last must already be closed.
        assertTrue(otp.isShowing() && !ShadowDialog.getLatestDialog().isShowing());
        ((TextView) otp.findViewById(R.id.otp_view)).setText(code);
        // Typing the right code with the server reachable closes the code dialog and shows the
        // reset form.
        waitUntil(() -> !otp.isShowing() && shows(login, R.id.resetButton));

        ((TextView) login.findViewById(R.id.password)).setText("new1234");
        ((TextView) login.findViewById(R.id.confpassword)).setText("new1234");
        // The reset button follows whether both password fields match: equal enables it, a
        // different confirmation disables it.
        assertTrue(login.findViewById(R.id.resetButton).isEnabled());
        ((TextView) login.findViewById(R.id.confpassword)).setText("new");
        assertFalse(login.findViewById(R.id.resetButton).isEnabled());
        ((TextView) login.findViewById(R.id.confpassword)).setText("new1234");
        Backend.offline("api/resetDeliveryBoyPassword", () -> click(login, R.id.resetButton));
        // A failed reset request must neither finish the screen nor leave a dialog open.
        assertFalse(login.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        login.findViewById(R.id.resetButton).performClick();
        waitUntil(login::isFinishing);
        assertEquals("Password Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(DeliveryBoyLoginActivity.class.getName(), next(login));
        // The old password must now fail and the new one must open the delivery screen.
        logIn(phone, "old123");
        waitUntil(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        Activity login2 = logIn(phone, "new1234");
        waitUntil(login2::isFinishing);
        assertEquals(DeliveryBoyActivity.class.getName(), next(login2));
    }

    /**
     * Back from settings returns to the orders view with an exit hint; after more than two seconds
     * a press only arms the exit again, and a second press within two seconds finishes the screen.
     */
    @Test
    public void backGoesToTheOrdersAndTwiceWithinTwoSecondsLeaves() throws Exception {
        Activity main = settings(Backend.newDeliveryPerson());
        main.onBackPressed();
        waitUntil(() -> shows(main, R.id.dlayout));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms is just over the two-second window, so the press after it counts as a first
        // press again.
        Thread.sleep(2100); // the screen reads System.currentTimeMillis
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The delivery login, both fields typed in, the button pressed. */
    private static Activity logIn(String user, String password) {
        Activity login = Robolectric.buildActivity(DeliveryBoyLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.deliveryuser)).setText(user);
        ((TextView) login.findViewById(R.id.deliverypass)).setText(password);
        login.findViewById(R.id.login).performClick();
        // The screen is returned right after the click, so callers can wait on its toast or on it
        // finishing.
        return login;
    }

    private static String next(Activity a) {
        // Robolectric removes the intent it returns, so each call reads the next started activity;
        // with none started this throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void click(Activity a, int id) throws Exception {
        // Waits for the view to exist before clicking, since the target may only appear once an
        // earlier screen change has run.
        waitUntil(() -> a.findViewById(id) != null);
        a.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    private static Activity settings(Activity main) throws Exception {
        // Waits until the sign-out button is shown, then returns the same activity so calls can be
        // chained.
        click(main, R.id.setting);
        waitUntil(() -> shows(main, R.id.signOut));
        return main;
    }

    private static boolean shows(Activity a, int id) {
        // The null check covers layouts where the id is not present yet; isShown also needs the
        // view and every parent to be visible and attached.
        return a.findViewById(id) != null && a.findViewById(id).isShown();
    }

    /** The row showing that order, scrolled into view, or null. */
    private static View rowOf(RecyclerView list, long orderId) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and the looper run for 50 ms so the list lays that row
            // out; only laid-out rows can be found by position.
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            View row = list.getLayoutManager().findViewByPosition(i);
            // Order rows and earning rows keep the order id under different view ids, so whichever
            // one exists is read.
            View id = row.findViewById(R.id.orderid) != null ? row.findViewById(R.id.orderid) : row.findViewById(R.id.orderidd);
            if (((TextView) id).getText().toString().equals(String.valueOf(orderId))) {
                return row;
            }
        }
        // Reached when no row shows the id, for example after a delivered order left the list.
        return null;
    }

    /** An order sent as the app's checkout sends it, again until the server gives one to the rider logged in
     * there: a new rider with no open orders gets one once each other rider has one. */
    private static long orderFor(Activity main, float charge) throws Exception {
        // The rider is whoever's id sits under UserId in this screen's user preferences.
        long rider = main.getSharedPreferences("user", 0).getLong("UserId", 0);
        String phone = Backend.newPhone();
        // A new customer per call keeps these orders apart from other tests' customers.
        long user = server.addUser("Customer " + phone, phone, phone + "@example.com", "secret1").id;
        // Tries one more time than there are riders, so with three riders up to four orders are
        // placed before giving up.
        for (int i = 0; i <= server.deliveryPersons().size(); i++) {
            // OrderAmount is 40 for the item plus the charge, so a charge of 20 gives 60; the
            // response body is the new order's id.
            long id = Long.parseLong(post("api/placeOrder", "application/json", "{UserId:" + user + ",DeliveryCharge:" + charge
                    + ",OrderAmount:" + (40 + charge) + ",OrderAddress:'1 Hill Street',Status:1,Items:[{Itemname:Butter,Price:40,Quantity:1}]}"));
            if (server.order(id).deliveryPersonId == rider) {
                return id;
            }
        }
        throw new AssertionError("no order went to rider " + rider);
    }

    /** A finger drags the list down; then the frames that run the spinner's animation. */
    private static void pull(View layout) {
        // All events share the down time t and are 20 ms apart at x 100; y runs 10, 30, 150, 400,
        // with the last move and the up both at 400.
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 30, 150, 400, 400};
        for (int i = 0; i < 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        Bitmap frame = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            // View.getDrawingTime reads the drawing time from the view's attach info, so setting
            // it to the current uptime lets each drawn frame see time move forward.
            ReflectionHelpers.setField(ReflectionHelpers.getField(layout, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            layout.draw(new Canvas(frame));
            // Runs queued main-thread work for 300 ms of clock time between frames.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }
}

package www.natefood.com;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import natefood.stub.BackendServer;
import www.natefood.com.DeliveryBoy.Activities.DeliveryBoyActivity;
import www.natefood.com.DeliveryBoy.Activities.DeliveryBoyLoginActivity;
import www.natefood.com.DeliveryBoy.fragments.CustomerOrdersFragment;
import www.natefood.com.DeliveryBoy.fragments.ResetPasswordFragment;
import www.natefood.com.DeliveryBoy.fragments.SettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The delivery person's screens, from DeliveryBoyLoginActivity, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    static {
        Backend.server.url();
    }

    @Test
    public void logInNeedsBothFieldsRefusesWrongCredentialsAndIsRemembered() throws Exception {
        String phone = Backend.newPhone();
        Backend.server.addDeliveryPerson("Rider " + phone, phone, "secret1");
        Activity login = Robolectric.buildActivity(DeliveryBoyLoginActivity.class).setup().get();
        TextView user = login.findViewById(R.id.deliveryuser), pass = login.findViewById(R.id.deliverypass);
        View button = login.findViewById(R.id.login);
        user.setText(phone);
        assertFalse(button.isEnabled());
        button.performClick();
        assertTrue(login.findViewById(R.id.passworderror).isShown());
        user.setText("");
        pass.setText("wrong1");
        assertFalse(button.isEnabled());
        button.performClick();
        assertEquals("enter valid email", String.valueOf(user.getError()));

        user.setText(phone);
        assertTrue(button.isEnabled());
        button.performClick();
        Backend.waitUntil(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        pass.setText("secret1");
        button.performClick();
        Backend.waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DeliveryBoyActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(DeliveryBoyActivity.class, next).setup().get();
        Backend.waitUntil(() -> shown(main) instanceof CustomerOrdersFragment);

        Activity again = Robolectric.buildActivity(DeliveryBoyLoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(DeliveryBoyActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deliversAnOrderACustomerPlacedInTheApp() throws Exception {
        Activity home = Backend.newCustomer();
        RecyclerView categories = home.findViewById(R.id.categoryRecyclerView);
        Backend.waitUntil(() -> categories.getChildCount() > 0);
        categories.getChildAt(0).findViewById(R.id.catview).performClick();
        waitForRows(home, R.id.itemRecyclerView).getChildAt(0).findViewById(R.id.addbutton).performClick();
        Backend.waitUntil(() -> "1".contentEquals(((TextView) home.findViewById(R.id.notification_badge_count)).getText()));
        home.findViewById(R.id.cart_icon).performClick();
        waitForRows(home, R.id.cartRecyclerView);
        home.findViewById(R.id.placeOrder).performClick();
        Backend.waitUntil(() -> home.findViewById(R.id.changeaddress) != null);
        home.findViewById(R.id.changeaddress).performClick();
        Backend.waitUntil(() -> home.findViewById(R.id.addlayoutbtn) != null);
        home.findViewById(R.id.addlayoutbtn).performClick();
        ((TextView) home.findViewById(R.id.addressline)).setText("12 Lake Road");
        ((TextView) home.findViewById(R.id.landmark)).setText("Near the park");
        ((TextView) home.findViewById(R.id.area)).setText("Indiranagar");
        ((TextView) home.findViewById(R.id.city)).setText("Bengaluru");
        ((TextView) home.findViewById(R.id.postalcode)).setText("560038");
        home.findViewById(R.id.addaddress).performClick();
        waitForRows(home, R.id.addressrecylerview).getChildAt(0).findViewById(R.id.addresslayout).performClick();
        Backend.waitUntil(() -> home.findViewById(R.id.subtotal) != null
                && ((TextView) home.findViewById(R.id.subtotal)).length() > 0);
        BackendServer.User customer = Backend.server.user(home.getSharedPreferences("user", 0).getLong("UserId", 0));
        home.findViewById(R.id.placeOrder).performClick();
        Backend.waitUntil(() -> Backend.server.ordersOf(customer.id).size() == 1);
        BackendServer.Order order = Backend.server.ordersOf(customer.id).get(0);

        // The delivery person's own phone: a fresh session, logged in as the person the order went to.
        home.getSharedPreferences("user", 0).edit().clear().commit();
        BackendServer.DeliveryPerson rider = Backend.server.deliveryPerson(order.deliveryPersonId);
        Activity main = Backend.logIn(DeliveryBoyLoginActivity.class, R.id.deliveryuser, R.id.deliverypass,
                rider.phoneNumber, rider.password);
        RecyclerView list = waitForRows(main, R.id.customerOrdersRecyclerView);
        View row = rowOf(list, order.id);
        assertEquals(customer.name, text(row, R.id.txnid));
        assertEquals(String.valueOf(order.orderAmount), text(row, R.id.amount));
        assertEquals("12 Lake Road Indiranagar Bengaluru\nNear the park", text(row, R.id.ordertime));
        assertEquals(customer.mobileNo, text(row, R.id.custphonenumber));

        int rows = list.getAdapter().getItemCount();
        row.findViewById(R.id.placeOrder).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You Want To Deliver Order ?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Backend.waitUntil(() -> true);
        assertEquals(1, order.status);
        rowOf(list, order.id).findViewById(R.id.placeOrder).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == rows - 1);
        assertNull(rowOf(list, order.id));
        assertEquals(4, order.status);
        BackendServer.Push push = Backend.server.pushes().get(Backend.server.pushes().size() - 1);
        assertEquals(order.id, push.orderId);
        assertEquals(customer.fcmToken, push.token);
        assertTrue(push.token.length() > 0);
    }

    @Test
    public void ordersScreenShowsEmptyRefreshesAndCallsAfterThePermission() throws Exception {
        Activity main = Backend.newDeliveryPerson();
        Backend.waitUntil(() -> main.findViewById(R.id.noorderfound).isShown());
        long order = orderFor(riderOf(main), 20);
        pull(main.findViewById(R.id.swipetorefreshh));
        View row = rowOf(waitForRows(main, R.id.customerOrdersRecyclerView), order);
        String phone = text(row, R.id.custphonenumber);

        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(main).getNextStartedActivity().getAction()));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
    }

    @Test
    public void earningsListEachOrderWithTimesAndChargeAndTheTotal() throws Exception {
        Activity main = Backend.newDeliveryPerson();
        main.findViewById(R.id.search).performClick();
        Backend.waitUntil(() -> main.findViewById(R.id.noorderfound) != null && main.findViewById(R.id.noorderfound).isShown());

        BackendServer.DeliveryPerson rider = riderOf(main);
        long open = orderFor(rider, 35), delivered = orderFor(rider, 20);
        post("api/deliverOrder", "application/x-www-form-urlencoded", "OrderId=" + delivered + "&FcmToken=t");
        main.findViewById(R.id.home).performClick();
        main.findViewById(R.id.search).performClick();
        RecyclerView list = waitForRows(main, R.id.earningHistoryRecyclerView);
        assertEquals("55.0", text(main.getWindow().getDecorView(), R.id.totalearning));
        View done = rowOf(list, delivered);
        assertEquals("20.0", text(done, R.id.earning));
        assertTrue(text(done, R.id.assignedat).matches("\\d+ \\w{3} \\d{4}  ON  \\d\\d:\\d\\d"));
        assertTrue(text(done, R.id.completedat).matches("\\d+ \\w{3} \\d{4}  ON  \\d\\d:\\d\\d"));
        assertEquals("  Deliverd", text(done, R.id.status));
        assertEquals("", text(rowOf(list, open), R.id.completedat));
    }

    @Test
    public void settingsOpenOrdersAboutContactAndSignOut() throws Exception {
        Activity main = Backend.newDeliveryPerson();
        int[] buttons = {R.id.address, R.id.contactus};
        String[] titles = {"ABOUT US", "Contact Us"};
        for (int i = 0; i < buttons.length; i++) {
            settings(main).findViewById(buttons[i]).performClick();
            Backend.waitUntil(() -> true);
            assertEquals(titles[i], text(main.getWindow().getDecorView(), R.id.lable));
            main.findViewById(R.id.backnavigation).performClick();
        }
        settings(main).findViewById(R.id.ic_hand).performClick();
        Backend.waitUntil(() -> shown(main) instanceof CustomerOrdersFragment);
        main.onBackPressed();
        settings(main).findViewById(R.id.signOut).performClick();
        assertTrue(main.isFinishing());
        assertEquals(DeliveryBoyLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(DeliveryBoyLoginActivity.class).setup().get().isFinishing());
    }

    @Test
    public void forgotPasswordSendsACodeChecksItAndResetsThePassword() throws Exception {
        String phone = Backend.newPhone();
        Backend.server.addDeliveryPerson("Rider " + phone, phone, "old123");
        AppCompatActivity login = Robolectric.buildActivity(DeliveryBoyLoginActivity.class).setup().get();
        login.findViewById(R.id.forgotyourpassword).performClick();
        Backend.waitUntil(() -> login.findViewById(R.id.mobilenumberEt) != null);
        TextView mobile = login.findViewById(R.id.mobilenumberEt);
        View send = login.findViewById(R.id.resetbutton);
        mobile.setText(phone.substring(1));
        assertFalse(send.isEnabled());
        mobile.setText(Backend.newPhone());
        assertTrue(send.isEnabled());
        send.performClick();
        Backend.waitUntil(() -> login.findViewById(R.id.nameerror).isShown());

        mobile.setText(phone);
        send.performClick();
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog otp = ShadowDialog.getLatestDialog();
        String code = Backend.server.lastOtp(phone);
        ((TextView) otp.findViewById(R.id.otp_view)).setText(code.equals("0000") ? "1111" : "0000");
        Backend.waitUntil(() -> otp.findViewById(R.id.otperror).isShown());
        ((TextView) otp.findViewById(R.id.otp_view)).setText(code);
        Backend.waitUntil(() -> !otp.isShowing());
        Backend.waitUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.deliveryforgotpassword) instanceof ResetPasswordFragment);

        ((TextView) login.findViewById(R.id.password)).setText("new1234");
        ((TextView) login.findViewById(R.id.confpassword)).setText("new1234");
        login.findViewById(R.id.resetButton).performClick();
        Backend.waitUntil(login::isFinishing);
        assertEquals("Password Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(DeliveryBoyLoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        Activity old = Robolectric.buildActivity(DeliveryBoyLoginActivity.class).setup().get();
        ((TextView) old.findViewById(R.id.deliveryuser)).setText(phone);
        ((TextView) old.findViewById(R.id.deliverypass)).setText("old123");
        old.findViewById(R.id.login).performClick();
        Backend.waitUntil(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        Activity main = Backend.logIn(DeliveryBoyLoginActivity.class, R.id.deliveryuser, R.id.deliverypass, phone, "new1234");
        assertTrue(main instanceof DeliveryBoyActivity);
    }

    @Test
    public void backGoesToTheOrdersAndTwiceWithinTwoSecondsLeaves() throws Exception {
        Activity main = Backend.newDeliveryPerson();
        main.findViewById(R.id.setting).performClick();
        Backend.waitUntil(() -> shown(main) instanceof SettingsFragment);
        main.onBackPressed();
        Backend.waitUntil(() -> shown(main) instanceof CustomerOrdersFragment);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ---- helpers ----

    private static Activity settings(Activity main) throws Exception {
        Backend.waitUntil(() -> main.findViewById(R.id.setting) != null);
        main.findViewById(R.id.setting).performClick();
        Backend.waitUntil(() -> shown(main) instanceof SettingsFragment);
        return main;
    }

    /** The screen in the bottom bar's container, or the activity's own when the bar is gone. */
    private static Fragment shown(Activity a) {
        android.support.v4.app.FragmentManager fm = ((AppCompatActivity) a).getSupportFragmentManager();
        Fragment inner = fm.findFragmentById(R.id.fragment_container);
        return inner != null && inner.isVisible() ? inner : fm.findFragmentById(R.id.deliveyBoyContainer);
    }

    private static RecyclerView waitForRows(Activity a, int listId) throws Exception {
        Backend.waitUntil(() -> a.findViewById(listId) != null && ((RecyclerView) a.findViewById(listId)).getChildCount() > 0);
        return a.findViewById(listId);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View rowOf(RecyclerView list, long orderId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView id = row.findViewById(R.id.orderid) != null ? row.findViewById(R.id.orderid) : row.findViewById(R.id.orderidd);
            if (id.getText().toString().equals(String.valueOf(orderId))) return row;
        }
        return null;
    }

    private static BackendServer.DeliveryPerson riderOf(Activity a) {
        return Backend.server.deliveryPerson(a.getSharedPreferences("user", 0).getLong("UserId", 0));
    }

    /** An order as the app's checkout sends it, placed again until the server assigns one to the rider. */
    private static long orderFor(BackendServer.DeliveryPerson rider, float charge) throws Exception {
        String phone = Backend.newPhone();
        BackendServer.User customer = Backend.server.addUser("Customer " + phone, phone, phone + "@example.com", "secret1");
        for (int i = 0; i <= Backend.server.deliveryPersons().size(); i++) {
            long id = Long.parseLong(post("api/placeOrder", "application/json", "{\"UserId\":" + customer.id
                    + ",\"OrderType\":\"Online\",\"ItemAmount\":40,\"TaxAmount\":10,\"DeliveryCharge\":" + charge
                    + ",\"OrderAmount\":" + (50 + charge) + ",\"TotalAmount\":" + (50 + charge)
                    + ",\"OrderAddress\":\"1 Hill Street\\n\",\"Status\":1,\"Items\":[{\"Itemname\":\"Butter\",\"Price\":40,\"Quantity\":1}]}"));
            if (Backend.server.order(id).deliveryPersonId == rider.id) return id;
        }
        throw new AssertionError("no order went to rider " + rider.id);
    }

    private static String post(String path, String type, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(Backend.server.url() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", type);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next().trim();
        }
    }

    /** A finger dragging the list down from its top, then the frames that run the spinner's animation. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        int[] ys = {10, 30, 150, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        Bitmap frame = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(layout, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            layout.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }
}

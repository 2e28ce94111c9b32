package www.natefood.com;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import natefood.stub.BackendServer;
import www.natefood.com.Common.LoginActivity;
import www.natefood.com.Dashboard.Fragments.SettingFragment;
import www.natefood.com.Dashboard.Fragments.account.AddressFragment;
import www.natefood.com.Dashboard.Fragments.account.AddressFragment2;
import www.natefood.com.Dashboard.Fragments.account.ContactUsFragment;
import www.natefood.com.Dashboard.Fragments.account.EditProfileFragment;
import www.natefood.com.Dashboard.Fragments.account.MyOrdersFragment;
import www.natefood.com.Dashboard.Fragments.account.ProfileFragment;
import www.natefood.com.Utils.SessionManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer's account screens: addresses, orders and receipts, profile, settings, about us, contact us. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static {
        Backend.server.url();
    }

    @Test
    public void addressesAreAddedEditedAndDeletedAfterConfirmation() throws Exception {
        Activity home = Backend.newCustomer();
        long user = new SessionManager(home).getUserId();
        View v = open(open(tab(home, R.id.setting), R.id.myProfile, ProfileFragment.class), R.id.address, AddressFragment2.class);
        RecyclerView list = v.findViewById(R.id.addressrecylerview);
        Backend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());

        v.findViewById(R.id.addlayoutbtn).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.addreslayout).getVisibility());
        fill(v, "12 Lake Road", "Near the park", "Indiranagar", "Bengaluru", "560038");
        v.findViewById(R.id.addaddress).performClick();
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Address Addes", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v.findViewById(R.id.addreslayout).getVisibility());
        assertEquals("12 Lake Road Indiranagar Bengaluru Near the park India 560038", text(row(list, 0), R.id.addressl));
        BackendServer.Address saved = Backend.server.addresses(user).get(0);

        row(list, 0).findViewById(R.id.edit).performClick();
        assertEquals("12 Lake Road", text(v, R.id.addressline));
        assertEquals("Near the park", text(v, R.id.landmark));
        assertEquals("560038", text(v, R.id.postalcode));
        ((TextView) v.findViewById(R.id.city)).setText("Mysuru");
        v.findViewById(R.id.addaddress).performClick();
        Backend.waitUntil(() -> text(row(list, 0), R.id.addressl).contains("Mysuru"));
        assertEquals(1, Backend.server.addresses(user).size());
        assertEquals("Mysuru", saved.city);

        // a new address after an edit is a new line, not another change of the edited one
        v.findViewById(R.id.addlayoutbtn).performClick();
        fill(v, "3 Hill Street", "", "Gokulam", "Mysuru", "570002");
        v.findViewById(R.id.addaddress).performClick();
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("12 Lake Road", saved.addressLine);

        row(list, 0).findViewById(R.id.delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You Want Remove Address ?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Backend.waitUntil(() -> true);
        assertEquals(2, Backend.server.addresses(user).size());
        row(list, 0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Address Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Backend.server.addresses(user).size());
    }

    @Test
    public void ordersShowStatusDeliveryPersonAndReceiptAndReloadOnPull() throws Exception {
        Activity home = Backend.newCustomer();
        long user = new SessionManager(home).getUserId();
        for (int status = 0; status <= 4; status++) order(user, status);
        Backend.server.ordersOf(user).get(1).deliveryPersonId = 0;
        View v = tab(home, R.id.navigation_cart);
        assertTrue(current(home) instanceof MyOrdersFragment);
        RecyclerView list = v.findViewById(R.id.myordersRecyclerView);
        Backend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getItemCount());
        String[] texts = {"  Cancelled", "  Requesting", "  Preparing", "  On The Way", "  Deliverd"};
        int[] colours = {R.color.colorAccent, R.color.colorAccent, R.color.Green, R.color.Green, R.color.Green};
        for (int status = 0; status <= 4; status++) {
            BackendServer.Order o = Backend.server.ordersOf(user).get(status);
            View r = row(list, 4 - status); // newest first
            assertEquals(String.valueOf(o.id), text(r, R.id.orderid));
            assertEquals(o.transactionId, text(r, R.id.txnid));
            assertEquals("5 Jan 2020  ON  02:30", text(r, R.id.ordertime));
            assertEquals("115.0", text(r, R.id.amount));
            assertEquals(texts[status], text(r, R.id.status));
            assertEquals(home.getResources().getColor(colours[status]), ((TextView) r.findViewById(R.id.status)).getCurrentTextColor());
            assertEquals(status == 1 ? View.GONE : View.VISIBLE, r.findViewById(R.id.deliveryBoyLayout).getVisibility());
            if (status != 1) {
                BackendServer.DeliveryPerson d = Backend.server.deliveryPerson(o.deliveryPersonId);
                assertEquals(d.name, text(r, R.id.deliveryBoyName));
                assertEquals(d.phoneNumber, text(r, R.id.phonrNumber));
            }
        }

        row(list, 0).findViewById(R.id.viewrecipt).performClick();
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.taxes) != null
                && text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.taxes).length() > 0);
        View receipt = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        RecyclerView lines = receipt.findViewById(R.id.reciptsrecyclerview);
        ViewGroup box = (ViewGroup) lines.getParent(); // the lines hold a "total" view too
        assertEquals("90.5", text(box.getChildAt(box.indexOfChild(lines) + 1), R.id.total));
        assertEquals("4.5", text(receipt, R.id.taxes));
        assertEquals("20.0", text(receipt, R.id.deleverycharges));
        assertEquals("115.0", text(receipt, R.id.subtotal));
        assertEquals(2, lines.getAdapter().getItemCount());
        View idli = row(lines, 0);
        assertArrayEquals(new String[]{"Idli", "2", "30.25", "60.5"}, new String[]{text(idli, R.id.itemname),
                text(idli, R.id.quantity), text(idli, R.id.price), text(idli, R.id.total)});
        ShadowDialog.getLatestDialog().dismiss();

        order(user, 2);
        SwipeRefreshLayout swipe = v.findViewById(R.id.swipetorefreshh);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 6);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void callingNeedsThePermissionFromOrdersAndFromContactUs() throws Exception {
        Activity home = Backend.newCustomer();
        long user = new SessionManager(home).getUserId();
        String rider = Backend.server.deliveryPerson(order(user, 3).deliveryPersonId).phoneNumber;
        RecyclerView list = tab(home, R.id.navigation_cart).findViewById(R.id.myordersRecyclerView);
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View number = row(list, 0).findViewById(R.id.phonrNumber);
        number.performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertNotCalling(home);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        number.performClick();
        assertCall(home, rider);

        View contact = open(tab(home, R.id.setting), R.id.contactus, ContactUsFragment.class);
        shadowOf(home.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.tv_call).performClick();
        assertNotCalling(home);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.tv_call).performClick();
        assertCall(home, "9876543210");
        contact.findViewById(R.id.tv_call2).performClick();
        assertCall(home, "9876543211");
    }

    @Test
    public void profileShowsDetailsSavesEditsAndSignsOut() throws Exception {
        Activity home = Backend.newCustomer();
        BackendServer.User me = Backend.server.user(new SessionManager(home).getUserId());
        View profile = open(tab(home, R.id.setting), R.id.myProfile, ProfileFragment.class);
        Backend.waitUntil(() -> text(profile, R.id.textView).equals(me.name));
        assertEquals(me.mobileNo, text(profile, R.id.phonenumber));
        assertEquals(me.email, text(profile, R.id.email));

        View edit = open(profile, R.id.editdetail, EditProfileFragment.class);
        Backend.waitUntil(() -> text(edit, R.id.name).equals(me.name));
        assertEquals(me.mobileNo, text(edit, R.id.phonenumber));
        assertEquals(me.email, text(edit, R.id.email));
        ((TextView) edit.findViewById(R.id.name)).setText("Asha Kiran");
        ((TextView) edit.findViewById(R.id.email)).setText("asha" + me.mobileNo + "@mail.example");
        edit.findViewById(R.id.registerbutton).performClick();
        Backend.waitUntil(() -> current(home) instanceof ProfileFragment);
        assertEquals("User Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha Kiran", me.name);
        assertEquals("asha" + me.mobileNo + "@mail.example", me.email);
        View again = current(home).getView();
        Backend.waitUntil(() -> text(again, R.id.textView).equals("Asha Kiran"));

        again.findViewById(R.id.signout).performClick();
        assertSignedOut(home);
    }

    @Test
    public void editRefusedByTheServerStaysAndALostSessionGoesToLogin() throws Exception {
        Activity home = Backend.newCustomer();
        BackendServer.User me = Backend.server.user(new SessionManager(home).getUserId());
        View edit = open(open(tab(home, R.id.setting), R.id.myProfile, ProfileFragment.class), R.id.editdetail, EditProfileFragment.class);
        Backend.waitUntil(() -> text(edit, R.id.name).equals(me.name));
        String other = Backend.newPhone();
        Backend.server.addUser("Other", other, other + "@example.com", "secret1");
        ((TextView) edit.findViewById(R.id.email)).setText(other + "@example.com");
        edit.findViewById(R.id.registerbutton).performClick();
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(current(home) instanceof EditProfileFragment);
        assertEquals(me.mobileNo + "@example.com", me.email);

        new SessionManager(home).setUserId(0);
        tab(home, R.id.setting).findViewById(R.id.myProfile).performClick();
        Backend.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new SessionManager(home).isLoggedIn());
    }

    @Test
    public void settingsOpenEachScreenAndComeBackThenSignOut() throws Exception {
        Activity home = Backend.newCustomer();
        View settings = tab(home, R.id.setting);
        int[] buttons = {R.id.myProfile, R.id.ic_hand, R.id.address, R.id.contactus};
        Class<?>[] screens = {ProfileFragment.class, MyOrdersFragment.class, AddressFragment.class, ContactUsFragment.class};
        String[] titles = {"PROFILE", "YOUR ORDER", "ABOUT US", "Contact Us"};
        for (int i = 0; i < buttons.length; i++) {
            View screen = open(current(home).getView(), buttons[i], screens[i].asSubclass(Fragment.class));
            assertEquals(titles[i], text(screen, R.id.lable));
            screen.findViewById(R.id.backnavigation).performClick();
            Backend.waitUntil(() -> current(home) instanceof SettingFragment);
        }
        current(home).getView().findViewById(R.id.signOut).performClick();
        assertSignedOut(home);
    }

    // ---- helpers ----

    private static void assertSignedOut(Activity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        SessionManager session = new SessionManager(home);
        assertFalse(session.isLoggedIn());
        assertEquals(0, session.getUserId());
    }

    private static void assertNotCalling(Activity home) {
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_CALL.equals(i.getAction()));
        }
    }

    private static void assertCall(Activity home, String phone) {
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
    }

    /** Taps a bottom bar item; the view of the screen it opens. */
    private static View tab(Activity home, int item) throws Exception {
        home.findViewById(item).performClick();
        Backend.waitUntil(() -> current(home) != null && current(home).getView() != null
                && current(home).getView().findViewById(R.id.lable) != null);
        return current(home).getView();
    }

    /** Taps a button on a screen; the view of the screen of that type it opens. */
    private static View open(View from, int button, Class<? extends Fragment> type) throws Exception {
        Activity home = (Activity) from.getContext();
        from.findViewById(button).performClick();
        Backend.waitUntil(() -> type.isInstance(current(home)) && current(home).getView() != null);
        return current(home).getView();
    }

    private static Fragment current(Activity home) {
        FragmentManager fm = ((AppCompatActivity) home).getSupportFragmentManager();
        return fm.findFragmentById(R.id.fragment_container);
    }

    private static void fill(View v, String line, String landmark, String area, String city, String postal) {
        int[] ids = {R.id.addressline, R.id.landmark, R.id.area, R.id.city, R.id.postalcode};
        String[] values = {line, landmark, area, city, postal};
        for (int i = 0; i < ids.length; i++) ((TextView) v.findViewById(ids[i])).setText(values[i]);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row a person sees at that position (bound by the list's own adapter). */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
            list.getAdapter().bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    /** An order placed for that user on the server as the backend stores it, with the given status. */
    private static BackendServer.Order order(long user, int status) throws Exception {
        String body = "{\"UserId\":" + user + ",\"Status\":" + status + ",\"OrderType\":\"COD\",\"ItemAmount\":90.5,"
                + "\"TaxAmount\":4.5,\"DeliveryCharge\":20,\"OrderAmount\":115,\"TotalAmount\":115,\"OrderAddress\":\"1 Main Road\","
                + "\"Items\":[{\"Itemname\":\"Idli\",\"Price\":30.25,\"Quantity\":2},{\"Itemname\":\"Tea\",\"Price\":15,\"Quantity\":2}]}";
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.server.url() + "api/placeOrder").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        long id;
        try (Scanner in = new Scanner(c.getInputStream())) {
            id = in.nextLong();
        }
        BackendServer.Order o = Backend.server.order(id);
        o.orderAt = "2020-01-05T14:30:00.000000";
        return o;
    }
}

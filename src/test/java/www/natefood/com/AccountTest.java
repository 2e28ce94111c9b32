/*
 * Robolectric tests that drive the customer's account screens against the stub server `S` and
 * check both the views and the server's records. Each test starts from `Backend.newCustomer`,
 * which gives a new phone number, so a new user begins with no addresses or orders of its own.
 * Navigation goes through `tab` and then `open`, actions through `click`, `put` and `fill`, and
 * reads through `text`, `texts` and `row`. Server answers reach the main looper asynchronously, so
 * each check on loaded data follows a `waitUntil`. Orders are created by posting straight to the
 * place-order endpoint in `order`, then given a fixed timestamp so that row text can be compared
 * exactly.
 */
package www.natefood.com;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;


import natefood.stub.BackendServer;
import www.natefood.com.Common.LoginActivity;
import www.natefood.com.Dashboard.Fragments.SettingFragment;
import www.natefood.com.Dashboard.Fragments.account.*;
import www.natefood.com.Utils.SessionManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static www.natefood.com.Backend.post;
import static www.natefood.com.Backend.text;
import static www.natefood.com.Backend.waitUntil;

/** The customer's account screens: addresses, orders and receipts, profile, settings, about us, contact us. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * One server per JVM, started by `Backend`; tests never reset it and keep apart by using their
     * own new customer.
     */
    private static final BackendServer S = Backend.server;

    /**
     * A missing postal code is refused without a request, and a full form creates one server
     * record. Editing changes that same record, a later add makes a second record, and a delete
     * happens only after the positive button.
     */
    @Test
    public void addressesAreAddedEditedAndDeletedAfterConfirmation() throws Exception {
        Activity home = Backend.newCustomer();
        long user = userId(home);
        // Settings tab, then My Profile, then Addresses inside the profile screen; each `open`
        // waits until the container holds a fragment of the named type.
        View v = open(open(tab(home, R.id.setting), R.id.myProfile, ProfileFragment.class), R.id.address, AddressListFragment.class);
        RecyclerView list = v.findViewById(R.id.addressrecylerview);
        // The adapter appears only once the address answer has arrived, so waiting for it comes
        // before counting rows; a new customer has zero.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());

        click(v, R.id.addlayoutbtn);
        assertEquals(View.VISIBLE, v.findViewById(R.id.addreslayout).getVisibility());
        fill(v, "12 Lake Road", "Near the park", "Indiranagar", "Bengaluru", "");
        click(v, R.id.addaddress); // no postal code: refused on its field, nothing sent
        assertNotNull(((TextView) v.findViewById(R.id.postalcode)).getError());
        // The latest dialog is expected to be closed and the server list still empty, so no
        // request went out for the refused form.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(S.addresses(user).isEmpty());
        fill(v, "12 Lake Road", "Near the park", "Indiranagar", "Bengaluru", "560038");
        click(v, R.id.addaddress);
        // A successful add is seen through the list reloading to one row, then by the toast and
        // the hidden form.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Address Addes", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v.findViewById(R.id.addreslayout).getVisibility());
        // The row joins the fields with single spaces in a different order from the form: address
        // line, area, city, landmark, the country "India", then the postal code.
        assertEquals("12 Lake Road Indiranagar Bengaluru Near the park India 560038", text(row(list, 0), R.id.addressl));
        // This is the server's own record object, so later checks on `saved` see any change made
        // to it in place.
        BackendServer.Address saved = S.addresses(user).get(0);

        click(row(list, 0), R.id.edit);
        // Edit refills the form from the row; address line, landmark, city and postal code are
        // checked, and area is not.
        assertEquals("12 Lake Road|Near the park|Bengaluru|560038", texts(v, R.id.addressline, R.id.landmark, R.id.city, R.id.postalcode));
        put(v, R.id.city, "Mysuru");
        click(v, R.id.addaddress);
        waitUntil(() -> text(row(list, 0), R.id.addressl).contains("Mysuru"));
        // City "Mysuru" on the kept record and a count of 1 show that the edit updated the
        // existing address rather than adding one.
        assertEquals("Mysuru|1", saved.city + "|" + S.addresses(user).size());

        // a new address after an edit is a new line, not another change of the edited one
        click(v, R.id.addlayoutbtn);
        // An empty landmark is accepted here.
        fill(v, "3 Hill Street", "", "Gokulam", "Mysuru", "570002");
        click(v, R.id.addaddress);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The first record still has its own address line, so the second add did not write into
        // the record edited before it.
        assertEquals("12 Lake Road", saved.addressLine);

        click(row(list, 0), R.id.delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You Want Remove Address ?", shadowOf(ask).getMessage().toString());
        // Cancelling the confirmation leaves both records on the server.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, S.addresses(user).size());
        click(row(list, 0), R.id.delete);
        // Only the positive button deletes; the list then shrinks to one row and the server keeps
        // one record.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Address Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, S.addresses(user).size());
    }

    /**
     * Checks each order row's status text, colour and delivery block, the receipt dialog and its
     * offline case, and pull-to-refresh, both offline and online.
     */
    @Test
    public void ordersShowStatusDeliveryPersonAndReceiptAndReloadOnPull() throws Exception {
        Activity home = Backend.newCustomer();
        long user = userId(home);
        // One order per status from 0 to 4, placed in that order, so `ordersOf(user).get(s)` is
        // the order with status `s`.
        for (int status = 0; status <= 4; status++) order(user, status);
        // The status-1 order loses its delivery person; its row is the one expected to hide the
        // delivery block.
        S.ordersOf(user).get(1).deliveryPersonId = 0;
        View v = tab(home, R.id.navigation_cart);
        RecyclerView list = v.findViewById(R.id.myordersRecyclerView);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getItemCount());
        // The labels carry two leading spaces; statuses 0 and 1 use the accent colour and 2 to 4
        // use green.
        String[] texts = {"  Cancelled", "  Requesting", "  Preparing", "  On The Way", "  Deliverd"};
        int[] colours = {R.color.colorAccent, R.color.colorAccent, R.color.Green, R.color.Green, R.color.Green};
        for (int status = 0; status <= 4; status++) {
            BackendServer.Order o = S.ordersOf(user).get(status);
            // The list is newest first, so the order with status `s` sits at row `4 - s`; for
            // example, status 0 is the bottom row, 4.
            View r = row(list, 4 - status); // newest first
            // The timestamp set in `order` is expected as day, short month and year, then "ON",
            // then a 12-hour time, with 14:30 shown as 02:30. The amount 115.0 is the order
            // amount.
            assertEquals(o.id + "|" + o.transactionId + "|5 Jan 2020  ON  02:30|115.0|" + texts[status],
                    texts(r, R.id.orderid, R.id.txnid, R.id.ordertime, R.id.amount, R.id.status));
            assertEquals(home.getResources().getColor(colours[status]), ((TextView) r.findViewById(R.id.status)).getCurrentTextColor());
            assertEquals(status == 1 ? View.GONE : View.VISIBLE, r.findViewById(R.id.deliveryBoyLayout).getVisibility());
            if (status != 1) {
                BackendServer.DeliveryPerson d = S.deliveryPerson(o.deliveryPersonId);
                assertEquals(d.name + "|" + d.phoneNumber, texts(r, R.id.deliveryBoyName, R.id.phonrNumber));
            }
        }

        click(row(list, 0), R.id.viewrecipt);
        // The dialog can show before the receipt answer fills it, so the wait also needs the taxes
        // field to be non-empty.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.taxes) != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.taxes).length() > 0);
        View receipt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView lines = receipt.findViewById(R.id.reciptsrecyclerview);
        // The items' total sits in the view right after the list in the same parent, and is read
        // from there.
        ViewGroup box = (ViewGroup) lines.getParent(); // the lines hold a "total" view too
        // 90.5 is the item amount sent by `order`, which is 2 × 30.25 for Idli plus 2 × 15 for
        // Tea.
        assertEquals("90.5", text(box.getChildAt(box.indexOfChild(lines) + 1), R.id.total));
        // Tax 4.5, delivery 20 and 115 come straight from the placed order's fields.
        assertEquals("4.5|20.0|115.0", texts(receipt, R.id.taxes, R.id.deleverycharges, R.id.subtotal));
        assertEquals(2, lines.getAdapter().getItemCount());
        // A line's total is quantity × price: 2 × 30.25 = 60.5.
        assertEquals("Idli|2|30.25|60.5", texts(row(lines, 0), R.id.itemname, R.id.quantity, R.id.price, R.id.total));
        // The item name's view must be wide enough that its text is not cut off.
        assertTrue(Backend.showsWhole(row(lines, 0), R.id.itemname));
        ShadowDialog.getLatestDialog().dismiss();
        // With the receipt path unreachable, the connection toast is expected and the dialog's
        // progress layout must end up hidden.
        Backend.offline("api/viewreciept", () -> click(row(list, 0), R.id.viewrecipt));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.progrsslayout).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // A sixth order reaches the server but is not shown until a refresh.
        order(user, 2);
        SwipeRefreshLayout swipe = v.findViewById(R.id.swipetorefreshh);
        // The listener is read from the layout's private field so that the test can call exactly
        // what a pull gesture calls.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        // An offline refresh shows the toast and hides the progress layout, and the list keeps its
        // old rows.
        Backend.offline("api/userOrderList", pull::onRefresh);
        assertEquals(View.GONE, v.findViewById(R.id.progrsslayout).getVisibility());
        pull.onRefresh();
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
        // After a successful reload, the refreshing indicator must be off.
        assertFalse(swipe.isRefreshing());
    }

    /**
     * A tap on the rider's number and on the two Contact Us numbers starts a call only once
     * CALL_PHONE is granted.
     */
    @Test
    public void callingNeedsThePermissionFromOrdersAndFromContactUs() throws Exception {
        Activity home = Backend.newCustomer();
        long user = userId(home);
        // A status-3 order has a delivery person, and that person's phone is the number the row
        // must call.
        String rider = S.deliveryPerson(order(user, 3).deliveryPersonId).phoneNumber;
        RecyclerView list = tab(home, R.id.navigation_cart).findViewById(R.id.myordersRecyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View number = row(list, 0).findViewById(R.id.phonrNumber);
        number.performClick();
        // Without the permission, the first tap requests exactly CALL_PHONE and starts no call.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertNull(called(home));
        // Once the permission is granted, the same tap starts ACTION_CALL with "tel:" plus the
        // rider's number.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        number.performClick();
        assertEquals("tel:" + rider, called(home));

        View contact = open(tab(home, R.id.setting), R.id.contactus, ContactUsFragment.class);
        // With the permission denied, the Contact Us call view starts nothing.
        shadowOf(home.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(contact, R.id.tv_call);
        assertNull(called(home));
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(contact, R.id.tv_call);
        // Each of the two call views dials its own fixed number.
        assertEquals("tel:9876543210", called(home));
        click(contact, R.id.tv_call2);
        assertEquals("tel:9876543211", called(home));
    }

    /**
     * Loads the profile with an offline case, edits it with a refused email, an offline save and a
     * good save, then signs out.
     */
    @Test
    public void profileShowsDetailsSavesEditsAndSignsOut() throws Exception {
        Activity home = Backend.newCustomer();
        BackendServer.User me = S.user(userId(home));
        View settings = tab(home, R.id.setting);
        // With the details path unreachable, the profile screen still opens, and its progress
        // layout must be hidden after the toast.
        Backend.offline("api/getuserDetails", () -> open(settings, R.id.myProfile, ProfileFragment.class));
        assertEquals(View.GONE, current(home).getView().findViewById(R.id.progrsslayout).getVisibility());
        // Back leaves the failed profile screen so that the next `open` finds a fresh one.
        home.onBackPressed();
        View profile = open(tab(home, R.id.setting), R.id.myProfile, ProfileFragment.class);
        String details = me.name + "|" + me.mobileNo + "|" + me.email;
        // The header's name, phone and email must match the server's user.
        waitUntil(() -> texts(profile, R.id.textView, R.id.phonenumber, R.id.email).equals(details));

        View edit = open(profile, R.id.editdetail, EditProfileFragment.class);
        waitUntil(() -> texts(edit, R.id.name, R.id.phonenumber, R.id.email).equals(details));
        // Another user is registered with this email first, so saving it must collide.
        put(edit, R.id.email, S.addUser("Other", Backend.newPhone(), "taken" + me.mobileNo, "secret1").email);
        click(edit, R.id.registerbutton); // another user's email: refused, the edits stay
        // The wait ends when the progress dialog has closed; the screen stays on edit and the
        // server's user is unchanged.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(current(home) instanceof EditProfileFragment);
        assertEquals(details, me.name + "|" + me.mobileNo + "|" + me.email);
        put(edit, R.id.name, "Asha Kiran");
        put(edit, R.id.email, "asha" + me.mobileNo + "@mail.example");
        // An offline save keeps the user on the edit screen with the dialog closed.
        Backend.offline("api/updateUser", () -> click(edit, R.id.registerbutton));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(current(home) instanceof EditProfileFragment);
        // A successful save returns to the profile screen, shows the toast and changes the
        // server's user in place.
        click(edit, R.id.registerbutton);
        waitUntil(() -> current(home) instanceof ProfileFragment);
        assertEquals("User Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha Kiran|asha" + me.mobileNo + "@mail.example", me.name + "|" + me.email);
        waitUntil(() -> text(current(home).getView(), R.id.textView).equals("Asha Kiran"));
        // Sign-out from the profile screen clears the session the same way as from settings.
        click(current(home).getView(), R.id.signout);
        assertSignedOut(home);
    }

    /**
     * Without a stored user, opening the profile must start the login screen and leave the session
     * logged out.
     */
    @Test
    public void profileWithoutASessionGoesToLogin() throws Exception {
        Activity home = Backend.newCustomer();
        // User id 0 is the value the session reports after sign-out, as `assertSignedOut` checks.
        new SessionManager(home).setUserId(0);
        click(tab(home, R.id.setting), R.id.myProfile);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new SessionManager(home).isLoggedIn());
    }

    @Test
    public void settingsOpenEachScreenAndComeBackThenSignOut() throws Exception {
        Activity home = Backend.newCustomer();
        tab(home, R.id.setting);
        int[] buttons = {R.id.myProfile, R.id.ic_hand, R.id.address, R.id.contactus};
        Class<?>[] screens = {ProfileFragment.class, MyOrdersFragment.class, AboutUsFragment.class, ContactUsFragment.class};
        String[] titles = {"PROFILE", "YOUR ORDER", "ABOUT US", "Contact Us"};
        for (int i = 0; i < buttons.length; i++) {
            View screen = open(current(home).getView(), buttons[i], screens[i].asSubclass(Fragment.class));
            assertEquals(titles[i], text(screen, R.id.lable));
            click(screen, R.id.backnavigation);
            waitUntil(() -> current(home) instanceof SettingFragment);
        }
        click(current(home).getView(), R.id.signOut);
        assertSignedOut(home);
    }

    // ---- helpers ----

    private static void assertSignedOut(Activity home) {
        // Signing out must start the login screen, finish the home screen and leave a session with
        // user id 0.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        SessionManager session = new SessionManager(home);
        assertFalse(session.isLoggedIn());
        assertEquals(0, session.getUserId());
    }

    /** The number called since the last look, or null. */
    private static String called(Activity home) {
        // Drains every started intent and keeps the data of the last ACTION_CALL. Because the
        // intents are consumed, each call sees only intents started after the previous look.
        String number = null;
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(i.getAction())) number = i.getDataString();
        }
        return number;
    }

    private static long userId(Activity home) {
        return new SessionManager(home).getUserId();
    }

    /** Taps a bottom bar item; the view of the screen it opens. */
    private static View tab(Activity home, int item) throws Exception {
        // Every screen here has a `lable` title view, so its presence shows that the new
        // fragment's view is ready.
        home.findViewById(item).performClick();
        waitUntil(() -> current(home) != null && current(home).getView() != null
                && current(home).getView().findViewById(R.id.lable) != null);
        return current(home).getView();
    }

    /** Taps a button on a screen; the view of the screen of that type it opens. */
    private static View open(View from, int button, Class<? extends Fragment> type) throws Exception {
        // The view's context is taken to be the hosting activity.
        Activity home = (Activity) from.getContext();
        click(from, button);
        waitUntil(() -> type.isInstance(current(home)) && current(home).getView() != null);
        return current(home).getView();
    }

    private static Fragment current(Activity home) {
        // The current screen is whatever fragment the container holds.
        return ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Address line, landmark, area, city and postal code into the address form. */
    private static void fill(View v, String... values) {
        // `values` needs at least five entries, in the order of `ids`; fewer throw
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.addressline, R.id.landmark, R.id.area, R.id.city, R.id.postalcode};
        for (int i = 0; i < ids.length; i++) put(v, ids[i], values[i]);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private static void put(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** The texts of those views, joined with "|". */
    private static String texts(View root, int... ids) {
        StringBuilder b = new StringBuilder();
        // The separator goes only before the second and later texts, so texts "A" and "B" give
        // "A|B".
        for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(text(root, id));
        return b.toString();
    }

    /** The row at that position, bound by the list's own adapter. */
    private static View row(RecyclerView list, int position) {
        // Rows that are not laid out have no holder; then a new one is created and bound through
        // the list's adapter, without being attached to the list.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
            list.getAdapter().bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    /** An order put into the server for that user, with that status (set by the backend, not the customer). */
    private static BackendServer.Order order(long user, int status) throws Exception {
        // A cash-on-delivery order whose amounts add up: 90.5 for items (2 × 30.25 + 2 × 15), plus
        // 4.5 tax and 20 delivery, gives 115.
        String body = "{\"UserId\":" + user + ",\"Status\":" + status + ",\"OrderType\":\"COD\",\"ItemAmount\":90.5,"
                + "\"TaxAmount\":4.5,\"DeliveryCharge\":20,\"OrderAmount\":115,\"TotalAmount\":115,\"OrderAddress\":\"1 Main Road\","
                + "\"Items\":[{\"Itemname\":\"Idli\",\"Price\":30.25,\"Quantity\":2},{\"Itemname\":\"Tea\",\"Price\":15,\"Quantity\":2}]}";
        // The place-order answer body is parsed as the new order's id, which fetches the server's
        // record.
        BackendServer.Order o = S.order(Long.parseLong(post("api/placeOrder", "application/json", body)));
        // The timestamp is set on the server record after placing, so every order shows the same
        // time in its row.
        o.orderAt = "2020-01-05T14:30:00.000000";
        return o;
    }
}

/*
 * Drives the customer side of the app under Robolectric against the shared Backend.server,
 * clicking views the way a person would and then checking both the screens and the server's cart,
 * stock and order records. Each test begins with Backend.newCustomer() and moves between screens
 * through the activity's single fragment container. The waiting helpers poll with
 * Backend.waitUntil until a screen or row is ready, so clicks never reach a view that has not been
 * laid out. Tests that change stock on the shared server set it back before they finish, so later
 * tests see the starting values.
 */
package www.natefood.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import natefood.stub.BackendServer;
import www.natefood.com.Dashboard.Fragments.CartFragment;
import www.natefood.com.Dashboard.Fragments.HomeFragment;
import www.natefood.com.Dashboard.Fragments.ItemListFragment;
import www.natefood.com.Dashboard.Fragments.SearchFragment;
import www.natefood.com.Dashboard.Fragments.SettingFragment;
import www.natefood.com.Dashboard.Fragments.account.AddressListFragment;
import www.natefood.com.Dashboard.Fragments.account.MyOrdersFragment;
import www.natefood.com.Dashboard.Fragments.Order.PlaceOrderFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static www.natefood.com.Backend.text;

/** The customer's shop: home, items and the cart count, search tab, cart, placing an order, bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    static {
        // Calls the shared Backend.server once, when the class loads and before any test method
        // runs; the returned value is discarded.
        Backend.server.url();
    }

    /**
     * The fragment currently in R.id.fragment_container, or null when none is there; the cast
     * requires the activity to be a FragmentActivity.
     */
    private static Fragment shown(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits for the screen in the container to be of that class. */
    private static void waitFor(Activity home, Class<?> screen) throws Exception {
        // The view check matters as much as the class check, because the callers call getView() on
        // the result straight away.
        Backend.waitUntil(() -> screen.isInstance(shown(home)) && shown(home).getView() != null);
    }

    /** The row of a list whose name reads name, scrolling the list to it as a person does. */
    private static View row(Activity home, int list, String name) throws Exception {
        // One-element arrays let the polling lambda hand back the row it found and keep a scroll
        // counter between polls.
        View[] found = new View[1];
        int[] pass = new int[1];
        Backend.waitUntil(() -> {
            RecyclerView recycler = shown(home).getView().findViewById(list);
            // Only the rows that are currently laid out are children of the list, so a row that is
            // off screen is not found until a later scroll brings it in.
            for (int i = 0; recycler != null && i < recycler.getChildCount(); i++) {
                View child = recycler.getChildAt(i);
                // Category grids label their rows with categoryname; item and cart lists use
                // itemname.
                TextView label = child.findViewById(list == R.id.categoryRecyclerView ? R.id.categoryname : R.id.itemname);
                if (label != null && name.equals(label.getText().toString())) {
                    found[0] = child;
                    return true;
                }
            }
            if (recycler != null && recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0) {
                // The scroll target cycles through the adapter positions: with 5 items the passes
                // go to positions 0,1,2,3,4,0,… so every row eventually appears. The list is not
                // scrolled while it is missing or empty.
                recycler.scrollToPosition(pass[0]++ % recycler.getAdapter().getItemCount());
            }
            return false;
        });
        return found[0];
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens a category from the home grid and adds each named item, as a person does. */
    private static void addToCart(Activity home, String category, String... items) throws Exception {
        // Clicks the home tab first, so the category grid is shown whatever screen the activity is
        // on.
        home.findViewById(R.id.home).performClick();
        waitFor(home, HomeFragment.class);
        row(home, R.id.categoryRecyclerView, category).findViewById(R.id.catview).performClick();
        waitFor(home, ItemListFragment.class);
        for (String item : items) {
            View add = row(home, R.id.itemRecyclerView, item).findViewById(R.id.addbutton);
            add.performClick();
            // Waits for the app to disable the button, which marks the add as done, before
            // clicking the next item. When no items are given, the call only opens the category.
            Backend.waitUntil(() -> !add.isEnabled());
        }
    }

    /** One new row of the item list bound to those items in turn, as a recycled row is; its view. */
    private static View rebound(Activity home, String... items) throws Exception {
        // Creates a new holder of view type 0 and binds it to each item's adapter position in
        // turn. The view that comes back shows whether state from an earlier binding survives a
        // later one.
        RecyclerView list = shown(home).getView().findViewById(R.id.itemRecyclerView);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        for (String item : items) {
            list.getAdapter().bindViewHolder(holder, list.getChildAdapterPosition(row(home, R.id.itemRecyclerView, item)));
        }
        return holder.itemView;
    }

    private static long userId(Activity home) {
        // Reads the id of the customer created by Backend.newCustomer, so the server's cart and
        // order records can be looked up for that customer.
        return new www.natefood.com.Utils.SessionManager(home).getUserId();
    }

    @Test
    public void homeShowsTheBannerAndTheCategoriesAndACategoryOpensItsItems() throws Exception {
        Activity home = Backend.newCustomer();
        waitFor(home, HomeFragment.class);
        // The banner flipper on the home screen holds exactly 7 pages.
        assertEquals(7, ((ViewFlipper) home.findViewById(R.id.viewPage)).getChildCount());
        for (BackendServer.Category category : Backend.server.categories().values()) {
            assertNotNull(row(home, R.id.categoryRecyclerView, category.categoryName));
        }
        row(home, R.id.categoryRecyclerView, "Beverages").findViewById(R.id.catview).performClick();
        waitFor(home, ItemListFragment.class);
        assertNotNull(row(home, R.id.itemRecyclerView, "Mango Juice"));
        assertNotNull(row(home, R.id.itemRecyclerView, "Lemon Soda"));
        // The Beverages category holds exactly two items, so the count also catches any extra
        // rows.
        assertEquals(2, ((RecyclerView) shown(home).getView().findViewById(R.id.itemRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void itemsShowPricesOffersStockAndAddingRaisesTheCartCount() throws Exception {
        // Sets the stock of three dairy items; the zero stock makes one of them show as out of
        // stock.
        Backend.server.setStock(201, 10);
        Backend.server.setStock(202, 30);
        Backend.server.setStock(203, 0);
        Activity home = Backend.newCustomer();
        addToCart(home, "Dairy");
        View paneer = row(home, R.id.itemRecyclerView, "Paneer");
        TextView price = paneer.findViewById(R.id.price);
        assertEquals("120.0", price.getText().toString());
        // An item with an offer shows its normal price struck through, with the offer price shown
        // in the separate offer layout.
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, paneer.findViewById(R.id.offerlayout).getVisibility());
        assertEquals("100.0", text(paneer, R.id.offerprice));
        View butter = row(home, R.id.itemRecyclerView, "Butter");
        // An out-of-stock row shows the instock label and hides its add button completely.
        assertEquals(View.VISIBLE, butter.findViewById(R.id.instock).getVisibility());
        assertEquals(View.GONE, butter.findViewById(R.id.addbutton).getVisibility());
        View milk = row(home, R.id.itemRecyclerView, "Milk");
        assertEquals("50.0", text(milk, R.id.price));
        assertEquals(View.GONE, milk.findViewById(R.id.offerlayout).getVisibility());
        assertTrue(milk.findViewById(R.id.addbutton).isEnabled());
        // The row was bound to Butter and then to Paneer, so the out-of-stock label must be hidden
        // again.
        View recycled = rebound(home, "Butter", "Paneer");
        assertEquals(View.GONE, recycled.findViewById(R.id.instock).getVisibility());
        // Binding from Paneer to Milk must clear the offer layout, the strike-through flag and the
        // price text colour, leaving the row looking the same as Milk's own row.
        recycled = rebound(home, "Paneer", "Milk");
        TextView plain = recycled.findViewById(R.id.price);
        assertEquals(View.GONE, recycled.findViewById(R.id.offerlayout).getVisibility());
        assertEquals(0, plain.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals("50.0", plain.getText().toString());
        assertEquals(((TextView) milk.findViewById(R.id.price)).getCurrentTextColor(), plain.getCurrentTextColor());

        milk.findViewById(R.id.addbutton).performClick();
        Backend.waitUntil(() -> "Added To Cart".equals(toast()));
        assertFalse(milk.findViewById(R.id.addbutton).isEnabled());
        // The in-screen count (count_plus) and the activity's badge both count cart lines.
        assertEquals("1", text(shown(home).getView(), R.id.count_plus));
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.notification_badge_count));
        paneer.findViewById(R.id.addbutton).performClick();
        Backend.waitUntil(() -> "2".equals(text(home.getWindow().getDecorView(), R.id.notification_badge_count)));
        List<BackendServer.CartLine> lines = Backend.server.cartLines(userId(home));
        assertEquals(2, lines.size());
        assertEquals(100f, lines.get(1).itemPrice, 0.001);

        // Reopening the category after a stock change shows that items already in the cart stay
        // disabled. A fresh binding of Milk and then Butter must not carry Milk's disabled button
        // over to the item that is now in stock.
        Backend.server.setStock(203, 5);
        addToCart(home, "Dairy");
        assertFalse(row(home, R.id.itemRecyclerView, "Milk").findViewById(R.id.addbutton).isEnabled());
        assertFalse(row(home, R.id.itemRecyclerView, "Paneer").findViewById(R.id.addbutton).isEnabled());
        assertEquals("2", text(shown(home).getView(), R.id.count_plus));
        assertTrue(rebound(home, "Milk", "Butter").findViewById(R.id.addbutton).isEnabled());
        // Puts the zero stock back for the later tests.
        Backend.server.setStock(203, 0);
    }

    @Test
    public void searchTabShowsTheCategoriesOpensItemsAndComesBack() throws Exception {
        Activity home = Backend.newCustomer();
        home.findViewById(R.id.search).performClick();
        waitFor(home, SearchFragment.class);
        assertEquals("CATEGORY", text(shown(home).getView(), R.id.lable));
        RecyclerView grid = shown(home).getView().findViewById(R.id.categoryRecyclerView);
        // Waits for the grid to fill before its item count is compared with the server's
        // categories.
        row(home, R.id.categoryRecyclerView, "Snacks");
        assertEquals(Backend.server.categories().size(), grid.getAdapter().getItemCount());
        row(home, R.id.categoryRecyclerView, "Snacks").findViewById(R.id.catview).performClick();
        waitFor(home, ItemListFragment.class);
        assertNotNull(row(home, R.id.itemRecyclerView, "Samosa"));
        // Back from the item list must return to the search screen and not to the home screen.
        home.onBackPressed();
        waitFor(home, SearchFragment.class);
        assertNotNull(row(home, R.id.categoryRecyclerView, "Snacks"));
    }

    @Test
    public void cartChangesQuantitiesWithinStockAndRemovesAfterAsking() throws Exception {
        // A stock of 2 caps Green Peas at two in the cart.
        Backend.server.setStock(101, 2);
        Backend.server.setStock(102, 40);
        try {
            Activity home = Backend.newCustomer();
            addToCart(home, "Vegetables", "Green Peas", "Tomato");
            home.findViewById(R.id.cart_icon).performClick();
            waitFor(home, CartFragment.class);
            View root = shown(home).getView();
            View peas = row(home, R.id.cartRecyclerView, "Green Peas");
            assertEquals("1", text(peas, R.id.count));
            assertEquals("40.0", text(peas, R.id.price));
            assertEquals("25.0", text(row(home, R.id.cartRecyclerView, "Tomato"), R.id.price));
            // The total is the sum of the line prices: 40.0 + 25.0 = 65.0.
            assertEquals("65.0", text(root, R.id.itemprice));
            long user = userId(home);

            // The count, line price (2 × 40 = 80) and total (80 + 25 = 105) change on screen at
            // once, while the server's quantity is awaited separately.
            peas.findViewById(R.id.plus).performClick();
            assertEquals("2", text(peas, R.id.count));
            assertEquals("80.0", text(peas, R.id.price));
            assertEquals("105.0", text(root, R.id.itemprice));
            Backend.waitUntil(() -> Backend.server.cartLines(user).get(0).quantity == 2);
            // A third peas would be more than the stock of 2, so the app refuses with a toast and
            // leaves the count unchanged.
            peas.findViewById(R.id.plus).performClick();
            assertEquals("Extra Product is not Avilable", toast());
            assertEquals("2", text(peas, R.id.count));

            peas.findViewById(R.id.minus).performClick();
            assertEquals("1", text(peas, R.id.count));
            assertEquals("65.0", text(root, R.id.itemprice));
            Backend.waitUntil(() -> Backend.server.cartLines(user).get(0).quantity == 1);
            // Minus stops at a quantity of one; a line is removed only through its remove button
            // and the confirmation dialog.
            peas.findViewById(R.id.minus).performClick();
            assertEquals("1", text(peas, R.id.count));
            assertEquals("65.0", text(root, R.id.itemprice));

            row(home, R.id.cartRecyclerView, "Tomato").findViewById(R.id.removeitem).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(ask.isShowing());
            // Choosing the negative button keeps both lines on the server.
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertEquals(2, Backend.server.cartLines(user).size());
            row(home, R.id.cartRecyclerView, "Tomato").findViewById(R.id.removeitem).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Backend.waitUntil(() -> "Removed".equals(toast()));
            // Once Tomato is removed, the total falls to the peas line alone and the badge to one
            // line.
            assertEquals("40.0", text(root, R.id.itemprice));
            assertEquals("1", text(home.getWindow().getDecorView(), R.id.notification_badge_count));
            assertEquals(1, Backend.server.cartLines(user).size());
            Backend.waitUntil(() -> ((RecyclerView) root.findViewById(R.id.cartRecyclerView)).getChildCount() == 1);
            // A last plus press made inside Backend.offline for the cart quantity endpoint.
            Backend.offline("api/updateCartQuantity", peas.findViewById(R.id.plus)::performClick);
        } finally {
            // Runs even after a failed assertion, so the shared peas stock goes back to 25.
            Backend.server.setStock(101, 25);
        }
    }

    @Test
    public void anEmptyCartShowsItsEmptyViewAndRefusesToOrder() throws Exception {
        Activity home = Backend.newCustomer();
        home.findViewById(R.id.cart_icon).performClick();
        waitFor(home, CartFragment.class);
        View root = shown(home).getView();
        // With no cart lines, the cart screen shows its empty layout.
        Backend.waitUntil(() -> root.findViewById(R.id.emptylayout).isShown());
        root.findViewById(R.id.placeOrder).performClick();
        assertEquals("No Items In The Cart", toast());
        // The refusal keeps the cart screen in place; no order screen opens.
        assertFalse(shown(home) instanceof PlaceOrderFragment);
    }

    @Test
    public void placingAnOrderNeedsAnAddressThenSendsItAndEmptiesTheCart() throws Exception {
        Backend.server.setStock(301, 50);
        Activity home = Backend.newCustomer();
        long user = userId(home);
        addToCart(home, "Snacks", "Samosa");
        home.findViewById(R.id.cart_icon).performClick();
        waitFor(home, CartFragment.class);
        row(home, R.id.cartRecyclerView, "Samosa");
        shown(home).getView().findViewById(R.id.placeOrder).performClick();
        waitFor(home, PlaceOrderFragment.class);
        View order = shown(home).getView();
        // On this screen the total field shows the item amount (15.0) and the subtotal field the
        // order total (45.0), the same as itemAmount and totalAmount in the stored order below.
        Backend.waitUntil(() -> "15.0".equals(text(order, R.id.total)));
        assertEquals("45.0", text(order, R.id.subtotal));
        order.findViewById(R.id.placeOrder).performClick();
        // With no address chosen, the order is refused and the server holds no order.
        assertEquals("Please Select Address", toast());
        assertTrue(Backend.server.ordersOf(user).isEmpty());

        order.findViewById(R.id.changeaddress).performClick();
        waitFor(home, AddressListFragment.class);
        View book = shown(home).getView();
        book.findViewById(R.id.addlayoutbtn).performClick();
        ((TextView) book.findViewById(R.id.addressline)).setText("4 Lake View");
        ((TextView) book.findViewById(R.id.landmark)).setText("Near the Temple");
        ((TextView) book.findViewById(R.id.area)).setText("Jayanagar");
        ((TextView) book.findViewById(R.id.city)).setText("Mysuru");
        ((TextView) book.findViewById(R.id.postalcode)).setText("570001");
        // Saving the filled form adds exactly one address to the list.
        book.findViewById(R.id.addaddress).performClick();
        Backend.waitUntil(() -> ((RecyclerView) book.findViewById(R.id.addressrecylerview)).getChildCount() == 1);
        // Picks the address while the cart endpoint is offline, so the order screen opens without
        // its cart.
        Backend.offline("api/cartItems", () -> {
            ((RecyclerView) book.findViewById(R.id.addressrecylerview)).getChildAt(0).performClick();
            waitFor(home, PlaceOrderFragment.class);
        });
        View unloaded = shown(home).getView(); // the cart did not come: no spinner left, no order
        // The order screen hides its loading layout and answers "Please Wait" to an order attempt
        // instead of sending it.
        assertEquals(View.GONE, unloaded.findViewById(R.id.progrsslayout).getVisibility());
        unloaded.findViewById(R.id.placeOrder).performClick();
        assertEquals("Please Wait", toast());
        unloaded.findViewById(R.id.changeaddress).performClick();
        waitFor(home, AddressListFragment.class);
        RecyclerView addresses = shown(home).getView().findViewById(R.id.addressrecylerview);
        Backend.waitUntil(() -> addresses.getChildCount() == 1);
        // Picking the same address again, with the endpoint back, loads the cart. The address line
        // joins address line, area and city with spaces, and the landmark is shown apart.
        addresses.getChildAt(0).performClick();
        waitFor(home, PlaceOrderFragment.class);
        View picked = shown(home).getView();
        assertEquals("4 Lake View Jayanagar Mysuru", text(picked, R.id.adressline));
        assertEquals("Near the Temple", text(picked, R.id.landmark));
        Backend.waitUntil(() -> "45.0".equals(text(picked, R.id.subtotal)));

        // A dialog is showing while the order request is under way; once the request fails
        // offline, the dialog is closed and no order exists.
        Backend.offline("api/placeOrder", () -> {
            picked.findViewById(R.id.placeOrder).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Backend.server.ordersOf(user).isEmpty());
        picked.findViewById(R.id.placeOrder).performClick();
        // The success toast uses a custom view, so its text is read from the first child of that
        // view and not from getTextOfLatestToast.
        Backend.waitUntil(() -> ShadowToast.getLatestToast().getView() != null);
        assertEquals("Order placed successfully", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString());
        BackendServer.Order placed = Backend.server.ordersOf(user).get(0);
        assertEquals(15f, placed.itemAmount, 0.001);
        assertEquals(45f, placed.totalAmount, 0.001);
        // The stored address is the address line, a newline, then the landmark.
        assertEquals("4 Lake View Jayanagar Mysuru\nNear the Temple", placed.orderAddress);
        assertEquals(1, placed.items.size());
        // Ordering one Samosa lowers its stock from 50 to 49; the cart empties and the badge goes
        // to zero.
        assertEquals(49, Backend.server.stockOf(301));
        assertTrue(Backend.server.cartLines(user).isEmpty());
        assertEquals("0", text(home.getWindow().getDecorView(), R.id.notification_badge_count));
        Backend.server.setStock(301, 50);
    }

    @Test
    public void bottomBarTabsAndTheCartIconOpenTheirScreens() throws Exception {
        Activity home = Backend.newCustomer();
        // Tabs and their expected screens are paired by index: the add tab opens the home screen
        // and navigation_cart opens My Orders, not the cart. Ending on home leaves the cart icon
        // to be checked last.
        int[] tabs = {R.id.search, R.id.add, R.id.navigation_cart, R.id.setting, R.id.home};
        Class<?>[] screens = {SearchFragment.class, HomeFragment.class, MyOrdersFragment.class, SettingFragment.class,
                HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            waitFor(home, screens[i]);
        }
        home.findViewById(R.id.cart_icon).performClick();
        waitFor(home, CartFragment.class);
    }
}

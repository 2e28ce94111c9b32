/*
 * Activity (it extends AppCompatActivity) that hosts the fragment container and the bottom
 * navigation, and shows the cart size on a badge. onCreate binds the badge, empty layout and cart
 * icon, stores the support fragment manager in a static field, shows a HomeFragment, fetches the
 * cart count and wires the navigation listener. onStart fetches the count again, so the badge
 * refreshes each time the activity starts; on first launch it is fetched both in onCreate and
 * onStart. The static bottomNav, fragmentManager and cartBadge let other classes reach these
 * objects, and the static replaceFragment swaps the container's content without a back stack
 * entry.
 */
package www.natefood.com.Dashboard.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import www.natefood.com.Constant.AppConstants;
import www.natefood.com.Dashboard.Fragments.account.MyOrdersFragment;
import www.natefood.com.R;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.request.CartItemRequest;
import www.natefood.com.api.response.CartItemResponse;
import www.natefood.com.network.api.CustomerApi;
import www.natefood.com.Utils.SessionManager;

/**
 * Class MainFragment
 */

public class MainFragment extends AppCompatActivity implements View.OnClickListener {
    /**
     * Null in every new instance, so onCreate always creates a fresh HomeFragment.
     */
    HomeFragment homeFragment;
    public static BottomNavigationView bottomNav;
    /**
     * Static and reassigned by each onCreate; replaceFragment and popFragments use whichever
     * manager was stored last.
     */
    public static FragmentManager fragmentManager;
    /**
     * Static so code outside this activity can update the cart count shown.
     */
    public static TextView cartBadge;
    public ArrayList<CartItemResponse> cartItems;
    private ImageView cartIcon;
    private LinearLayout emptyLayout;
    private SessionManager session;
    private static Context appContext;


    public MainFragment() {
    }

    
    /**
     * Field initialisers run before onCreate, so the service exists by the time fetchCartCount
     * runs.
     */
    CustomerApi apiService = ApiClient.createService(CustomerApi.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        appContext = this;
        session = new SessionManager(appContext);
        cartBadge = (TextView) findViewById(R.id.notification_badge_count);
        emptyLayout = (LinearLayout) findViewById(R.id.emptylayout);
        cartIcon = (ImageView) findViewById(R.id.cart_icon);

        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        cartIcon.setOnClickListener(this);
        // Must be assigned before replaceFragment on the next line, which reads this static field.
        fragmentManager = getSupportFragmentManager();
        replaceFragment(homeFragment);
        fetchCartCount();

        // Found after the first fetch has been queued; the fetch's callback only touches the
        // badge, the empty layout and the session.
        bottomNav = (BottomNavigationView) findViewById(R.id.bottomAppBar);
        bottomNav.setOnNavigationItemSelectedListener(navListener);

    }

    /**
     * The add and home items both open a new HomeFragment, navigation_cart opens MyOrdersFragment,
     * and setting and search open their own fragments. Any other id returns false, so that item is
     * not shown as selected. Every selection builds a new fragment instance.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navListener = new
            BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    Fragment selectedFragment = null;
                    switch (item.getItemId()) {
                        case R.id.add:
                            selectedFragment = new HomeFragment();
                            break;
                        case R.id.home:
                            selectedFragment = new HomeFragment();
                            break;
                        case R.id.navigation_cart:
                            selectedFragment = new MyOrdersFragment();
                            break;
                        case R.id.setting:
                            selectedFragment = new SettingFragment();
                            break;
                        case R.id.search:
                            selectedFragment = new SearchFragment();
                            break;
                        default:
                            return false;
                    }
                    replaceFragment(selectedFragment);
                    return true;
                }
            };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // No listener is registered on the badge, so only the icon case is
            // reached.
            case R.id.notification_badge_count:
                replaceFragment(new CartFragment());
                break;
            case R.id.cart_icon:
                replaceFragment(new CartFragment());
                break;
        }

    }

    /**
     * Requires that some onCreate has already set fragmentManager. Because nothing is added to the
     * back stack, back does not return to the replaced fragment.
     */
    public static void replaceFragment(Fragment fragment) {

        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     *
     * pops fragments on the stack
     */
    public static void popFragments() {
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back stack entry.
        // executePendingTransactions then applies the pops at once instead of later.
        if (fragmentManager != null) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.executePendingTransactions();
        }
    }

    
    /**
     * load cart items on the cart badge
     */
    public void fetchCartCount() {
        CartItemRequest request = new CartItemRequest();
        request.setUserId(session.getUserId());
        // The cart list is requested for the session's user, and only its size is used here.
        Call<ArrayList<CartItemResponse>> call = apiService.getCartItems(session.getUserId());
        call.enqueue(new Callback<ArrayList<CartItemResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CartItemResponse>> call, Response<ArrayList<CartItemResponse>> response) {
                switch (response.code()) {
                    case 200:
                        cartItems = response.body();
                        // Stores the cart size in AppConstants.cartCount, which is also what the
                        // badge shows.
                        AppConstants.cartCount = cartItems.size();
                        cartBadge.setText(Integer.toString(AppConstants.cartCount));
                        break;
                    case 400:
                        // A 400 response shows the empty layout and leaves the badge unchanged.
                        emptyLayout.setVisibility(View.VISIBLE);
                        break;
                    case 401:
                        // 401 ends the session and returns this activity to login.
                        session.logoutToLogin(MainFragment.this);
                        break;
                }
            }

            // Failures are ignored, so the badge keeps its last value.
            @Override
            public void onFailure(Call<ArrayList<CartItemResponse>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the badge each time the activity becomes visible again, for example after
        // returning from another activity.
        fetchCartCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}

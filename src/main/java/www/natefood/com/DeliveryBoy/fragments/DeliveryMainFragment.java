/*
 * Hosts the delivery user's bottom navigation and swaps screens into R.id.fragment_container
 * through the activity's support FragmentManager. State lives in static fields set in onCreate, so
 * the static showFragment works only after some instance's onCreate has run. onCreateView then
 * puts the orders screen up first, and onViewCreated attaches the navigation listener that
 * switches between orders, earnings and settings.
 */
package www.natefood.com.DeliveryBoy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import www.natefood.com.R;
import www.natefood.com.Utils.ConnectivityUtils;

public class DeliveryMainFragment extends Fragment {

    /**
     * Static so that showFragment can be called without an instance; both managers hold the
     * activity's support manager, not this fragment's child manager.
     */
    public static FragmentManager fragmentManager;
    public static FragmentManager childFragmentManager;
    private static Context context;
    public static BottomNavigationView bottomNavigation;

    public static void showFragment(Fragment fragment) {
        if (ConnectivityUtils.isConnected(context)) {
            new DeliveryMainFragment();
        }
        // The transaction runs whatever the connectivity check returns: it replaces the container
        // and is added to the back stack, so Back returns to the previous screen.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Returning true marks the tapped item as selected; navigation_cart and add do so
            // without changing the screen, and unknown ids return false.
            switch (item.getItemId()) {
                case R.id.home:
                    showFragment(new CustomerOrdersFragment());
                    return true;
                case R.id.search:
                    showFragment(new EarningHistoryFragment());
                    return true;

                case R.id.navigation_cart:
                    return true;
                case R.id.add:
                    return true;
                case R.id.setting:
                    showFragment(new SettingsFragment());
                    return true;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_main, container, false);
        bottomNavigation = view.findViewById(R.id.bottomAppBar);
        // onCreate has already run by this point, so the static fragmentManager is set before
        // showFragment uses it.
        showFragment(new CustomerOrdersFragment());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();
        childFragmentManager = getActivity().getSupportFragmentManager();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bottomNavigation is assigned in onCreateView, which runs before onViewCreated, so the
        // listener attaches to the inflated view.
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
    }
}

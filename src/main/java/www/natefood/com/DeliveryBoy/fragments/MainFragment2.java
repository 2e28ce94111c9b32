package www.natefood.com.DeliveryBoy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.h;
import android.support.v4.app.m;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import www.natefood.com.R;
import www.natefood.com.Utils.ConnectivityUtils;

public class MainFragment2 extends h {

    public static m fragmentManager;
    public static m childFragmentManager;
    private static Context context;
    public static BottomNavigationView bottomNavigation;

    public static void showFragment(h fragment) {
        if (ConnectivityUtils.isNetworkAvailable(context)) {
            MainFragment2 mainFragment = new MainFragment2();
        }
        fragmentManager.a().a(R.id.fragment_container, fragment).a((String) null).b();
    }

    public BottomNavigationView.b_2 navigationListener = new BottomNavigationView.b_2() {
        @Override
        public boolean a(MenuItem item) {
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
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_main, container, false);
        bottomNavigation = view.findViewById(R.id.bottomAppBar);
        showFragment(new CustomerOrdersFragment());
        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        context = o();
        fragmentManager = o().f();
        childFragmentManager = o().f();
    }


    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
    }
}

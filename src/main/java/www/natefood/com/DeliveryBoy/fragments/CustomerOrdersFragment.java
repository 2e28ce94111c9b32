package www.natefood.com.DeliveryBoy.fragments;

import android.os.Bundle;
import android.support.v4.app.h;
import android.support.v4.app.m;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import b.r;

import java.util.ArrayList;

import www.natefood.com.DeliveryBoy.adapters.CustomerOrdersAdapter;
import www.natefood.com.R;
import www.natefood.com.Utils.SessionManager;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.response.DeliveryOrder;
import www.natefood.com.network.api.DeliveryBoyApi;

public class CustomerOrdersFragment extends h implements View.OnClickListener {

    private static m fragmentManager;
    private RecyclerView ordersRecyclerView;
    private CustomerOrdersAdapter ordersAdapter;
    private SwipeRefreshLayout ordersRefreshLayout;
    private LinearLayout ordersLayout;
    DeliveryBoyApi apiService;
    private ArrayList<DeliveryOrder> orders = new ArrayList<>();
    private LinearLayout noOrdersLayout;
    private RelativeLayout errorLayout;
    private SessionManager sessionHelper;


    public CustomerOrdersFragment() {
        apiService = ApiClient.createService(DeliveryBoyApi.class);

    }

    private void initViews(View view) {
        fragmentManager = o().f();

        errorLayout = view.findViewById(R.id.dnewtoekerror);
        ordersLayout = view.findViewById(R.id.dlayout);
        noOrdersLayout = view.findViewById(R.id.noorderfound);
        ordersRefreshLayout = view.findViewById(R.id.swipetorefreshh);
        ordersRecyclerView = view.findViewById(R.id.customerOrdersRecyclerView);
        ordersRecyclerView.setLayoutManager(new LinearLayoutManager(o(), LinearLayoutManager.VERTICAL, false));

        loadOrders();

        ordersRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.b_2() {
            @Override
            public void a() {
                loadOrders();
                ordersRefreshLayout.setRefreshing(false);
            }
        });


    }

    private void loadOrders() {
        errorLayout.setVisibility(View.VISIBLE);
        apiService.getDeliveryOrders(sessionHelper.getUserId()).a(new b.d<ArrayList<DeliveryOrder>>() {
            @Override
            public void a(b.b_2<ArrayList<DeliveryOrder>> call, r<ArrayList<DeliveryOrder>> response) {
                errorLayout.setVisibility(View.GONE);
                int statusCode = response.a();
                switch (statusCode) {
                    case 200:
                        orders = response.d();
                        if (orders == null || orders.size() == 0){
                            noOrdersLayout.setVisibility(View.VISIBLE);
                        }else{
                            ordersAdapter = new CustomerOrdersAdapter(o(), orders);
                            ordersRecyclerView.setAdapter(ordersAdapter);
                        }
                        break;
                    case 500:
                        noOrdersLayout.setVisibility(View.VISIBLE);
                        break;
                    case 400:
                        noOrdersLayout.setVisibility(View.VISIBLE);
                        break;
                    case 401:
                        noOrdersLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
            @Override
            public void a(b.b_2<ArrayList<DeliveryOrder>> call, Throwable t) {
            }
        });
    }

    @Override
    public void A() {
        super.A();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_orders, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        sessionHelper = new SessionManager(o());
        d(true);
    }

    @Override
    public void g() {
        super.g();
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();

        switch (buttonId){
            default:
                break;
        }

    }

    @Override
    public void z() {
        super.z();
    }
}

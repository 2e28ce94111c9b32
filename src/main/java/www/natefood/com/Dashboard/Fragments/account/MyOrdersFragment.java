package www.natefood.com.Dashboard.Fragments.account;

import android.os.Bundle;
import android.support.v4.app.g;
import android.support.v4.app.h;
import android.support.v4.app.m;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.d;
import b.r;

import java.util.ArrayList;

import www.natefood.com.Constant.View.ListDividerDecoration;
import www.natefood.com.Constant.listeners.DeleteListener;
import www.natefood.com.Dashboard.Fragments.Order.ReceiptFragment;
import www.natefood.com.Dashboard.adapters.OrderListAdapter;
import www.natefood.com.R;
import www.natefood.com.Utils.SessionManager;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.response.Order;
import www.natefood.com.network.api.CustomerApi;

public class MyOrdersFragment extends h implements View.OnClickListener {
    private RecyclerView ordersRecycler;
    private ArrayList<Order> orders;
    ImageButton backButton;
    private TextView headerLabel;
    private OrderListAdapter ordersAdapter;
    private SessionManager utils;
    private LinearLayout progressLayout;
    private m fragmentManager;
    private CustomerApi api = ApiClient.createService(CustomerApi.class);
    private SwipeRefreshLayout swipeRefresh;

    private void initViews(View v) {
        backButton = (ImageButton) v.findViewById(R.id.backnavigation);
        ordersRecycler = (RecyclerView) v.findViewById(R.id.myordersRecyclerView);
        headerLabel = (TextView) v.findViewById(R.id.lable);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipetorefreshh);
        progressLayout = (LinearLayout) v.findViewById(R.id.progrsslayout);
        ordersRecycler.setLayoutManager(new LinearLayoutManager(o(), LinearLayoutManager.VERTICAL, false));
        ordersRecycler.a(new ListDividerDecoration(o(), LinearLayoutManager.VERTICAL, 0));
        headerLabel.setText("YOUR ORDER");
        setListeners();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.b_2() {
            @Override
            public void a() {
                loadOrders();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    public MyOrdersFragment() {

    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        initViews(view);
        loadOrders();
        return view;
    }

    private void loadOrders() {
        progressLayout.setVisibility(View.VISIBLE);
        api.getUserOrders(utils.getUserId()).a(new d<ArrayList<Order>>() {
            @Override
            public void a(b.b_2<ArrayList<Order>> call, r<ArrayList<Order>> response) {
                progressLayout.setVisibility(View.GONE);
                if (response.a() == 200) {
                    orders = response.d();
                    ordersAdapter = new OrderListAdapter(o(), orders, new DeleteListener() {
                        @Override
                        public void onDeleted(long id) {
                            g receiptFragment = new ReceiptFragment();
                            Bundle bundle = new Bundle();
                            bundle.putLong("OrderId", id);
                            receiptFragment.g(bundle);
                            receiptFragment.a(o().f(), "");
                        }
                    });
                    ordersRecycler.setAdapter(ordersAdapter);
                }
            }

            @Override
            public void a(b.b_2<ArrayList<Order>> call, Throwable t) {

            }
        });
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        orders = new ArrayList<>();
        utils = new SessionManager(o());
        fragmentManager = o().f();
    }

    @Override
    public void A() {
        super.A();
    }

    @Override
    public void z() {
        super.z();
    }

    @Override
    public void g() {
        super.g();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backnavigation) {
            fragmentManager.b();
        }
    }
}

/*
 * Shows the signed-in delivery user's orders in a vertical list, fetched from
 * DeliveryBoyApi.getDeliveryOrders with the user id read from SessionManager. onCreate must run
 * before onCreateView, because initViews calls loadOrders and loadOrders reads sessionHelper; the
 * fragment lifecycle gives that order. loadOrders runs once when the view is built and again on
 * each swipe-to-refresh. Its asynchronous callback then either shows the empty layout or installs
 * a new CustomerOrdersAdapter, and the error layout stays visible only while a request is pending.
 */
package www.natefood.com.DeliveryBoy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import retrofit2.Response;

import java.util.ArrayList;

import www.natefood.com.DeliveryBoy.adapters.CustomerOrdersAdapter;
import www.natefood.com.R;
import www.natefood.com.Utils.SessionManager;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.response.DeliveryOrder;
import www.natefood.com.network.api.DeliveryBoyApi;

public class CustomerOrdersFragment extends Fragment implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private RecyclerView ordersRecyclerView;
    private CustomerOrdersAdapter ordersAdapter;
    private SwipeRefreshLayout ordersRefreshLayout;
    private LinearLayout ordersLayout;
    DeliveryBoyApi apiService;
    /**
     * Starts empty so it is not null before the first reply; each 200 reply replaces it with the
     * response body, which may be null.
     */
    private ArrayList<DeliveryOrder> orders = new ArrayList<>();
    private LinearLayout noOrdersLayout;
    private RelativeLayout errorLayout;
    private SessionManager sessionHelper;


    /**
     * The API service is built in the constructor, so it already exists when initViews starts the
     * first request.
     */
    public CustomerOrdersFragment() {
        apiService = ApiClient.createService(DeliveryBoyApi.class);

    }

    private void initViews(View view) {
        fragmentManager = getActivity().getSupportFragmentManager();

        errorLayout = view.findViewById(R.id.dnewtoekerror);
        ordersLayout = view.findViewById(R.id.dlayout);
        noOrdersLayout = view.findViewById(R.id.noorderfound);
        ordersRefreshLayout = view.findViewById(R.id.swipetorefreshh);
        ordersRecyclerView = view.findViewById(R.id.customerOrdersRecyclerView);
        ordersRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The first load starts before the refresh listener is attached, so opening the screen
        // fetches orders without a swipe.
        loadOrders();

        ordersRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
                // The spinner is cleared as soon as the request is enqueued, not when its reply
                // arrives.
                ordersRefreshLayout.setRefreshing(false);
            }
        });


    }

    private void loadOrders() {
        // Made visible while the call is pending; onResponse and onFailure both hide it, whatever
        // the outcome.
        errorLayout.setVisibility(View.VISIBLE);
        apiService.getDeliveryOrders(sessionHelper.getUserId()).enqueue(new retrofit2.Callback<ArrayList<DeliveryOrder>>() {
            @Override
            public void onResponse(retrofit2.Call<ArrayList<DeliveryOrder>> call, Response<ArrayList<DeliveryOrder>> response) {
                errorLayout.setVisibility(View.GONE);
                int statusCode = response.code();
                switch (statusCode) {
                    case 200:
                        orders = response.body();
                        // A 200 with a null or empty body counts as no orders; the adapter is
                        // replaced only when at least one order came back.
                        if (orders == null || orders.size() == 0){
                            noOrdersLayout.setVisibility(View.VISIBLE);
                        }else{
                            noOrdersLayout.setVisibility(View.GONE);
                            ordersAdapter = new CustomerOrdersAdapter(getActivity(), orders);
                            ordersRecyclerView.setAdapter(ordersAdapter);
                        }
                        break;
                    // 500, 400 and 401 all show the empty layout; any other status code leaves the
                    // views as they were.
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
            public void onFailure(retrofit2.Call<ArrayList<DeliveryOrder>> call, Throwable t) {
                errorLayout.setVisibility(View.GONE);
                // A transport failure only shows a toast and leaves the empty layout and the list
                // unchanged.
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_orders, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionHelper = new SessionManager(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();

        // No view ids are handled, so every click falls through to default and does nothing.
        switch (buttonId){
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

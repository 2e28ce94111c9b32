/*
 * Shows the signed-in user's orders in a vertical list and opens a receipt dialog for a tapped
 * order. onCreate prepares the session and fragment manager, onCreateView binds the views and
 * starts the first fetch, and pull-to-refresh reruns the same fetch. Each successful fetch builds
 * a new OrderListAdapter over the returned list. Tapping a row passes that order's id to a
 * ReceiptFragment dialog.
 */
package www.natefood.com.Dashboard.Fragments.account;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import www.natefood.com.Constant.View.ListDividerDecoration;
import www.natefood.com.Constant.listeners.SelectionListener;
import www.natefood.com.Dashboard.Fragments.Order.ReceiptFragment;
import www.natefood.com.Dashboard.adapters.OrderListAdapter;
import www.natefood.com.R;
import www.natefood.com.Utils.SessionManager;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.response.Order;
import www.natefood.com.network.api.CustomerApi;

public class MyOrdersFragment extends Fragment implements View.OnClickListener {
    private RecyclerView ordersRecycler;
    private ArrayList<Order> orders;
    ImageButton backButton;
    private TextView headerLabel;
    private OrderListAdapter ordersAdapter;
    private SessionManager sessionManager;
    private LinearLayout progressLayout;
    private FragmentManager fragmentManager;
    /**
     * Retrofit service for the customer endpoints, created once per fragment instance and reused
     * by every loadOrders call.
     */
    private CustomerApi api = ApiClient.createService(CustomerApi.class);
    private SwipeRefreshLayout swipeRefresh;

    private void initViews(View v) {
        backButton = (ImageButton) v.findViewById(R.id.backnavigation);
        ordersRecycler = (RecyclerView) v.findViewById(R.id.myordersRecyclerView);
        headerLabel = (TextView) v.findViewById(R.id.lable);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipetorefreshh);
        progressLayout = (LinearLayout) v.findViewById(R.id.progrsslayout);
        ordersRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        ordersRecycler.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, 0));
        headerLabel.setText("YOUR ORDER");
        setListeners();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is turned off right after the request is queued; from then
                // until the response arrives, progressLayout is what shows that a load is running.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        initViews(view);
        // In the fragment lifecycle this runs after onCreate, so sessionManager already exists
        // when loadOrders reads the user id.
        loadOrders();
        return view;
    }

    private void loadOrders() {
        // Shown before the call and hidden in both callbacks, so every finished request, success
        // or failure, clears it.
        progressLayout.setVisibility(View.VISIBLE);
        api.getUserOrders(sessionManager.getUserId()).enqueue(new Callback<ArrayList<Order>>() {
            @Override
            public void onResponse(retrofit2.Call<ArrayList<Order>> call, Response<ArrayList<Order>> response) {
                progressLayout.setVisibility(View.GONE);
                // Only a 200 updates the list; any other status just hides the progress layout and
                // leaves the current adapter in place.
                if (response.code() == 200) {
                    orders = response.body();
                    // A fresh adapter is built on every success, so a refresh replaces the whole
                    // list rather than merging into it.
                    ordersAdapter = new OrderListAdapter(getActivity(), orders, new SelectionListener() {
                        @Override
                        public void onSelected(long id) {
                            DialogFragment receiptFragment = new ReceiptFragment();
                            Bundle bundle = new Bundle();
                            // The order id reaches the receipt dialog as a long argument under the
                            // key "OrderId".
                            bundle.putLong("OrderId", id);
                            receiptFragment.setArguments(bundle);
                            receiptFragment.show(getActivity().getSupportFragmentManager(), "");
                        }
                    });
                    ordersRecycler.setAdapter(ordersAdapter);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ArrayList<Order>> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                // Any transport failure, whatever its cause, is reported to the user as a
                // connectivity problem.
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty so the field is non-null before the first response replaces it.
        orders = new ArrayList<>();
        sessionManager = new SessionManager(getActivity());
        // This is the host activity's support fragment manager, the same one onClick pops.
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backnavigation) {
            // Returns to the previous screen by popping the activity-level back stack.
            fragmentManager.popBackStack();
        }
    }
}

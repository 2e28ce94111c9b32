/*
 * Lists the delivery user's past assignments and the sum of their delivery charges, fetched from
 * DeliveryBoyApi.getEarningHistory with the user id from SessionManager. onCreate creates
 * sessionHelper before onCreateView calls initViews, which starts the first load. Each
 * swipe-to-refresh repeats the request. On a non-empty 200 reply the callback fills the total text
 * and installs a new EarningsAdapter; otherwise it may show the empty layout.
 */
package www.natefood.com.DeliveryBoy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Response;

import java.util.ArrayList;

import www.natefood.com.DeliveryBoy.adapters.EarningsAdapter;
import www.natefood.com.R;
import www.natefood.com.Utils.SessionManager;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.response.DeliveryAssignment;
import www.natefood.com.network.api.DeliveryBoyApi;

public class EarningHistoryFragment extends Fragment {

    EarningsAdapter earningsAdapter;
    RecyclerView earningsRecyclerView;
    SwipeRefreshLayout earningsRefreshLayout;
    TextView totalEarningText;
    LinearLayout noEarningsLayout;
    RelativeLayout errorLayout;
    SessionManager sessionHelper;
    DeliveryBoyApi apiService;
    /**
     * Starts empty and is overwritten by every reply's body, whatever its status code, so after a
     * reply it can be null.
     */
    ArrayList<DeliveryAssignment> earnings = new ArrayList<>();


    public EarningHistoryFragment() {
        apiService = ApiClient.createService(DeliveryBoyApi.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earning_history, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionHelper = new SessionManager(getActivity());
    }

    private void initViews(View view) {

        totalEarningText = view.findViewById(R.id.totalearning);
        noEarningsLayout = view.findViewById(R.id.noorderfound);
        errorLayout = view.findViewById(R.id.dnewtoekerror);
        earningsRefreshLayout = view.findViewById(R.id.swipetorefreshh);
        earningsRecyclerView = view.findViewById(R.id.earningHistoryRecyclerView);
        earningsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The first load starts before the refresh listener is set, so the list is fetched as soon
        // as the view is built.
        loadEarnings();

        earningsRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadEarnings();
                // The spinner is cleared right after enqueuing, before the reply comes back.
                earningsRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void loadEarnings() {
        // Visible only while the request is pending; both callbacks hide it.
        errorLayout.setVisibility(View.VISIBLE);
        apiService.getEarningHistory(sessionHelper.getUserId()).enqueue(new retrofit2.Callback<ArrayList<DeliveryAssignment>>() {
            @Override
            public void onResponse(retrofit2.Call<ArrayList<DeliveryAssignment>> call, Response<ArrayList<DeliveryAssignment>> response) {
                errorLayout.setVisibility(View.GONE);
                // Assigned before the status check, so a 400 or 500 reply also replaces the list
                // with its body.
                earnings = response.body();
                int statusCode = response.code();
                switch (statusCode) {

                    case 200:
                        if (earnings != null && !earnings.isEmpty()) {
                            noEarningsLayout.setVisibility(View.GONE);
                            // The total is computed from the list that just arrived, before the
                            // adapter is set.
                            totalEarningText.setText(String.valueOf(getTotalEarnings()));
                            earningsAdapter = new EarningsAdapter(getActivity(), earnings);
                            earningsRecyclerView.setAdapter(earningsAdapter);
                        } else {
                            noEarningsLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    // 400 and 404 share the empty layout; other codes, including 500, change
                    // nothing on screen.
                    case 400:
                    case 404:
                        noEarningsLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ArrayList<DeliveryAssignment>> call, Throwable t) {
                errorLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sums getDeliveryCharge over every entry; for example charges 30 and 45.5 give 75.5, which
     * String.valueOf shows as "75.5", and an empty list gives 0.0. earnings must be non-null,
     * which onResponse checks before it calls this.
     */
    public double getTotalEarnings() {
        double amount = 0;
        for (DeliveryAssignment earning : earnings) {
            amount += earning.getDeliveryCharge();
        }
        return amount;
    }
}

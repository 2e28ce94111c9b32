/*
 * Shows the receipt of one order in a dialog without a title. The order ID comes from the
 * "OrderId" argument; the receipt's items fill the list, and its tax, delivery, item and total
 * amounts fill the four text views. onCreate stores the arguments, and onCreateView reads the ID
 * from them before bindViews starts the load, so that order of steps must hold.
 */
package www.natefood.com.Dashboard.Fragments.Order;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import www.natefood.com.R;
import www.natefood.com.Constant.View.ListDividerDecoration;
import www.natefood.com.Dashboard.adapters.CartSummaryAdapter;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.response.OrderSummaryResponse;
import www.natefood.com.network.api.CustomerApi;

public class ReceiptFragment extends DialogFragment {

    private RecyclerView receiptsRecycler;
    private LinearLayout progressLayout;
    private TextView taxesView;
    private TextView deliveryChargesView;
    private TextView totalView;
    private TextView subtotalView;
    private CartSummaryAdapter receiptAdapter;
    private CustomerApi orderApi = ApiClient.createService(CustomerApi.class);
    private long orderId;
    private ArrayList<OrderSummaryResponse.OrderItem> receiptItems;

    /**
     * Set in onCreate. It is null when the dialog was shown without arguments, which leaves
     * orderId at 0.
     */
    Bundle arguments;
    public ReceiptFragment() {

    }


    private void loadReceipt(long orderId) {

        progressLayout.setVisibility(View.VISIBLE);

        orderApi.getReceipt(orderId).enqueue(new Callback<OrderSummaryResponse>() {
            @Override
            public void onResponse(Call<OrderSummaryResponse> call, Response<OrderSummaryResponse> response) {
                progressLayout.setVisibility(View.GONE);
                switch (response.code()) {
                    case 200:
                        // Every figure shown comes from the server response; any other status code
                        // only hides the progress layout.
                        receiptItems = response.body().getItems();
                        receiptAdapter = new CartSummaryAdapter(getActivity(), receiptItems);
                        receiptsRecycler.setAdapter(receiptAdapter);
                        taxesView.setText(String.valueOf(response.body().getTaxAmount()));
                        deliveryChargesView.setText(String.valueOf(response.body().getDeliveryCharge()));
                        totalView.setText(String.valueOf(response.body().getItemAmount()));
                        subtotalView.setText(String.valueOf(response.body().getTotalAmount()));
                        break;
                }
            }

            @Override
            public void onFailure(Call<OrderSummaryResponse> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }



    private void bindViews(View view) {
        receiptsRecycler = view.findViewById(R.id.reciptsrecyclerview);
        progressLayout = view.findViewById(R.id.progrsslayout);
        taxesView = view.findViewById(R.id.taxes);
        deliveryChargesView = view.findViewById(R.id.deleverycharges);
        totalView = view.findViewById(R.id.total);
        subtotalView = view.findViewById(R.id.subtotal);
        receiptsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        receiptsRecycler.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, 5));

        // orderId must already be set, which onCreateView does before it calls bindViews.
        loadReceipt(orderId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_recipts, container, false);

        // Removes the dialog's title bar. The feature is requested here, before the dialog's
        // content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (arguments != null) {
            orderId = getArguments().getLong("OrderId");
        }
        bindViews(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // Starts empty and is replaced by the response's item list.
        receiptItems = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}

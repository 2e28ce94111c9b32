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

import b.b;
import b.d;
import b.r;

import java.util.ArrayList;

import www.natefood.com.R;
import www.natefood.com.Constant.View.ListDividerDecoration;
import www.natefood.com.Dashboard.adapters.CartSummaryAdapter;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.response.OrderSummaryResponse;
import www.natefood.com.network.api.CustomerApi;

/**
 * Dialog showing one order's receipt. The items and all amounts come straight from the server.
 */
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

    Bundle arguments;
    public ReceiptFragment() {

    }


    private void loadReceipt(long orderId) {

        progressLayout.setVisibility(View.VISIBLE);

        orderApi.getReceipt(orderId).a(new d<OrderSummaryResponse>() {
            @Override
            public void a(b<OrderSummaryResponse> call, r<OrderSummaryResponse> response) {
                progressLayout.setVisibility(View.GONE);
                switch (response.a()) {
                    case 200:
                        // Only a 200 fills the views. Any other code just hides the spinner and
                        // leaves the fields empty.
                        receiptItems = response.d().getOrderItems();
                        receiptAdapter = new CartSummaryAdapter(o(), receiptItems);
                        receiptsRecycler.setAdapter(receiptAdapter);
                        // The amounts are displayed as the server sent them and are not recomputed
                        // here.
                        taxesView.setText(String.valueOf(response.d().getTaxes()));
                        deliveryChargesView.setText(String.valueOf(response.d().getDeliveryCharges()));
                        totalView.setText(String.valueOf(response.d().getTotal()));
                        subtotalView.setText(String.valueOf(response.d().getSubtotal()));
                        break;
                }
            }

            @Override
            public void a(b<OrderSummaryResponse> call, Throwable t) {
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
        receiptsRecycler.setLayoutManager(new LinearLayoutManager(o(), LinearLayoutManager.VERTICAL, false));
        receiptsRecycler.a(new ListDividerDecoration(o(), LinearLayoutManager.VERTICAL, 5));

        loadReceipt(orderId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_recipts, container, false);

        // A window feature must be requested before the dialog's content is shown, which is why
        // this happens while the view is being created.
        c().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The key here is "OrderId" with a capital O. orderId stays 0 when no arguments were
        // given.
        if (arguments != null) {
            orderId = k().getLong("OrderId");
        }
        bindViews(view);

        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // The arguments are captured here so that onCreateView can read the order id.
        arguments = k();
        receiptItems = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}

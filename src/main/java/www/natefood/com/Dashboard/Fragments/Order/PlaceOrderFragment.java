/*
 * Checkout screen that loads the user's cart and shows its item total, plus a grand total that
 * adds the tax and delivery figures already in the layout, along with the delivery address.
 * Placing an order reads those amounts back from the text views and sends the order. On success it
 * calls completeOrder, which reduces stock for the same items; the cart count is reset and the
 * fragments popped only when that second call also succeeds. The shown address comes from
 * AppConstants.selectedAddress or from the fragment arguments, while the address ID from the
 * arguments decides whether ordering is allowed. The lists orderLines and orderedProducts are
 * reused across attempts and emptied between them.
 */
package www.natefood.com.Dashboard.Fragments.Order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;

import java.util.ArrayList;

import www.natefood.com.R;
import www.natefood.com.Constant.AppConstants;
import www.natefood.com.Constant.View.ListDividerDecoration;
import www.natefood.com.Dashboard.Fragments.MainFragment;
import www.natefood.com.Dashboard.Fragments.account.AddressListFragment;
import www.natefood.com.Dashboard.adapters.CartPlaceOrderAdapter;
import www.natefood.com.Utils.SessionManager;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.request.CartItem;
import www.natefood.com.api.request.OrderRequest;
import www.natefood.com.api.request.StocksRequest;
import www.natefood.com.api.response.CartItemResponse;
import www.natefood.com.network.api.CustomerApi;

public class PlaceOrderFragment extends Fragment implements View.OnClickListener {
    private RecyclerView cartRecycler;
    private LinearLayout progressLayout;
    private TextView taxesView;
    private TextView deliveryChargesView;
    private TextView totalView;
    private TextView subtotalView;
    private Button placeOrderButton;
    private CartPlaceOrderAdapter cartAdapter;
    private Toast toast;
    private SessionManager sessionManager;
    private TextView changeAddressView;
    private TextView addressLineView,landmarkView;
    private ImageButton backButton;
    private FragmentManager fragmentManager;
    /**
     * onCreate replaces this with getArguments(), which can be null; bindViews uses that null
     * check to decide whether to show an address.
     */
    Bundle arguments = new Bundle();
    CustomerApi orderApi = ApiClient.createService(CustomerApi.class);
    private ProgressDialog progressDialog;
    private ArrayList<CartItemResponse> cartItems;
    /**
     * orderLines holds the name, price and quantity for the order body, and orderedProducts holds
     * the item ID and quantity for the stock call. onCreate creates both.
     */
    private ArrayList<CartItem> orderLines,orderedProducts;
    private String address = "";

    /**
     * Stays 0 until the "addressId" argument sets it; 0 blocks placing the order.
     */
    private long addressId;
    private String landmark;

    public PlaceOrderFragment() {
    }

    /**
     * Reads a number shown on screen. Float.parseFloat throws NumberFormatException on non-numeric
     * text, so these views must hold plain numbers.
     */
    private float parseAmount(TextView view) {
        String amount = view.getText().toString();
        return Float.parseFloat(amount);
    }

    private void loadCart() {
        progressLayout.setVisibility(View.VISIBLE);
        orderApi.getCartItems(sessionManager.getUserId()).enqueue(new Callback<ArrayList<CartItemResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CartItemResponse>> call, Response<ArrayList<CartItemResponse>> response) {
                progressLayout.setVisibility(View.GONE);

                // Codes other than 200 only hide the progress layout.
                switch (response.code()) {
                    case 200:

                        cartItems = response.body();

                        // A null or empty body leaves the list and the totals unchanged, but
                        // cartItems is still assigned from it.
                        if (response.body() != null && response.body().size() != 0) {
                           cartAdapter=new CartPlaceOrderAdapter(getActivity(),cartItems);
                            cartRecycler.setAdapter(cartAdapter);

                            // Taxes and delivery come from the layout's current text, not from the
                            // server. For example, taxes 5, delivery 20 and item totals of 100 and
                            // 50 give a total of 150 and a subtotal of 175.
                            float taxes = Float.parseFloat(taxesView.getText().toString());
                            float deliveryCharges = Float.parseFloat(deliveryChargesView.getText().toString());

                            totalView.setText(String.valueOf(sumTotal(cartItems)));

                            float subTotal = taxes + deliveryCharges + sumTotal(cartItems);
                            subtotalView.setText(String.valueOf(subTotal));
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CartItemResponse>> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void placeOrder() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(true);
        progressDialog.show();
        OrderRequest order = new OrderRequest();
        order.setOrderType("Online");
        // Order amount and total amount both take the subtotal (items plus taxes plus delivery),
        // while item amount takes the item total.
        order.setOrderAmount(parseAmount(subtotalView));
        order.setItemAmount(parseAmount(totalView));
        order.setUserId(sessionManager.getUserId());
        order.setTaxAmount(parseAmount(taxesView));
        order.setDeliveryCharge(parseAmount(deliveryChargesView));
        order.setTotalAmount(parseAmount(subtotalView));
        // The address and landmark are joined by a newline; a missing landmark adds nothing.
        order.setOrderAddress(address+ "\n"+ (landmark == null ? "" : landmark));
        order.setStatus(1);
        // Each order line carries the name, unit price and quantity of one cart entry.
        for (CartItemResponse cartItem : cartItems) {
            orderLines.add(new CartItem(cartItem.getItemName(), cartItem.getItemPrice(), cartItem.getQuantity()));
        }
        order.setItems(orderLines);

        // Cleared before refilling so that a repeated attempt sends each item only once to the
        // stock call.
        orderedProducts.clear();
        for (CartItemResponse cartItem : cartItems) {
            orderedProducts.add(new CartItem(cartItem.getItemId(), cartItem.getQuantity()));
        }


        String json = new Gson().toJson(order);
        Log.e("PLACEORDER", json);

        orderApi.placeOrder(order).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                progressDialog.dismiss();
                // orderLines is emptied on every outcome, so the next attempt rebuilds it from the
                // cart instead of adding to old lines.
                orderLines.clear();
                switch (response.code()) {
                    case 200:
                        // Stock is reduced only after the order call returns 200; a 400 shows
                        // nothing and a 401 logs out.
                        completeOrder();
                        break;
                    case 400:
                        break;
                    case 401:
                        sessionManager.logoutToLogin(getActivity());
                        break;
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                progressDialog.dismiss();
                orderLines.clear();
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Reduces the stock of the ordered items once the order has been placed.
    private void completeOrder() {
        // A new dialog is created here because placeOrder's callback has already dismissed the
        // previous one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(true);
        progressDialog.show();

        StocksRequest stocks = new StocksRequest();
        // placeOrder filled orderedProducts before sending the order, so it holds exactly this
        // order's items.
        stocks.setStocks(orderedProducts);

        orderApi.minusItemQuantity(stocks).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                progressDialog.dismiss();
                switch (response.code()) {
                    case 200:
                        // On success the fragments are popped, the shared cart count is set to 0
                        // and the badge is updated, and then the success toast is shown.
                        MainFragment.popFragments();
                        AppConstants.cartCount = 0;
                        MainFragment.cartBadge.setText(Integer.toString(AppConstants.cartCount));
                        showSuccessToast();
                        break;
                    case 400:
                        break;
                    case 401:
                        sessionManager.logoutToLogin(getActivity());
                        break;
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindViews(View view) {
        cartRecycler = view.findViewById(R.id.cartItemsrecycleView);
        progressLayout = view.findViewById(R.id.progrsslayout);
        taxesView = view.findViewById(R.id.taxes);
        deliveryChargesView = view.findViewById(R.id.deleverycharges);
        totalView = view.findViewById(R.id.total);
        subtotalView = view.findViewById(R.id.subtotal);
        placeOrderButton = view.findViewById(R.id.placeOrder);
        backButton = view.findViewById(R.id.backnavigation);
        changeAddressView = view.findViewById(R.id.changeaddress);
        addressLineView=view.findViewById(R.id.adressline);
        landmarkView=view.findViewById(R.id.landmark);

        cartRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        cartRecycler.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, 5));
        // When no arguments were passed, no address is shown. An address selected in AppConstants
        // takes priority over the one from the arguments, and the arguments' address is shown only
        // when it is not null.
        if (arguments != null) {

            if (AppConstants.selectedAddress != null) {
                addressLineView.setVisibility(View.VISIBLE);
                landmarkView.setVisibility(View.VISIBLE);
                addressLineView.setText(AppConstants.selectedAddress);
                landmarkView.setText(AppConstants.selectedLandmark);
            } else if (address!=null) {
                addressLineView.setVisibility(View.VISIBLE);
                landmarkView.setVisibility(View.VISIBLE);
                addressLineView.setText(address);
                landmarkView.setText(landmark);
            }
        }
        // The cart loads only after the total views are bound, because its callback writes to
        // them.
        loadCart();
        setListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sums each entry's totalPrice; an empty list gives 0.
     */
    public float sumTotal(ArrayList<CartItemResponse> items) {
        float total = 0;
        for (CartItemResponse item : items) {
            total += item.getTotalPrice();
        }
        return total;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_place_order, container, false);
        bindViews(view);
        return view;
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        // Taken from the activity so that the change-address transaction replaces the content of
        // its fragment_container.
        fragmentManager = getActivity().getSupportFragmentManager();

        orderLines=new ArrayList<>();
        orderedProducts =new ArrayList<>();
        arguments = getArguments();
        if (arguments != null) {
            // For missing keys, Bundle.getLong gives 0 and getString gives null, so a bundle
            // without an address ID leaves ordering blocked.
            addressId=getArguments().getLong("addressId");

            address=getArguments().getString("address");
            landmark=getArguments().getString("landmark");

        }
    }

    public void setListeners() {
        placeOrderButton.setOnClickListener(this);
        changeAddressView.setOnClickListener(this);
    }

    /**
     * The toast's text is empty because its view is replaced by the toast_success layout, which is
     * centred on screen.
     */
    public void showSuccessToast() {
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_success, null);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeaddress:
                // The address list replaces this screen in fragment_container.
                Fragment fragment = new AddressListFragment();
                Bundle args=new Bundle();
                // This flag tells AddressListFragment that it was opened from checkout.
                args.putInt("fromplaceorder", 1);
                fragment.setArguments(args);
                fragmentManager
                        .beginTransaction().replace(
                        R.id.fragment_container, fragment)
                        .commit();
                break;
            case R.id.placeOrder:
                // An addressId of 0 blocks the order, and so does a cart that has not loaded.
                if (addressId == 0) {
                    Toast.makeText(getActivity(), "Please Select Address", Toast.LENGTH_SHORT).show();
                } else if (cartItems == null) {
                    Toast.makeText(getActivity(), "Please Wait", Toast.LENGTH_SHORT).show();
                } else {
                    // This toast appears before the request is sent, whatever the outcome.
                    Toast.makeText(getActivity(), "Product Ordered", Toast.LENGTH_SHORT).show();
                    placeOrder();
                }
                break;
        }
    }
}

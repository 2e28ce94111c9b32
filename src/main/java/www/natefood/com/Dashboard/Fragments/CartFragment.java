/*
 * Loads the user's cart from the server into a list, shows the sum of the item totals, and lets
 * the user change quantities or go on to place an order. onCreate prepares the session, an empty
 * item list and the activity's fragment manager. onCreateView binds the views and then calls
 * loadCart, whose callback replaces cartItems and installs a CartAdapter. The adapter's
 * PriceListener callbacks lead to increaseQuantity or decreaseQuantity. These edit the row's
 * TextViews and the static totalPrice text locally first, then send the new values through
 * syncCartItem. placeOrder checks cartItems, so it only moves on after a successful load has
 * returned at least one item.
 */
package www.natefood.com.Dashboard.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import www.natefood.com.Constant.View.ListDividerDecoration;
import www.natefood.com.Constant.listeners.PriceListener;
import www.natefood.com.Dashboard.Fragments.Order.PlaceOrderFragment;
import www.natefood.com.Dashboard.adapters.CartAdapter;
import www.natefood.com.R;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.request.CartItem;
import www.natefood.com.api.response.CartItemResponse;
import www.natefood.com.network.api.CustomerApi;
import www.natefood.com.Utils.SessionManager;

/**
 * My Cart Fragment
 */
public class CartFragment extends Fragment implements View.OnClickListener {
    private RecyclerView cartRecycler;
    private CartAdapter cartAdapter;
    /**
     * Empty from onCreate until a 200 response replaces it with the response body, so getTotal and
     * placeOrder see no items before then.
     */
    private ArrayList<CartItemResponse> cartItems;
    private LinearLayout progressLayout, emptyLayout;
    private SessionManager session;
    private FragmentManager fragmentManager;
    /**
     * Static, so it points at the view from the most recently bound instance. Its text is also
     * where the running total is kept: increase and decrease parse it, adjust it and write it
     * back.
     */
    public static TextView totalPrice;
    /**
     * Scratch value shared by increaseQuantity and decreaseQuantity; each reloads it from the
     * row's TextView before use.
     */
    private int quantity;

    CustomerApi apiService = ApiClient.createService(CustomerApi.class);
    ArrayList<CartItem> pendingItems = new ArrayList<>();

    public CartFragment() {
    }

    /**
     * Creates the fragment_cart widgets
     * and loads the cart
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment machinery attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        bindViews(rootView);
        // Must follow bindViews, because loadCart and its callback use progressLayout, the
        // recycler and totalPrice.
        loadCart();
        return rootView;
    }

    /**
     * Binds the views
     */
    private void bindViews(View container) {

        cartRecycler = (RecyclerView) container.findViewById(R.id.cartRecyclerView);
        Button placeOrder = (Button) container.findViewById(R.id.placeOrder);
        totalPrice = (TextView) container.findViewById(R.id.itemprice);
        progressLayout = (LinearLayout) container.findViewById(R.id.progrsslayout);
        emptyLayout = (LinearLayout) container.findViewById(R.id.emptylayout);

        cartRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        cartRecycler.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, 5));

        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        cartItems = new ArrayList<>();
        // This is the activity's manager, so placeOrder's replace acts on the activity's
        // fragment_container.
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    /**
     * Place Order
     */
    private void placeOrder() {
        // True both for a cart the server reported empty and before the first load has succeeded.
        if (cartItems.size() == 0) {
            Toast.makeText(getActivity(), "No Items In The Cart", Toast.LENGTH_SHORT).show();
        } else {
            Fragment placeOrderFragment = new PlaceOrderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("landmark", "");
            placeOrderFragment.setArguments(bundle);
            // Added to the back stack, so back returns to this cart.
            fragmentManager.beginTransaction().replace(R.id.fragment_container, placeOrderFragment).addToBackStack(null).commit();
        }

    }

    //region LISTENER

    /**
     * Loads the cart items and shows their total
     */
    private void loadCart() {

        // The spinner stays visible until one of the two callbacks hides it.
        progressLayout.setVisibility(View.VISIBLE);
        Call<ArrayList<CartItemResponse>> call = apiService.getCartItems(session.getUserId());
        call.enqueue(new Callback<ArrayList<CartItemResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CartItemResponse>> call, Response<ArrayList<CartItemResponse>> response) {
                progressLayout.setVisibility(View.GONE);
                // Codes other than 200, 400 and 401 only hide the spinner.
                switch (response.code()) {
                    case 200:
                        cartItems = response.body();
                        if (cartItems.size() > 0) {
                            cartAdapter = new CartAdapter(getActivity(), cartItems, new PriceListener() {
                                @Override
                                public void onQuantityChanged(float t, long c, int i) {

                                }

                                @Override
                                public void onPriceChanged(long a, TextView q, float p, TextView pp) {
                                    // The adapter's onPriceChanged callback is treated as a
                                    // request for one less of the item.
                                    decreaseQuantity(a, q, p, pp);
                                }

                                @Override
                                public void onPriceChangedWithColor(long a, TextView q, float p, TextView pp, int quantity) {
                                    // The second test already covers equality, so an increase
                                    // happens only when the passed limit is greater than the shown
                                    // count. Example: limit 5 with "5" shown gives the toast;
                                    // limit 5 with "4" shown increases the count to 5.
                                    if (quantity == Integer.parseInt(q.getText().toString()) || quantity <= Integer.parseInt(q.getText().toString())) {
                                        Toast.makeText(getActivity(), "Extra Product is not Avilable", Toast.LENGTH_SHORT).show();
                                    } else {
                                        increaseQuantity(a, q, p, pp);
                                    }
                                }

                            });
                            cartRecycler.setAdapter(cartAdapter);
                            // Sets the starting total from the server's item totals; later
                            // quantity changes adjust this text step by step instead of calling
                            // getTotal again.
                            totalPrice.setText(String.valueOf(getTotal()));
                        } else {
                            // A 200 response with no items shows the empty layout, and no adapter
                            // is set.
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 400:
                        emptyLayout.setVisibility(View.VISIBLE);
                        break;
                    case 401:
                        // 401 ends the session through SessionManager and returns to login.
                        session.logoutToLogin(getActivity());
                        break;
                }
            }

            // On failure the progress layout is hidden and the connection toast shows.
            @Override
            public void onFailure(Call<ArrayList<CartItemResponse>> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * calculate total price
     */
    public double getTotal() {
        // Adds each item's getTotalPrice; an empty list gives 0.0. Example: items totalling 120.0
        // and 80.5 give 200.5.
        double price = 0;

        for (CartItemResponse item : cartItems) {
            price += item.getTotalPrice();
        }

        return price;
    }

    /**
     * Sends the new quantity and total of a cart item to the server
     */
    private void syncCartItem(long i, int amt, float quant) {
        // Called with the identifier from the adapter, the new count and the new line total, in
        // that order.
        Call<Integer> call = apiService.updateCartQuantity(i, amt, quant);
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                // The response code is not acted on, and the shown values were already changed
                // before this call, so a failed update leaves them as edited.
                switch (response.code()) {
                    case 200:
                        break;
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    
    /**
     * Adds one to the item's quantity and updates the shown prices
     */
    private void increaseQuantity(long i, TextView itemq, float numberPr, TextView totalPr) {
        // The current count comes from the row's text, so that text must hold a plain integer.
        quantity = Integer.parseInt(itemq.getText().toString());
        quantity += 1;
        itemq.setText(String.valueOf(quantity));
        // Example: unit price 40.0, count 2 going to 3, gives a line total of 120.0 and adds 40.0
        // to the shown total.
        float total = quantity * numberPr;
        totalPr.setText(String.valueOf(total));
        // Parsing works because totalPrice is only written with String.valueOf of a number in this
        // class.
        double result = Double.parseDouble(totalPrice.getText().toString());
        result = result + numberPr;
        totalPrice.setText(String.valueOf(result));
        syncCartItem(i, quantity, total);
    }


   /**
     * Takes one from the item's quantity, never below one, and updates the shown prices
     */
    private void decreaseQuantity(long i, TextView itemq, float numberPr, TextView totalPr) {
        this.quantity = Integer.parseInt(itemq.getText().toString());
        // A count of 1 is left unchanged with no server call. Example: 3 going to 2 at 40.0 gives
        // a line total of 80.0 and subtracts 40.0 from the shown total.
        if (quantity != 1) {
            quantity -= 1;
            itemq.setText(String.valueOf(quantity));
            float total = quantity * numberPr;
            totalPr.setText(String.valueOf(total));
            double result = Double.parseDouble(totalPrice.getText().toString());
            result = result - numberPr;
            totalPrice.setText(String.valueOf(result));
            syncCartItem(i, quantity, total);
        }
    }
    //endregion

    
    @Override
    public void onClick(View v) {
        // Pops the activity's back stack when the view with id backnavigation is clicked.
        switch (v.getId()) {
            case R.id.backnavigation:
                fragmentManager.popBackStack();
                break;
        }
    }

}

/*
 * Shows the products of one category in a vertical list and lets the user add them to the cart one
 * unit at a time. onCreate reads the category ID from the arguments and syncs the cart count with
 * the server. onCreateView binds the views and then requests the category's products, and the
 * response callback builds the adapter. Each row's button goes through a listener to addToCart,
 * which posts the item and, on success, raises the shared AppConstants.cartCount and refreshes
 * both this screen's counter and MainFragment's badge. onResume reloads the cart count so the
 * counter matches the server when the screen returns.
 */
package www.natefood.com.Dashboard.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import www.natefood.com.Constant.listeners.ButtonListener;
import www.natefood.com.Dashboard.adapters.ItemListAdapter;
import www.natefood.com.Utils.SessionManager;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.request.CartItemRequest;
import www.natefood.com.api.request.CategoryRequest;
import www.natefood.com.api.response.CartItemResponse;
import www.natefood.com.api.response.ProductResponse;
import www.natefood.com.network.api.CustomerApi;

/**
 * A fragment which fetches the list of menu items in the specified category from the server and
 * displays them as a list in a Recycler View.
 */
public class ItemListFragment extends Fragment implements View.OnClickListener {

    /**
     * Category to load. onCreate sets it from the "categoryId" argument, and it stays 0 when no
     * arguments were given.
     */
    long categoryId;
    private RecyclerView itemRecycler;
    private ArrayList<ProductResponse> items;
    private LinearLayout emptyLayout;
    private TextView labelView;
    private RelativeLayout errorLayout;
    private SessionManager sessionManager;
    private ItemListAdapter itemAdapter;
    /**
     * Static, so every instance shares the manager that onCreateView last stored; onClick pops its
     * back stack.
     */
    private static FragmentManager fragmentManager;
    Bundle arguments;
    CustomerApi itemApi = ApiClient.createService(CustomerApi.class);
    /**
     * Last cart list received by loadCartCount; its size becomes the shared cart count.
     */
    public ArrayList<CartItemResponse> cartItems;
    private TextView cartCountView;

    /**
     * Empty public constructor
     */
    public ItemListFragment() {

    }

    /**
     * Method to load items from a specified category from the server.
     *
     * @param categoryId ID of the category to be loaded.
     */
    private void loadItems(long categoryId) {
        // The error layout is shown while the request is in flight and hidden as soon as any
        // response arrives; onFailure leaves it visible.
        errorLayout.setVisibility(View.VISIBLE);

        CategoryRequest request = new CategoryRequest();
        request.setCategoryId(categoryId);
        request.setUserId(sessionManager.getUserId());
        String json = new Gson().toJson(request);

        Log.e("ITEMLIST_", json);

        itemApi.getItemsByCategory(request).enqueue(new Callback<ArrayList<ProductResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<ProductResponse>> call, Response<ArrayList<ProductResponse>> response) {
                if (response!=null)
                {
                    errorLayout.setVisibility(View.GONE);
                    String json_ = new Gson().toJson(response.body());
                    Log.e("ITEMLIST_", json_);

                    // When the 200 list is empty, the break inside the if is skipped and control
                    // falls through to case 400, so an empty category and a 400 both show the
                    // empty layout. Any other code changes nothing on screen.
                    switch (response.code()) {
                        case 200:
                            items = response.body();
                            if (items.size() > 0) {
                                // The adapter passes the clicked item's data to this listener.
                                // Only a stock of exactly zero is refused with a toast; any other
                                // value goes on to addToCart.
                                itemAdapter = new ItemListAdapter(getActivity(), items, new ButtonListener() {
                                    @Override
                                    public void onButtonClicked(long id, Button addButton, String itemName, float price, String itemImage, int itemStock) {
                                        if (itemStock!=0) {
                                            addToCart(id, addButton, itemName, price, itemImage);
                                        }
                                        else
                                        {
                                            Toast.makeText(getActivity(),"Item is Out Of Stock", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                itemRecycler.setAdapter(itemAdapter);
                                break;
                            }
                        case 400:
                            emptyLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayList<ProductResponse>> call, Throwable t) {
                // A failed call only logs the throwable as JSON, and the error layout stays on
                // screen.
                String json_ = new Gson().toJson(t);
                Log.e("ITEMLIST_", json_);
            }
        });
    }

    /**
     * Method to add a specified item to the cart.
     *
     * @param itemId The ID of the item to be added.
     * @param button The button which adds the item when clicked.
     */
    private void addToCart(long itemId, final Button button, String itemName, float itemPrice, String itemImage) {
        // Each add sends one unit, so the total price equals the unit price; for example, a price
        // of 120.0 is sent as quantity 1 with a total of 120.0.
        CartItemRequest item = new CartItemRequest();
        item.setItemId(itemId);
        item.setUserId(sessionManager.getUserId());
        item.setItemName(itemName);
        item.setQuantity(1);
        item.setItemPrice(itemPrice);
        item.setTotalPrice(itemPrice);
        item.setItemImage(itemImage);


        itemApi.addCartItem(item).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                switch (response.code()) {
                    case 200:
                        // The running cart count goes up by one per
                        // successful add and is shown both in this screen's counter and in the
                        // shared badge.
                        AppConstants.cartCount++;

                        Toast.makeText(getActivity(), "Added To Cart", Toast.LENGTH_SHORT).show();
                       // Disabling the button stops this row from adding the same item again while
                       // it is shown.
                       button.setEnabled(false);
                       cartCountView.setText(Integer.toString(AppConstants.cartCount));
                        MainFragment.cartBadge.setText(Integer.toString(AppConstants.cartCount));
                        break;
                    case 400:
                        break;
                    // A 401 ends the session and goes to login; a 400 is ignored with no message.
                    case 401:
                        sessionManager.logoutToLogin(getActivity());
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
     * Method to bind the view from the xml layout file to variables defined.
     *
     * @param view The view passed to the onCreatedView method.
     */
    private void bindViews(View view) {

        cartCountView=view.findViewById(R.id.count_plus);
        emptyLayout = view.findViewById(R.id.emptylayout);
        errorLayout= view.findViewById(R.id.newtoekerror);
        LinearLayout progress=view.findViewById(R.id.layout);
        itemRecycler = view.findViewById(R.id.itemRecyclerView);
        labelView=view.findViewById(R.id.lable);

        // Fixed size lets the list skip relayout when the adapter's contents change, and the large
        // view cache keeps up to 1000 off-screen rows built instead of rebinding them.
        itemRecycler.setHasFixedSize(true);
        itemRecycler.setItemViewCacheSize(1000);
        itemRecycler.setDrawingCacheEnabled(true);
        itemRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        itemRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        itemRecycler.addItemDecoration(new ListDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, 5));

        // Loading starts only after every view is bound, because the callbacks write to
        // errorLayout, emptyLayout and itemRecycler.
        loadItems(categoryId);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_item, container, false);
        // Kept in the static field so onClick can pop the back stack.
        fragmentManager = getActivity().getSupportFragmentManager();

        bindViews(view);

        return view;
    }

    /**
     * Replaces the running count with the size of the server's cart list. For example, three cart
     * entries set the count and the counter to 3, and a later successful add makes it 4. A 400
     * shows the empty layout, a 401 logs out, and failures are ignored.
     */
    public void loadCartCount() {
        itemApi.getCartItems(sessionManager.getUserId()).enqueue(new Callback<ArrayList<CartItemResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CartItemResponse>> call, Response<ArrayList<CartItemResponse>> response) {
                switch (response.code()) {
                    case 200:
                        cartItems=response.body();
                        AppConstants.cartCount=cartItems.size();
                        cartCountView.setText(Integer.toString(AppConstants.cartCount));
                        break;
                    case 400:
                        emptyLayout.setVisibility(View.VISIBLE);
                        break;
                    case 401:
                        sessionManager.logoutToLogin(getActivity());
                        break;
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CartItemResponse>> call, Throwable t) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        items = new ArrayList<>();

        arguments = getArguments();
        if (arguments != null) {
            // Read here, before onCreateView, so that bindViews can pass it to loadItems.
            categoryId = getArguments().getLong("categoryId");

        }
        // onResume repeats this on every return to the screen, so the count is fetched again each
        // time.
        loadCartCount();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        loadCartCount();

    }

    /**
     * Click listener implemented for the backNavigation view.
     *
     * @param view The view clicked.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backnavigation:
                // Pops the shared fragment manager's back stack, returning to the previous screen.
                fragmentManager.popBackStack();
                break;

        }
    }
}

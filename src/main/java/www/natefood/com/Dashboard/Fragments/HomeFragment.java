/*
 * Home screen that shows a banner of fixed drawables flipping on its own, above a two-column grid
 * of categories fetched from the server. onCreateView builds the banner, takes the activity's
 * fragment manager, binds the views and starts loadCategories. That callback installs a
 * CategoryAdapter whose selection opens ItemListFragment for the chosen category id.
 * fragmentManager is static, so every instance shares the manager stored by the latest
 * onCreateView.
 */
package www.natefood.com.Dashboard.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import www.natefood.com.Constant.listeners.SelectionListener;
import www.natefood.com.Dashboard.adapters.CategoryAdapter;
import www.natefood.com.R;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.response.CategoryResponse;
import www.natefood.com.network.api.CustomerApi;

/**
 * Class HomeFragment
 */
public class HomeFragment extends Fragment {
    /**
     * Static and overwritten by each onCreateView; the selection callback reads whatever was
     * stored last.
     */
    private static FragmentManager fragmentManager;
    private RecyclerView categoryRecycler;
    private RelativeLayout errorLayout;
    private LinearLayout mainLayout;
    CustomerApi apiService = ApiClient.createService(CustomerApi.class);
    private CategoryAdapter categoryAdapter;
    private ArrayList<CategoryResponse> categories;
    private ViewFlipper viewFlipper;
    /**
     * Banner images, shown in this array order.
     */
    int images[] = {R.drawable.paneer,
            R.drawable.green_peas,
            R.drawable.n1,
            R.drawable.n2,
            R.drawable.n3,
            R.drawable.n4,
            R.drawable.n5
    };

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View viewFrag = inflater.inflate(R.layout.fragment_home, container, false);



        viewFlipper = (ViewFlipper) viewFrag.findViewById(R.id.viewPage);
        // Adds one ImageView per entry, seven in all.
        for (int image : images) {
            addImage(image);
        }
        // Must be set before a category can be selected, because the selection callback uses it.
        fragmentManager = getActivity().getSupportFragmentManager();
        errorLayout = (RelativeLayout) viewFrag.findViewById(R.id.newtoekerror);
        mainLayout = (LinearLayout) viewFrag.findViewById(R.id.layout);
        categoryRecycler = (RecyclerView) viewFrag.findViewById(R.id.categoryRecyclerView);
        // Two columns per row.
        categoryRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Called last because the callback touches errorLayout and categoryRecycler, which must
        // already be bound.
        loadCategories();
        return viewFrag;
    }
    /**
     * Adds an image to the auto-flipping banner
     */
    private void addImage(int image) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setBackgroundResource(image);
        // These three flipper settings are repeated for every image; the final values are the
        // same, with padding in pixels and a 2500 ms interval.
        viewFlipper.setPadding(15, 20, 15, 17);
        viewFlipper.addView(imageView);
        viewFlipper.setFlipInterval(2500);
        // Flipping starts on its own once the flipper is attached to a window.
        viewFlipper.setAutoStart(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);



    }

    
    /**
     * Loads the categories; selecting one opens its item list
     */
    private void loadCategories() {
        // errorLayout is visible while the request is pending. Any response hides it, a 400 shows
        // it again, and on failure it stays visible.
        errorLayout.setVisibility(View.VISIBLE);
        Call<ArrayList<CategoryResponse>> call = apiService.getCategories();
        call.enqueue(new Callback<ArrayList<CategoryResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CategoryResponse>> call, Response<ArrayList<CategoryResponse>> response) {
                // Any non-null response hides the layout before the status code is checked.
                if (response != null) {
                    errorLayout.setVisibility(View.GONE);
                    switch (response.code()) {
                        case 200:
                            categories = response.body();
                            categoryAdapter = new CategoryAdapter(getActivity(), categories, new SelectionListener() {
                                @Override
                                public void onSelected(long id) {
                                    Fragment itemsFragment = new ItemListFragment();
                                    Bundle bundle = new Bundle();
                                    // ItemListFragment receives the selected id under the key
                                    // "categoryId".
                                    bundle.putLong("categoryId", id);
                                    itemsFragment.setArguments(bundle);
                                    // Added to the back stack, so back returns to the home screen.
                                    fragmentManager.beginTransaction().replace(R.id.fragment_container, itemsFragment).addToBackStack(null).commit();
                                }
                            });
                            categoryRecycler.setAdapter(categoryAdapter);
                            break;
                        // A 401 only leaves the grid empty.
                        case 401:
                            break;
                        case 400:
                            errorLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
            // Nothing is done on failure, so errorLayout stays visible from the start of the
            // request.
            @Override
            public void onFailure(Call<ArrayList<CategoryResponse>> call, Throwable t) {
            }
        });
    }

    
}

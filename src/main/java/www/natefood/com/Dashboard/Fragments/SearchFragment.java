/*
 * Category screen with a header reading "CATEGORY" and a back button. It shows the same two-column
 * category grid from the server as the home screen. onCreate prepares an empty list and the
 * session. onCreateView hands the inflated view to bindViews, which binds the widgets, starts
 * loadCategories and then wires the back button. Selecting a category opens ItemListFragment on
 * the activity's container with that id, and back pops the activity's back stack.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import www.natefood.com.Utils.SessionManager;

public class SearchFragment extends Fragment implements View.OnClickListener {

    /**
     * The manager from this instance's bindViews call.
     */
    private FragmentManager fragmentManager;
    private RecyclerView categoryRecycler;
    private RelativeLayout errorLayout;
    private LinearLayout mainLayout;
    /**
     * Created per instance when the fragment is constructed.
     */
    CustomerApi apiService = ApiClient.createService(CustomerApi.class);
    private CategoryAdapter categoryAdapter;
    /**
     * Starts as an empty list from onCreate and is replaced by the body of a 200 response.
     */
    private ArrayList<CategoryResponse> categories;
    private SessionManager session;
    private TextView label;
    ImageButton backButton;

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewFrag = inflater.inflate(R.layout.fragment_search, container, false);
        bindViews(viewFrag);
        return viewFrag;

    }

    /**
     * Binds the category widgets and loads the categories
     */
    private void bindViews(View container){
        // The activity's manager, so popping and replacing act on the activity's
        // fragment_container.
        fragmentManager = getActivity().getSupportFragmentManager();
        errorLayout = (RelativeLayout) container.findViewById(R.id.newtoekerror);
        mainLayout = (LinearLayout) container.findViewById(R.id.layout);
        categoryRecycler = (RecyclerView) container.findViewById(R.id.categoryRecyclerView);
        label= (TextView) container.findViewById(R.id.lable);
        backButton= (ImageButton) container.findViewById(R.id.backnavigation);
        label.setText("CATEGORY");
        // Two columns per row.
        categoryRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The request is only queued here. Its callback uses the views bound above, so those
        // lookups must come first.
        loadCategories();

        // This fragment is the listener, and onClick tells buttons apart by their id.
        backButton.setOnClickListener(this);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        categories = new ArrayList<>();
        session = new SessionManager(getActivity());

        // Lets the fragment contribute to the options menu.
        setHasOptionsMenu(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backnavigation:
                // Pops the most recent back stack entry; with an empty stack this has no effect.
                fragmentManager.popBackStack();
                break;
        }
    }


    //region LISTENER

    private void loadCategories() {
        // errorLayout is visible while the request is pending. Any response hides it and a 400
        // shows it again.
        errorLayout.setVisibility(View.VISIBLE);
        Call<ArrayList<CategoryResponse>> call = apiService.getCategories();
        call.enqueue(new Callback<ArrayList<CategoryResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<CategoryResponse>> call, Response<ArrayList<CategoryResponse>> response) {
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
                                    // Added to the back stack, so back returns to this screen.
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
    //endregion

}

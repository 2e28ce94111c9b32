/*
 * Shows the signed-in user's name, phone and email, fetched from the user endpoint, and routes the
 * screen's buttons to other account screens. onCreate sets up the session and fragment manager,
 * and onCreateView binds the views and starts the fetch. onClick then signs out, pops the back
 * stack or swaps in a new fragment. A 401 from the profile request hands the user to
 * SessionManager.logoutToLogin.
 */
package www.natefood.com.Dashboard.Fragments.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;

import www.natefood.com.Dashboard.Fragments.MainFragment;
import www.natefood.com.R;
import www.natefood.com.Utils.SessionManager;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.response.UserProfile;
import www.natefood.com.network.api.UserApi;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    private static int defaultValue = 1;
    TextView headerLabel;
    ImageButton backButton;

    private TextView nameText;
    private TextView phoneText;
    private TextView emailText;
    private TextView editDetailText;
    private ImageButton avatarButton;
    private LinearLayout progressLayout;
    private Button addressButton, myOrdersButton, signOutButton;
    private SessionManager sessionManager;
    /**
     * Retrofit service for the user endpoints, created when the fragment is instantiated.
     */
    private UserApi api = ApiClient.createService(UserApi.class);
    private FragmentManager fragmentManager;

    private void initViews(View v) {
        headerLabel = (TextView) v.findViewById(R.id.lable);
        backButton = (ImageButton) v.findViewById(R.id.backnavigation);
        progressLayout = (LinearLayout) v.findViewById(R.id.progrsslayout);
        phoneText = (TextView) v.findViewById(R.id.phonenumber);
        nameText = (TextView) v.findViewById(R.id.textView);
        emailText = (TextView) v.findViewById(R.id.email);
        editDetailText = (TextView) v.findViewById(R.id.editdetail);
        avatarButton = (ImageButton) v.findViewById(R.id.imageButton2);
        signOutButton = (Button) v.findViewById(R.id.signout);
        addressButton = (Button) v.findViewById(R.id.address);
        myOrdersButton = (Button) v.findViewById(R.id.myorders);
        headerLabel.setText("PROFILE");
        // Listeners are attached only after every view above is found, since setListeners
        // dereferences these fields.
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        avatarButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        addressButton.setOnClickListener(this);
        myOrdersButton.setOnClickListener(this);
        editDetailText.setOnClickListener(this);
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        initViews(view);
        // loadProfile needs sessionManager, which onCreate has already set before the view is
        // created.
        loadProfile();
        return view;
    }

    private void loadProfile() {
        // Shown here, then hidden after every response status and on failure.
        progressLayout.setVisibility(View.VISIBLE);
        api.getUserDetails(sessionManager.getUserId()).enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(retrofit2.Call<UserProfile> call, Response<UserProfile> response) {
                // Only a 200 fills the three fields. A 400 or any unlisted status leaves them as
                // laid out, and a 401 passes control to SessionManager.logoutToLogin.
                switch (response.code()) {
                    case 200:
                        phoneText.setText(response.body().getMobileNo());
                        nameText.setText(response.body().getName());
                        emailText.setText(response.body().getEmail());
                        break;
                    case 400:
                        break;
                    case 401:
                        sessionManager.logoutToLogin(getActivity());
                        break;
                }
                // Runs after the switch for every status, so the overlay clears even when no
                // profile data was shown.
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<UserProfile> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        // Declares that this fragment takes part in the activity's options menu.
        setHasOptionsMenu(true);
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
        // Stays null for sign-out and back, which complete on their own, so only the edit, orders
        // and address cases reach the transaction below.
        Fragment goalFragment = null;
        switch (view.getId()) {
            case R.id.signout:
                sessionManager.logoutToLogin(getActivity());
                // After logoutToLogin runs, the hosting activity is finished as well.
                getActivity().finish();
                break;
            case R.id.backnavigation:
                fragmentManager.popBackStack();
                break;
            case R.id.editdetail:
                goalFragment = new EditProfileFragment();
                break;
            case R.id.myorders:
                goalFragment = new MyOrdersFragment();
                break;
            case R.id.address:
                goalFragment = new AddressListFragment();
                break;
        }
        // Replaces whatever fills fragment_container and records the change on the back stack, so
        // the back button or popBackStack returns to this profile screen.
        if (goalFragment != null)
            fragmentManager.beginTransaction().replace(R.id.fragment_container, goalFragment).addToBackStack(null).commit();
    }
}

/*
 * Loads the signed-in user's name, email and mobile number into an editable form and sends the
 * edited values back. onCreate must run first, because it creates the session manager, API service
 * and fragment manager. initViews relies on all three, since it calls loadProfile straight away. A
 * save builds a UserRequest keyed by the session user id, and a 200 response pops back to the
 * previous screen.
 */
package www.natefood.com.Dashboard.Fragments.account;

import android.app.ProgressDialog;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import www.natefood.com.Constant.widgets.FoodAppEditText;
import www.natefood.com.R;
import www.natefood.com.Utils.SessionManager;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.request.UserRequest;
import www.natefood.com.api.response.UserProfile;
import www.natefood.com.network.api.UserApi;

public class EditProfileFragment extends Fragment implements View.OnClickListener {
    private TextView titleLabel;
    private FoodAppEditText nameEdit;
    private FoodAppEditText emailEdit;
    private FoodAppEditText phoneEdit;
    private Button registerButton;
    private LinearLayout progressLayout;
    private ImageButton backButton;
    /**
     * Assigned in onCreate rather than at declaration, so loadProfile, called from onCreateView,
     * depends on that order.
     */
    private UserApi apiService;
    private ProgressDialog progressDialog;
    private SessionManager sessionManager;
    /**
     * Rebuilt on every save and holds only the most recent request.
     */
    private UserRequest updateRequest;
    private FragmentManager fragmentManager;
    private void initViews(View view) {
        titleLabel = view.findViewById(R.id.lable);
        nameEdit = view.findViewById(R.id.name);
        emailEdit = view.findViewById(R.id.email);
        phoneEdit = view.findViewById(R.id.phonenumber);
        registerButton = view.findViewById(R.id.registerbutton);
        progressLayout = view.findViewById(R.id.progrsslayout);
        backButton = view.findViewById(R.id.backnavigation);
        titleLabel.setText("EDIT PROFILE");
        setListeners();
        // The fetch starts during view setup, after the listeners are wired, so the fields fill in
        // asynchronously.
        loadProfile();
    }
    private void setListeners() {
        registerButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    /**
     * Shows the progress overlay while fetching. A 200 fills the three fields from the body, and a
     * 401 sends the user to login. A failure or any other code only hides the overlay, leaving the
     * fields as they were.
     */
    private void loadProfile() {
        progressLayout.setVisibility(View.VISIBLE);
        apiService.getUserDetails(sessionManager.getUserId()).enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                progressLayout.setVisibility(View.GONE);
                switch (response.code()) {
                    case 200:
                        phoneEdit.setText(response.body().getMobileNo());
                        nameEdit.setText(response.body().getName());
                        emailEdit.setText(response.body().getEmail());
                        break;
                    case 400:
                        break;
                    case 401:
                        sessionManager.logoutToLogin(getActivity());
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
            }
        });
    }
    private void updateProfile() {
        // Cancelable is left at its default here, and the dialog is dismissed in either callback.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        updateRequest = new UserRequest();
        updateRequest.setId(sessionManager.getUserId());
        // Values are sent exactly as typed; nothing here checks the name, email or number.
        updateRequest.setName(nameEdit.getString());
        updateRequest.setEmail(emailEdit.getString());
        updateRequest.setMobileNo(phoneEdit.getString());
        apiService.updateUser(updateRequest).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                progressDialog.dismiss();
                switch (response.code()) {
                    case 200:
                        // Pops back before showing the toast. Codes other than 200 only dismiss
                        // the dialog and keep the user on the form.
                        fragmentManager.popBackStack();
                        Toast.makeText(getActivity(), "User Updated", Toast.LENGTH_SHORT).show();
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
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        initViews(view);
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        apiService = ApiClient.createService(UserApi.class);
        fragmentManager = getActivity().getSupportFragmentManager();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backnavigation:
                fragmentManager.popBackStack();
                break;
            case R.id.registerbutton:
                updateProfile();
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}

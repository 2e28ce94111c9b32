package www.natefood.com.Dashboard.Fragments.account;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.h;
import android.support.v4.app.m;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.b_2;
import b.d;
import b.r;

import www.natefood.com.Constant.widgets.FoodAppEditText;
import www.natefood.com.R;
import www.natefood.com.Utils.SessionManager;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.request.UserRequest;
import www.natefood.com.api.response.UserProfile;
import www.natefood.com.network.api.UserApi;

/**
 * Loads the current user's name, email and mobile number into editable fields and sends changes
 * back, keyed by the session user id.
 */
public class EditProfileFragment extends h implements View.OnClickListener {
    private TextView titleLabel;
    private FoodAppEditText nameEdit;
    private FoodAppEditText emailEdit;
    private FoodAppEditText phoneEdit;
    private Button registerButton;
    private LinearLayout progressLayout;
    private ImageButton backButton;
    private UserApi apiService;
    private ProgressDialog progressDialog;
    private SessionManager sessionManager;
    private UserRequest updateRequest;
    private m fragmentManager;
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
        // Runs while the view is being built, so apiService and sessionManager must already be set
        // by the Bundle method below.
        loadProfile();
    }
    private void setListeners() {
        registerButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    private void loadProfile() {
        progressLayout.setVisibility(View.VISIBLE);
        apiService.getUserDetails(sessionManager.getUserId()).a(new d<UserProfile>() {
            @Override
            public void a(b_2<UserProfile> call, r<UserProfile> response) {
                progressLayout.setVisibility(View.GONE);
                // 200 fills the three fields and 401 logs the session out. Other codes leave the
                // fields empty; the progress layout is hidden either way.
                switch (response.a()) {
                    case 200:
                        phoneEdit.setText(response.d().getMobileNo());
                        nameEdit.setText(response.d().getName());
                        emailEdit.setText(response.d().getEmail());
                        break;
                    case 400:
                        break;
                    case 401:
                        sessionManager.logout(o());
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void a(b_2<UserProfile> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Posts the edited fields. The id comes from the session, not from the form.
     */
    private void updateProfile() {
        progressDialog = new ProgressDialog(o());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        updateRequest = new UserRequest();
        updateRequest.setId(sessionManager.getUserId());
        updateRequest.setName(nameEdit.getString());
        updateRequest.setEmail(emailEdit.getString());
        updateRequest.setMobileNo(phoneEdit.getString());
        apiService.updateUser(updateRequest).a(new d<Integer>() {
            @Override
            public void a(b_2<Integer> call, r<Integer> response) {
                progressDialog.dismiss();
                // Only 200 leaves the screen and shows "User Updated". Any other code just closes
                // the progress dialog and keeps the edits on screen.
                switch (response.a()) {
                    case 200:
                        fragmentManager.b();
                        Toast.makeText(o(), "User Updated", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            @Override
            public void a(b_2<Integer> call, Throwable t) {
            }
        });
    }
    @Override
    public void A() {
        super.A();
    }
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        initViews(view);
        return view;
    }
    @Override
    public void a(Bundle savedInstanceState) {
        // These three fields are used by initViews and loadProfile and stay null until this runs.
        super.a(savedInstanceState);
        sessionManager = new SessionManager(o());
        apiService = ApiClient.createService(UserApi.class);
        fragmentManager = o().f();
    }
    @Override
    public void g() {
        super.g();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backnavigation:
                fragmentManager.b();
                break;
            case R.id.registerbutton:
                updateProfile();
                break;
        }
    }
    @Override
    public void z() {
        super.z();
    }
}

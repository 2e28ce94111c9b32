package www.natefood.com.Dashboard.Fragments.account;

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

import b.d;
import b.r;

import www.natefood.com.Dashboard.Fragments.MainFragment;
import www.natefood.com.R;
import www.natefood.com.Utils.SessionManager;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.response.UserProfile;
import www.natefood.com.network.api.UserApi;

public class ProfileFragment extends h implements View.OnClickListener {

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
    private SessionManager utils;
    private UserApi api = ApiClient.createService(UserApi.class);
    private m fragmentManager;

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
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        initViews(view);
        loadProfile();
        return view;
    }

    private void loadProfile() {
        progressLayout.setVisibility(View.VISIBLE);
        api.getUserDetails(utils.getUserId()).a(new d<UserProfile>() {
            @Override
            public void a(b.b_2<UserProfile> call, r<UserProfile> response) {
                switch (response.a()) {
                    case 200:
                        phoneText.setText(response.d().b());
                        nameText.setText(response.d().a());
                        emailText.setText(response.d().c());
                        break;
                    case 400:
                        break;
                    case 401:
                        utils.logoutToLogin(o());
                        break;
                }
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void a(b.b_2<UserProfile> call, Throwable t) {

            }
        });
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        utils = new SessionManager(o());
        d(true);
        fragmentManager = o().f();
    }

    @Override
    public void A() {
        super.A();
    }

    @Override
    public void z() {
        super.z();
    }

    @Override
    public void g() {
        super.g();
    }

    @Override
    public void onClick(View view) {
        h goalFragment = null;
        switch (view.getId()) {
            case R.id.signout:
                utils.logoutToLogin(o());
                o().finish();
                break;
            case R.id.backnavigation:
                fragmentManager.b();
                break;
            case R.id.editdetail:
                goalFragment = new EditProfileFragment();
                break;
            case R.id.myorders:
                goalFragment = new MyOrdersFragment();
                break;
            case R.id.address:
                goalFragment = new AddressFragment2();
                break;
        }
        if (goalFragment != null)
            MainFragment.b(goalFragment);
    }
}

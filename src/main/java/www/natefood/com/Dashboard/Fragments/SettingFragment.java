/*
 * Settings menu screen that binds its buttons and registers this fragment as their click listener.
 * All routing happens in onClick: a click either opens another screen in fragment_container on the
 * back stack, signs the user out, or goes back.
 */
package www.natefood.com.Dashboard.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import www.natefood.com.R;
import www.natefood.com.Dashboard.Fragments.account.AboutUsFragment;
import www.natefood.com.Dashboard.Fragments.account.ContactUsFragment;
import www.natefood.com.Dashboard.Fragments.account.MyOrdersFragment;
import www.natefood.com.Dashboard.Fragments.account.ProfileFragment;
import www.natefood.com.Utils.SessionManager;

public class SettingFragment extends Fragment implements View.OnClickListener{
    Button profileButton;
    Button handButton;
    Button addressButton;
    private SessionManager sessionManager;
    Button contactUsButton;
    Button signOutButton;
    TextView titleLabel;
    ImageButton backButton;

    private FragmentManager fragmentManager;

    public SettingFragment() {
        // Required empty public constructor
    }

    private void bindViews(View view) {
        profileButton = view.findViewById(R.id.myProfile);
        handButton = view.findViewById(R.id.ic_hand);
        addressButton=view.findViewById(R.id.address);
        contactUsButton=view.findViewById(R.id.contactus);
        titleLabel=view.findViewById(R.id.lable);
        backButton = view.findViewById(R.id.backnavigation);
        signOutButton=view.findViewById(R.id.signOut);
        // The shared title label in the layout is set to this screen's name.
        titleLabel.setText("SETTING");

    }

    private void setListeners() {
        profileButton.setOnClickListener(this);
        handButton.setOnClickListener(this);
        addressButton.setOnClickListener(this);
        contactUsButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_setting, container, false);
        bindViews(v);
        setListeners();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());
        // The activity's fragment manager is kept for onClick's transactions and back navigation.
        fragmentManager = getActivity().getSupportFragmentManager();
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
        // Stays null in the cases that return early; only the four navigation cases reach the
        // transaction below.
        Fragment fragment = null;
        switch (v.getId())
        {
            case R.id.myProfile:
                fragment=new ProfileFragment();
                break;
            case R.id.ic_hand:
                fragment=new MyOrdersFragment();
                break;
            case R.id.address:
                fragment=new AboutUsFragment();
                break;
            case R.id.contactus:
                fragment=new ContactUsFragment();
                break;
            case R.id.signOut:
                // Sign-out ends the session through logoutToLogin and then finishes the hosting
                // activity, which removes it from the task.
                sessionManager.logoutToLogin(getActivity());
                getActivity().finish();
                return;
            case R.id.backnavigation:
                fragmentManager.popBackStack();
                return;
            default:
                return;
        }
        // Adding the transaction to the back stack lets Back in the opened screen return to this
        // menu.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }
}

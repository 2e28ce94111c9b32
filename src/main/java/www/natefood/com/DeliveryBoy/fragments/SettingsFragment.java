/*
 * Settings screen for the delivery user, with four buttons handled by one click listener. Three
 * buttons hand a new screen to DeliveryBoyActivity.showFragment: the address button opens
 * AboutUsFragment, contact us opens ContactUsFragment and ic_hand opens CustomerOrdersFragment.
 * Sign out goes through SessionManager and then finishes the host activity. onCreate builds
 * sessionHelper before any click can reach it.
 */
package www.natefood.com.DeliveryBoy.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import www.natefood.com.Dashboard.Fragments.account.AboutUsFragment;
import www.natefood.com.Dashboard.Fragments.account.ContactUsFragment;
import www.natefood.com.DeliveryBoy.Activities.DeliveryBoyActivity;
import www.natefood.com.R;
import www.natefood.com.Utils.SessionManager;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    Button icHandButton;
    Button addressButton;
    Button contactUsButton;
    Button signOutButton;
    private FragmentManager fragmentManager;
    private SessionManager sessionHelper;

    private void initViews(View view) {
        icHandButton = view.findViewById(R.id.ic_hand);
        addressButton = view.findViewById(R.id.address);
        contactUsButton = view.findViewById(R.id.contactus);
        signOutButton = view.findViewById(R.id.signOut);

        // Listeners are attached only after all four buttons are looked up, since setListeners
        // uses each field.
        setListeners();
    }

    private void setListeners() {
        icHandButton.setOnClickListener(this);
        addressButton.setOnClickListener(this);
        contactUsButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_boy_setting, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sessionHelper = new SessionManager(getActivity());
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        // The braces only scope each case; ids without a case fall to default and are ignored.
        switch (buttonId) {

            case R.id.address: {
                // The address button opens the about screen, not an address screen.
                DeliveryBoyActivity.showFragment(new AboutUsFragment());
                break;
            }

            case R.id.contactus: {
                DeliveryBoyActivity.showFragment(new ContactUsFragment());
                break;
            }


            case R.id.signOut: {
                // The session helper gets the activity before finish is called on it.
                sessionHelper.logoutToDeliveryBoyLogin(getActivity());
                getActivity().finish();
                break;
            }

            case R.id.ic_hand: {
                // Opens a new CustomerOrdersFragment instance each time, so the orders are fetched
                // again.
                DeliveryBoyActivity.showFragment(new CustomerOrdersFragment());
                break;
            }

            default:
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

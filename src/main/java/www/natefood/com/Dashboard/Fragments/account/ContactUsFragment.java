/*
 * Shows contact details with two tappable phone numbers and a back button. onCreate takes the
 * activity's fragment manager, and onCreateView inflates the layout and wires all three listeners.
 * Tapping a number places a call straight to the text shown in that view.
 */
package www.natefood.com.Dashboard.Fragments.account;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import www.natefood.com.R;

public class ContactUsFragment extends Fragment implements View.OnClickListener {
    private TextView titleLabel;
    private ImageButton backButton;
    private FragmentManager fragmentManager;
    /**
     * The text each view displays is the number that gets dialled, so changing that text changes
     * the call target.
     */
    private TextView callButton,callButton2;

    private void initViews(View view) {
        titleLabel=view.findViewById(R.id.lable);
        backButton=view.findViewById(R.id.backnavigation);
        callButton=view.findViewById(R.id.tv_call);
        callButton2=view.findViewById(R.id.tv_call2);
        titleLabel.setText("Contact Us");
        setListeners();
    }
    private void setListeners() {
        backButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        callButton2.setOnClickListener(this);
    }
    @Override
    public void onPause() {
     super.onPause();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
      View view=inflater.inflate(R.layout.fragment_contact_us,container,false);
        initViews(view);
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager=getActivity().getSupportFragmentManager();
    }
    @Override
    public void onDestroy() {
     super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_call:
                // ACTION_CALL places the call directly rather than opening the dialer, and it
                // needs CALL_PHONE. For example, the text 12345 becomes the URI tel:12345.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+callButton.getText().toString()));
                // Without CALL_PHONE the tap simply returns, and this method never asks for the
                // permission itself.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(callIntent);
                break;
              case R.id.tv_call2:
                Intent callIntent2 = new Intent(Intent.ACTION_CALL);
                // Same flow as the first number, using the second view's text.
                callIntent2.setData(Uri.parse("tel:"+callButton2.getText().toString()));
                if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(callIntent2);
                break;

            case R.id.backnavigation:
              fragmentManager.popBackStack();
              break;
        }

    }
    @Override
    public void onResume() {
      super.onResume();
    }

}

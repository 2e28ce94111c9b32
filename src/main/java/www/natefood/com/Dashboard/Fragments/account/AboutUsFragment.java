/*
 * Shows a fixed about-us screen with a title and a back button. onCreate takes the host activity's
 * support fragment manager, onCreateView inflates the layout and sets the title, and a tap on back
 * pops that manager's back stack.
 */
package www.natefood.com.Dashboard.Fragments.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import www.natefood.com.R;

public class AboutUsFragment extends Fragment implements View.OnClickListener {
    private TextView titleLabel;
    private ImageButton backButton;
    /**
     * Set in onCreate, which runs before onCreateView, so it is ready before the back button can
     * be tapped.
     */
    private FragmentManager fragmentManager;

    private void initViews(View view) {
        titleLabel=view.findViewById(R.id.lable);
        backButton=view.findViewById(R.id.backnavigation);
        titleLabel.setText("ABOUT US");
        setListeners();
    }
    private void setListeners() {
        backButton.setOnClickListener(this);
    }
    @Override
    public void onPause() {
     super.onPause();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
      View view=inflater.inflate(R.layout.fragment_about_us,container,false);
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

            case R.id.backnavigation:
              // Pops the top entry of the activity's back stack, returning to the previous screen
              // only if the transaction that showed this one was added to the stack.
              fragmentManager.popBackStack();
              break;
        }

    }
    @Override
    public void onResume() {
      super.onResume();
    }

}

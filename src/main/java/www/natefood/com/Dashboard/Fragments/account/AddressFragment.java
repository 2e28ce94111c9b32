package www.natefood.com.Dashboard.Fragments.account;

import android.os.Bundle;
import android.support.v4.app.h;
import android.support.v4.app.m;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import www.natefood.com.R;

/**
 * A title bar with a back button and nothing else to interact with; the whole view is set up in
 * initViews.
 */
public class AddressFragment extends h implements View.OnClickListener {
    private TextView titleLabel;
    private ImageButton backButton;
    private m fragmentManager;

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
    public void A() {
     super.A();
    }
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
      View view=inflater.inflate(R.layout.fragment_about_us,container,false);
        initViews(view);
        return view;
    }
    /**
     * fragmentManager is assigned here and read only by the back button handler, so it stays null
     * until this method has run.
     */
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        fragmentManager=o().f();
    }
    @Override
    public void g() {
     super.g();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.backnavigation:
              fragmentManager.b();
              break;
        }

    }
    @Override
    public void z() {
      super.z();
    }

}

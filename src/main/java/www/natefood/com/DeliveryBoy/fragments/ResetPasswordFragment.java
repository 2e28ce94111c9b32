/*
 * Lets the delivery user set a new password for the mobile number received from
 * ForgotPasswordFragment under the argument key "mobileNumber". Both password fields share this
 * fragment as their TextWatcher, so an edit in either one re-checks length and equality and turns
 * the reset button on or off. Pressing the button sends the new password and the number. A 200
 * reply then starts DeliveryBoyLoginActivity and finishes the host activity.
 */
package www.natefood.com.DeliveryBoy.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Response;

import www.natefood.com.Constant.widgets.FoodAppButton;
import www.natefood.com.Constant.widgets.FoodAppEditText;
import www.natefood.com.DeliveryBoy.Activities.DeliveryBoyLoginActivity;
import www.natefood.com.R;
import www.natefood.com.network.api.DeliveryBoyApi;
import www.natefood.com.api.ApiClient;

public class ResetPasswordFragment extends Fragment implements TextWatcher, View.OnClickListener {

    private FragmentManager fragmentManager;
    /**
     * Stays null when the fragment was created without arguments.
     */
    private String mobileNumber;
    private Bundle arguments;
    DeliveryBoyApi apiService;
    TextView titleLabel;
    ImageButton backButton;
    ProgressDialog progressDialog;

    private FoodAppEditText passwordField;
    private FoodAppEditText confirmPasswordField;

    private String password;
    private String confirmPassword;
    private FoodAppButton resetButton;

    public ResetPasswordFragment() {
        apiService = ApiClient.createService(DeliveryBoyApi.class);
    }

    private void initViews(View view) {
        titleLabel = view.findViewById(R.id.lable);
        backButton = view.findViewById(R.id.backnavigation);
        passwordField = view.findViewById(R.id.password);
        confirmPasswordField = view.findViewById(R.id.confpassword);
        resetButton = view.findViewById(R.id.resetButton);
        titleLabel.setText("FORGOT PASSWORD");
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        passwordField.addTextChangedListener(this);
        confirmPasswordField.addTextChangedListener(this);
        resetButton.setOnClickListener(this);
    }

    private void resetPassword() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        // The password is read from the first field; the confirmation field is checked only in
        // onTextChanged.
        apiService.resetDeliveryBoyPassword(passwordField.getString(), mobileNumber).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, Response<Integer> response) {
                progressDialog.dismiss();
                int statusCode = response.code();
                // Only a 200 reply acts; any other status just dismisses the progress dialog with
                // no message.
                if (statusCode == 200) {
                    Toast.makeText(getActivity(), "Password Updated Successfully", Toast.LENGTH_SHORT).show();
                    // The login activity is started before the host activity is finished.
                    ResetPasswordFragment.this.startActivity(new Intent(getActivity(), DeliveryBoyLoginActivity.class));
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_boy_reset_pwd, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        fragmentManager = getActivity().getSupportFragmentManager();
        // Without arguments the request later sends a null mobile number.
        if (arguments != null) {
            mobileNumber = getArguments().getString("mobileNumber");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read on every edit, whichever field changed.
        password = passwordField.getString();
        confirmPassword = confirmPasswordField.getString();

        // Each field needs more than 4 characters, that is at least 5, and the two must match;
        // "abcd" in both passes false, "abcde" in both passes true, "abcde" and "abcdf" pass
        // false.
        if (password.length() > 4 && confirmPassword.length() > 4) {
            if (!confirmPassword.equals(password)) {
                resetButton.setButton(false);
            } else {
                resetButton.setButton(true);
            }
        } else {
            resetButton.setButton(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        switch (viewId) {

            case R.id.backnavigation:
                // Pops the activity's back stack, which returns to ForgotPasswordFragment when it
                // was opened from there.
                fragmentManager.popBackStack();
                break;

            case R.id.resetButton:
                // The click is handled whatever state setButton last set.
                resetPassword();
                break;


            default:
                break;
        }
    }
}

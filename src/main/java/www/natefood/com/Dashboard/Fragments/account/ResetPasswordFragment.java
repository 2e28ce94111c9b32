/*
 * Lets a user set a new password for a mobile number supplied by the caller. Both password fields
 * feed one TextWatcher, which enables the reset button only when the two entries match and are
 * long enough. Tapping the button sends the new password and the number to the user endpoint. On a
 * 200 reply the login screen is started and the host activity is finished.
 */
package www.natefood.com.Dashboard.Fragments.account;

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

import retrofit2.Callback;
import retrofit2.Response;

import www.natefood.com.Common.LoginActivity;
import www.natefood.com.Constant.widgets.FoodAppButton;
import www.natefood.com.Constant.widgets.FoodAppEditText;
import www.natefood.com.R;
import www.natefood.com.api.ApiClient;
import www.natefood.com.network.api.UserApi;

public class ResetPasswordFragment extends Fragment implements TextWatcher,
        View.OnClickListener {
    ImageButton backButton;
    TextView headerLabel;
    private FoodAppEditText passwordField;
    private FoodAppEditText confirmPasswordField;
    private FoodAppButton resetButton;
    private Bundle arguments;
    /**
     * Read from the "mobileNumber" argument in onCreate; it stays null when no arguments were
     * supplied and is sent as is with the request.
     */
    private String mobileNumber;
    private FragmentManager fragmentManager;
    private String password;
    private String confirmPassword;
    UserApi api = ApiClient.createService(UserApi.class);
    ProgressDialog progressDialog;

    private void initViews(View v) {
        headerLabel = (TextView) v.findViewById(R.id.lable);
        backButton = (ImageButton) v.findViewById(R.id.backnavigation);
        passwordField = (FoodAppEditText) v.findViewById(R.id.password);
        confirmPasswordField = (FoodAppEditText) v.findViewById(R.id.confpassword);
        resetButton = (FoodAppButton) v.findViewById(R.id.resetButton);
        headerLabel.setText("FORGOT PASSWORD");
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        // The same watcher is registered on both fields, so an edit in either one re-checks the
        // pair.
        passwordField.addTextChangedListener(this);
        confirmPasswordField.addTextChangedListener(this);
        resetButton.setOnClickListener(this);
    }

    public ResetPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_otp_frgment, container,
                false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        fragmentManager = getActivity().getSupportFragmentManager();
        if (arguments != null)
            mobileNumber = getArguments().getString("mobileNumber");
    }

    @Override
    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
        // Both fields are reread on every change, whichever one fired, so the callback's own
        // arguments are unused. Example: "abcde" in both enables the button, while "abcd" in both,
        // or "abcde" against "abcdf", disables it.
        password = passwordField.getString();
        confirmPassword = confirmPasswordField.getString();
        // "> 4" means each field needs at least five characters before equality is even checked.
        if (password.length() > 4 && confirmPassword.length() > 4) {
            resetButton.setButton(confirmPassword.equals(password));
        } else {
            resetButton.setButton(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backnavigation:
                fragmentManager.popBackStack();
                break;
            case R.id.resetButton:
                submitReset();
                break;
        }
    }

    private void submitReset() {
        // A new dialog is created on each tap and is dismissed in both callbacks.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        // Sends the password field's current text rather than the cached password value, together
        // with the number from the arguments.
        api.resetPassword(passwordField.getString(), mobileNumber).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, Response<Integer> response) {
                progressDialog.dismiss();
                // Any status other than 200 only closes the dialog, leaving the user on this
                // screen with the fields intact.
                if (response.code() == 200) {
                    Toast.makeText(getActivity(), "Password Updated Successfully", Toast.LENGTH_SHORT).show();
                    // Opens the login screen, then finishes the host activity so that it is
                    // removed from the task.
                    ResetPasswordFragment.this.startActivity(new Intent(getActivity(),
                            LoginActivity.class));
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                progressDialog.dismiss();
                // Every transport failure is reported as a connectivity problem.
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Handles the phone-number step of a password reset. The user types a mobile number and requests
 * an OTP, then enters the code in a dialog. A verified code leads to ResetPasswordFragment, which
 * receives the number. The TextWatcher callbacks enable the reset button only while the field
 * holds exactly 10 characters. requestOtp and verifyOtp share the progressDialog field and the
 * same apiService.
 */
package www.natefood.com.Dashboard.Fragments.account;

import android.app.Dialog;
import android.app.ProgressDialog;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import in.aabhasjindal.otptextview.OtpTextView;

import www.natefood.com.Constant.widgets.FoodAppButton;
import www.natefood.com.Constant.widgets.FoodAppEditText;
import www.natefood.com.R;
import www.natefood.com.api.ApiClient;
import www.natefood.com.network.api.UserApi;

public class ForgotPasswordFragment extends Fragment implements TextWatcher, View.OnClickListener {
    TextView titleLabel;
    ImageButton backButton;
    FoodAppEditText mobileEdit;
    FoodAppButton resetButton;

    private FragmentManager fragmentManager;
    /**
     * Refreshed on every keystroke in onTextChanged and used for the length check.
     */
    String mobileNumber;
    UserApi apiService = ApiClient.createService(UserApi.class);
    private TextView nameError;
    /**
     * The integer body of a successful send, stored as text.
     */
    private String verificationId;
    ProgressDialog progressDialog;

    private void initViews(View view) {
        titleLabel = view.findViewById(R.id.lable);
        backButton = view.findViewById(R.id.backnavigation);
        mobileEdit = view.findViewById(R.id.mobilenumberEt);
        resetButton = view.findViewById(R.id.resetbutton);
        nameError = view.findViewById(R.id.nameerror);
        titleLabel.setText("FORGOT PASSWORD");
        setListeners();
        // Registered after the click listeners so that every edit clears the error and rechecks
        // the length.
        mobileEdit.addTextChangedListener(this);
    }
    private void setListeners() {
        backButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }
    /**
     * Sends the typed number. On 200, a body of 2 shows nameError instead of the dialog, while any
     * other body is stored in verificationId and opens the OTP dialog. Non-200 codes only close
     * the progress dialog.
     */
    private void requestOtp() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        apiService.sendOtp(mobileEdit.getString()).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                progressDialog.dismiss();
                switch (response.code()) {
                    case 200:
                        if (response.body() == 2) {
                            nameError.setVisibility(View.VISIBLE);
                        } else {
                            verificationId = String.valueOf(response.body());
                            showOtpDialog();
                        }
                        break;
                    default:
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
    /**
     * Each call creates a new dialog. Verification starts only when the OTP view reports a
     * complete code, not from a button tap.
     */
    private void showOtpDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.otp_dialog_layout);
        dialog.setTitle("Custom Dialog");
        OtpTextView otpTextView = dialog.findViewById(R.id.otp_view);
        TextView errorText = dialog.findViewById(R.id.otperror);
        otpTextView.setOtpListener(new in.aabhasjindal.otptextview.OTPListener() {
            @Override
            public void onOTPComplete(String otp) {
                // The number is read from the field again at completion time rather than taken
                // from the value sent in requestOtp.
                verifyOtp(mobileEdit.getString(), otp, dialog, otpTextView, errorText);
            }
            @Override
            public void onInteractionListener() {
            }
        });
        dialog.show();
    }
    /**
     * Checks the code for the given number. The dialog and its views are passed in so the result
     * can be shown inside that same dialog.
     */
    private void verifyOtp(String mobileNumber, String otp, Dialog dialog, OtpTextView
            otpTextView, TextView errorText) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        apiService.verifyOtp(mobileNumber, otp).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                progressDialog.dismiss();
                switch (response.code()) {
                    case 200:
                        // Inside a 200, a result of 0 calls showError() and resetState() and shows
                        // errorText; 1 closes the dialog and moves on. Any other value leaves the
                        // dialog open unchanged.
                        switch (response.body()) {
                            case 0:
                                otpTextView.showError();
                                otpTextView.resetState();
                                errorText.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                dialog.dismiss();
                                Fragment fragment = new ResetPasswordFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("mobileNumber",mobileEdit.getString());
                                fragment.setArguments(bundle);
                                // Replaces the R.id.forgotpassword container and adds the
                                // transaction to the back stack, so back returns here; the number
                                // travels under the key mobileNumber.
                                fragmentManager.beginTransaction().replace(R.id.forgotpassword, fragment).addToBackStack(null).commit();
                                break;
                        }
                        break;
                    case 400:
                        // Shows the error text but, unlike a result of 0, calls neither showError
                        // nor resetState on the OTP view.
                        errorText.setVisibility(View.VISIBLE);
                        break;
                    case 401:
                        break;
                    default:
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        initViews(view);
        return view;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getActivity().getSupportFragmentManager();
    }
    @Override
    public void afterTextChanged(Editable s) {
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backnavigation:
                fragmentManager.popBackStack();
                break;
            case R.id.resetbutton:
                requestOtp();
                break;
        }
    }
    /**
     * Hides the error and passes setButton whether the text is exactly 10 characters long. For
     * example, 9 characters passes false, the 10th passes true, and an 11th passes false again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        nameError.setVisibility(View.GONE);
        mobileNumber = mobileEdit.getString();
        resetButton.setButton(mobileNumber.length() == 10);
    }
}

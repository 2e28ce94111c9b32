package www.natefood.com.Dashboard.Fragments.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.h;
import android.support.v4.app.m;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import b.b_2;
import b.d;
import b.r;

import in.aabhasjindal.otptextview.OtpTextView;

import www.natefood.com.Constant.widgets.FoodAppButton;
import www.natefood.com.Constant.widgets.FoodAppEditText;
import www.natefood.com.R;
import www.natefood.com.api.ApiClient;
import www.natefood.com.network.api.UserApi;

/**
 * Password reset by OTP. It asks the server to send a code to a 10-character mobile number,
 * verifies the typed code, and on success opens ResetPasswordFragment with that number.
 */
public class ForgotPasswordFragment extends h implements TextWatcher, View.OnClickListener {
    TextView titleLabel;
    ImageButton backButton;
    FoodAppEditText mobileEdit;
    FoodAppButton resetButton;

    private m fragmentManager;
    String mobileNumber;
    UserApi apiService = ApiClient.createService(UserApi.class);
    private TextView nameError;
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
        mobileEdit.addTextChangedListener(this);
    }
    private void setListeners() {
        backButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }
    private void requestOtp() {
        progressDialog = new ProgressDialog(o());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        apiService.sendOtp(mobileEdit.getString()).a(new d<Integer>() {
            @Override
            public void a(b_2<Integer> call, r<Integer> response) {
                progressDialog.dismiss();
                switch (response.a()) {
                    case 200:
                        // A result of 2 shows nameError instead of the OTP dialog. Any other value
                        // is stored as verificationId and opens the dialog. Comparing with 2
                        // unboxes the Integer body.
                        if (response.d() == 2) {
                            nameError.setVisibility(View.VISIBLE);
                        } else {
                            // verificationId is only stored here; verifyOtp sends the mobile
                            // number and the code, not this id.
                            verificationId = String.valueOf(response.d());
                            showOtpDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void a(b_2<Integer> call, Throwable t) {
            }
        });
    }
    /**
     * Builds a new dialog on each call. The listener method that takes otp hands it straight to
     * verifyOtp.
     */
    private void showOtpDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(o());
        dialog.setContentView(R.layout.otp_dialog_layout);
        dialog.setTitle("Custom Dialog");
        OtpTextView otpTextView = dialog.findViewById(R.id.otp_view);
        TextView errorText = dialog.findViewById(R.id.otperror);
        otpTextView.setOtpListener(new in.aabhasjindal.otptextview.c() {
            @Override
            public void a(String otp) {
                // Reads the mobile text again at this moment rather than reusing the number the
                // code was requested for.
                verifyOtp(mobileEdit.getString(), otp, dialog, otpTextView, errorText);
            }
            @Override
            public void a() {
            }
        });
        dialog.show();
    }
    private void verifyOtp(String mobileNumber, String otp, Dialog dialog, OtpTextView
            otpTextView, TextView errorText) {
        progressDialog = new ProgressDialog(o());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        apiService.verifyOtp(mobileNumber, otp).a(new d<Integer>() {
            @Override
            public void a(b_2<Integer> call, r<Integer> response) {
                progressDialog.dismiss();
                switch (response.a()) {
                    case 200:
                        // Inside a 200, a result of 0 calls the OTP view's a() and b() and shows
                        // errorText; 1 closes the dialog and moves on. Any other value leaves the
                        // dialog open unchanged.
                        switch (response.d()) {
                            case 0:
                                otpTextView.a();
                                otpTextView.b();
                                errorText.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                dialog.dismiss();
                                h fragment = new ResetPasswordFragment();
                                Bundle bundle = new Bundle();
                                // ResetPasswordFragment receives the number under the key
                                // "mobileNumber".
                                bundle.putString("mobileNumber",mobileEdit.getString());
                                fragment.g(bundle);
                                // Placed into the R.id.forgotpassword container rather than
                                // R.id.fragment_container.
                                fragmentManager.a().a(R.id.forgotpassword, fragment).a((String) null).b();
                                break;
                        }
                        break;
                    // 400 shows the same error text as a wrong code; 401 and other codes change
                    // nothing.
                    case 400:
                        errorText.setVisibility(View.VISIBLE);
                        break;
                    case 401:
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void a(b_2<Integer> call, Throwable t) {
            }
        });
    }
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        initViews(view);
        return view;
    }
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        fragmentManager = o().f();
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
                fragmentManager.b();
                break;
            case R.id.resetbutton:
                requestOtp();
                break;
        }
    }
    /**
     * Every edit hides nameError again. The button is enabled only at exactly 10 characters: 9
     * gives false, 10 gives true, and 11 gives false again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        nameError.setVisibility(View.GONE);
        mobileNumber = mobileEdit.getString();
        resetButton.setButton(mobileNumber.length() == 10);
    }
}

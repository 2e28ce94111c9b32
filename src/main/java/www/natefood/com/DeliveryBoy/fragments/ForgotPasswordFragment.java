/*
 * Runs the delivery user's password recovery from a mobile number. Typing exactly ten characters
 * turns the reset button on; pressing it calls sendOtp, and on an accepted number a dialog
 * collects the one-time code. When the code is complete, verifyOtp checks it with the server and,
 * on success, replaces R.id.deliveryforgotpassword with ResetPasswordFragment, passing the number
 * under the key "mobileNumber". Both requests share the progressDialog field, and fragmentManager
 * is set in onCreate before any click can use it.
 */
package www.natefood.com.DeliveryBoy.fragments;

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

import retrofit2.Response;

import in.aabhasjindal.otptextview.OtpTextView;

import www.natefood.com.Constant.widgets.FoodAppButton;
import www.natefood.com.Constant.widgets.FoodAppEditText;
import www.natefood.com.R;
import www.natefood.com.api.ApiClient;
import www.natefood.com.network.api.DeliveryBoyApi;

public class ForgotPasswordFragment extends Fragment implements TextWatcher, View.OnClickListener {

    DeliveryBoyApi apiService;
    TextView titleLabel;
    ImageButton backButton;
    private FragmentManager fragmentManager;
    FoodAppEditText mobileField;
    FoodAppButton resetButton;
    ProgressDialog progressDialog;
    /**
     * Refreshed from the field on every keystroke in onTextChanged.
     */
    String mobileNumber;
    private TextView mobileError;
    /**
     * Holds the sendOtp reply body as text; verification uses the code typed into the dialog
     * instead.
     */
    private String otp;

    public ForgotPasswordFragment() {
        apiService = ApiClient.createService(DeliveryBoyApi.class);
    }

    /**
     * The dialog and its views are passed in so that the callback can dismiss the dialog or mark
     * the entered code as wrong.
     */
    private void verifyOtp(String mobile, String otp, final Dialog dialog, final OtpTextView otpTextView, final TextView otpErrorText) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        apiService.verifyDeliveryBoyOtp(mobile, otp).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, Response<Integer> response) {
                progressDialog.dismiss();
                switch (response.code()) {

                    case 200:
                        // The body is unboxed from Integer to int here.
                        int otpCode = response.body();
                        // 0 rejects the entered code, 1 accepts it
                        switch (otpCode) {

                            case 0:
                                // The OTP view is marked in error and its state reset, and the
                                // dialog stays open for another attempt.
                                otpTextView.showError();
                                otpTextView.resetState();
                                otpErrorText.setVisibility(View.VISIBLE);
                                break;

                            case 1:
                                dialog.dismiss();
                                Fragment resetPasswordFragment = new ResetPasswordFragment();
                                Bundle args = new Bundle();
                                // The number is read from the field again here and stored under
                                // "mobileNumber", the key ResetPasswordFragment reads in its
                                // onCreate.
                                args.putString("mobileNumber", mobileField.getString());
                                resetPasswordFragment.setArguments(args);
                                // Added to the back stack, so the back button on the next screen
                                // returns here.
                                fragmentManager.beginTransaction().replace(R.id.deliveryforgotpassword, resetPasswordFragment).addToBackStack(null).commit();
                                break;

                            default:
                                break;
                        }
                        break;
                    // A 400 shows the OTP error text but, unlike a rejected code, does not reset
                    // the OTP view.
                    case 400:
                        otpErrorText.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }

            // A transport failure dismisses the progress dialog and leaves the OTP dialog open.
            @Override
            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showOtpDialog() {
        final Dialog dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.otp_dialog_layout);
        dialog.setTitle("Custom Dialog");
        final OtpTextView otpTextView = dialog.findViewById(R.id.otp_view);
        final TextView otpErrorText = dialog.findViewById(R.id.otperror);

        // onOTPComplete fires once every digit box is filled; onInteractionListener is left empty.
        otpTextView.setOtpListener(new in.aabhasjindal.otptextview.OTPListener() {
            @Override
            public void onOTPComplete(String otp) {
                verifyOtp(mobileField.getString(), otp, dialog, otpTextView, otpErrorText);
            }

            @Override
            public void onInteractionListener() {

            }
        });


        dialog.show();
    }

    private void initViews(View view) {

        titleLabel = view.findViewById(R.id.lable);
        backButton = view.findViewById(R.id.backnavigation);
        mobileField = view.findViewById(R.id.mobilenumberEt);
        resetButton = view.findViewById(R.id.resetbutton);
        mobileError = view.findViewById(R.id.nameerror);

        titleLabel.setText("FORGOT PASSWORD");

        setListeners();
        // The fragment itself is the TextWatcher, so each edit of the number runs onTextChanged
        // below.
        mobileField.addTextChangedListener(this);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    private void sendOtp() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        // The number is read from the field at send time, and verifyOtp reads the field again
        // later.
        apiService.sendDeliveryOtp(mobileField.getString()).enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(retrofit2.Call<Integer> call, Response<Integer> response) {
                progressDialog.dismiss();

                switch (response.code()) {

                    case 200:
                        int otpSent = response.body();
                        // 2 rejects the number, any other value opens the OTP dialog
                        if (otpSent == 2)
                            mobileError.setVisibility(View.VISIBLE);
                        else{
                            // The same body that decided the branch is stored as the otp string
                            // before the dialog opens.
                            otp = String.valueOf(response.body());
                            showOtpDialog();
                        }
                        break;
                    case 400:
                        // Clearing the field fires onTextChanged, which sees length 0 and passes
                        // false to setButton.
                        mobileField.setText("");
                        Toast.makeText(getActivity(), "Curruntly Sms Server Is Down...Try After Sometime", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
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
        View view = inflater.inflate(R.layout.fragment_forgot_password2, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides a previous invalid-number error.
        mobileError.setVisibility(View.GONE);
        mobileNumber = mobileField.getString();
        // Only exactly 10 characters pass true; for example 9 or 11 characters both pass false.
        if (mobileNumber.length() == 10) {
            resetButton.setButton(true);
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
                // Pops the last back-stack entry of the activity's support manager.
                fragmentManager.popBackStack();
                break;

            case R.id.resetbutton:
                sendOtp();
                break;

            default:
                break;
        }
    }
}

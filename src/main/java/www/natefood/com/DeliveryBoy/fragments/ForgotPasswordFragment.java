package www.natefood.com.DeliveryBoy.fragments;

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
import android.widget.Toast;

import b.r;

import in.aabhasjindal.otptextview.OtpTextView;

import www.natefood.com.Constant.widgets.FoodAppButton;
import www.natefood.com.Constant.widgets.FoodAppEditText;
import www.natefood.com.R;
import www.natefood.com.api.ApiClient;
import www.natefood.com.network.api.DeliveryBoyApi;

public class ForgotPasswordFragment extends h implements TextWatcher, View.OnClickListener {

    DeliveryBoyApi apiService;
    TextView titleLabel;
    ImageButton backButton;
    private m fragmentManager;
    FoodAppEditText mobileField;
    FoodAppButton resetButton;
    ProgressDialog progressDialog;
    String mobileNumber;
    private TextView mobileError;
    private String otp;

    public ForgotPasswordFragment() {
        apiService = ApiClient.createService(DeliveryBoyApi.class);
    }

    private void verifyOtp(String mobile, String otp, final Dialog dialog, final OtpTextView otpTextView, final TextView otpErrorText) {
        progressDialog = new ProgressDialog(o());
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        apiService.verifyDeliveryBoyOtp(mobile, otp).a(new b.d<Integer>() {
            @Override
            public void a(b.b_2<Integer> call, r<Integer> response) {
                progressDialog.dismiss();
                switch (response.a()) {

                    case 200:
                        int otpCode = response.d();
                        // 0 rejects the entered code, 1 accepts it
                        switch (otpCode) {

                            case 0:
                                otpTextView.a();
                                otpTextView.b();
                                otpErrorText.setVisibility(View.VISIBLE);
                                break;

                            case 1:
                                dialog.dismiss();
                                h resetPasswordFragment = new ResetPasswordFragment();
                                Bundle args = new Bundle();
                                args.putString("mobileNumber", mobileField.getString());
                                resetPasswordFragment.g(args);
                                fragmentManager.a().a(R.id.deliveryforgotpassword, resetPasswordFragment).a((String) null).b();
                                break;

                            default:
                                break;
                        }
                        break;
                    case 400:
                        otpErrorText.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void a(b.b_2<Integer> call, Throwable t) {

            }
        });
    }

    private void showOtpDialog() {
        final Dialog dialog = new Dialog(o());

        dialog.setContentView(R.layout.otp_dialog_layout);
        dialog.setTitle("Custom Dialog");
        final OtpTextView otpTextView = dialog.findViewById(R.id.otp_view);
        final TextView otpErrorText = dialog.findViewById(R.id.otperror);

        otpTextView.setOtpListener(new in.aabhasjindal.otptextview.c() {
            @Override
            public void a(String otp) {
                verifyOtp(mobileField.getString(), otp, dialog, otpTextView, otpErrorText);
            }

            @Override
            public void a() {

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
        mobileField.addTextChangedListener(this);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    private void sendOtp() {

        progressDialog = new ProgressDialog(o());
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        apiService.sendDeliveryOtp(mobileField.getString()).a(new b.d<Integer>() {
            @Override
            public void a(b.b_2<Integer> call, r<Integer> response) {
                progressDialog.dismiss();

                switch (response.a()) {

                    case 200:
                        int otpSent = response.d();
                        // 2 rejects the number, any other value opens the OTP dialog
                        if (otpSent == 2)
                            mobileError.setVisibility(View.VISIBLE);
                        else{
                            otp = String.valueOf(response.d());
                            showOtpDialog();
                        }
                        break;
                    case 400:
                        mobileField.setText("");
                        Toast.makeText(o(), "Curruntly Sms Server Is Down...Try After Sometime", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void a(b.b_2<Integer> call, Throwable t) {

            }
        });
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password2, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        fragmentManager = o().f();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mobileError.setVisibility(View.GONE);
        mobileNumber = mobileField.getString();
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
                fragmentManager.b();
                break;

            case R.id.resetbutton:
                sendOtp();
                break;

            default:
                break;
        }
    }
}

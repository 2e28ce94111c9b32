/*
 * Logs a user in with a phone number and password in two backend calls, then uploads the device's
 * push token. performLogin asks requestUserToken for an access token and stores it in the session;
 * loginWithToken sends that stored token as a Bearer header to loginUser and saves the returned
 * user id; completeLogin uploads the push token and opens MainFragment only if that upload
 * succeeds. onCreate sends an already logged-in session straight to MainFragment, and it asks
 * Firebase for the instance token, which FcmTokenStore keeps for completeLogin. Text changes turn
 * the login button on or off, and the same checks run again when the button is tapped.
 */
package www.natefood.com.Common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.regex.Pattern;

import www.natefood.com.api.ApiClient;
import www.natefood.com.api.response.IdResponse;
import www.natefood.com.api.response.TokenResponse;
import www.natefood.com.network.api.UserApi;
import www.natefood.com.Common.Notification.FcmTokenStore;
import www.natefood.com.Constant.widgets.FoodAppButton;
import www.natefood.com.Constant.widgets.FoodAppEditText;
import www.natefood.com.Dashboard.Fragments.MainFragment;
import www.natefood.com.Dashboard.Fragments.account.ForgotPasswordFragment;
import www.natefood.com.R;
import www.natefood.com.Utils.SessionManager;

public class LoginActivity extends AppCompatActivity implements
        TextWatcher, View.OnClickListener {

    /**
     * Static so that showForgotPasswordFragment can be static; it is only assigned in onCreate, so
     * that method must not run before a LoginActivity has been created.
     */
    public static FragmentManager fragmentManager;
    private Context appContext;
    private FoodAppEditText userField;
    private EditText passField;
    private TextView emailErrorView;
    private TextView passwordErrorView;
    private FoodAppButton loginButton;
    private TextView signupView;
    private TextView forgotPasswordView;
    /**
     * phoneNumber and password hold copies of the field text, read again on every keystroke and on
     * every validation.
     */
    private String phoneNumber;
    private String password;
    /**
     * Created in onCreate and shared by all three network callbacks: they read and write the
     * access token, the user id and the logged-in flag.
     */
    SessionManager sessionStore;
    /**
     * Each network step makes a new dialog and keeps it here, so a callback dismisses whichever
     * dialog this field holds when it runs.
     */
    ProgressDialog progressDialog;
    UserApi authApi = ApiClient.createService(UserApi.class);


    // Sends the device's push token to the backend for the logged-in user
    private void completeLogin(long userId){
        FcmTokenStore.getInstance(getApplicationContext());
        // The token is read when the request is built. Firebase's listener in onCreate is
        // asynchronous, so it may not have stored a token by this point.
        authApi.saveToken("", userId, FcmTokenStore.getToken()).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                FcmTokenStore.getInstance(getApplicationContext());
                Log.i("xyz","" + FcmTokenStore.getToken());
                // Only a 200 from saving the token moves on to MainFragment. Any other result, or
                // a network failure, logs the user out again and shows the failure toast.
                if (response.code()==200){
                    startActivity(new Intent(LoginActivity.this, MainFragment.class));
                    Toast.makeText(LoginActivity.this, "Login Success", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Sends a non-200 result through onFailure with a null Throwable so that it
                    // shares the logout-and-toast path; onFailure never reads the Throwable.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable th) {
                sessionStore.setLoggedIn(false);
                Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Called from the Firebase completion listener in onCreate, so that completeLogin can later
     * read the token from FcmTokenStore.
     */
    private void registerDeviceToken(String token){
        FcmTokenStore.getInstance(getApplicationContext()).saveToken(token);
    }

    /**
     * Second login step. The token parameter is not read, because the Bearer header comes from the
     * session, where performLogin stored the same value just before this call. A 200 stores the id
     * and flag and continues to completeLogin, and a 400 shows a toast. Any other code only closes
     * the dialog, and any exception thrown while the response is handled shows the failure toast.
     */
    private void loginWithToken(String token, String email, String pass) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        authApi.loginUser("Bearer " + sessionStore.getOauthToken(), email, pass).enqueue(new Callback<IdResponse>() {
            @Override
            public void onResponse(Call<IdResponse> call, Response<IdResponse> response) {
                try {
                    progressDialog.dismiss();
                    if (response.code() == 200) {
                        if (response != null) {
                            long userId = response.body().getId();
                            // The user id and logged-in flag are saved before the token upload; a
                            // failed upload clears the flag again.
                            sessionStore.setUserId(userId);
                            sessionStore.setLoggedIn(true);
                            completeLogin(userId);
                        }
                    } else if (response.code() == 400) {
                        Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<IdResponse> call, Throwable th) {
                // A network failure at this step only closes the dialog and shows no toast.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Replaces whatever is in the forgotpassword container and adds the change to the back stack,
     * so Back returns to the login form.
     */
    public static void showForgotPasswordFragment(Fragment mFragment) {
        fragmentManager.beginTransaction().replace(R.id.forgotpassword, mFragment).addToBackStack(null).commit();


    }

    /**
     * First login step: a password grant that sends the raw text of both fields. A 401, any other
     * non-200 code and a network failure all end in the same failure toast.
     */
    private void performLogin() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        authApi.requestUserToken("password", userField.getText().toString(), passField.getText().toString()).enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                progressDialog.dismiss();
                if(response.code()==401){
                    Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
                }
                else if (response.code() == 200) {
                    String token  = response.body().getAccessToken();
                    sessionStore.setOauthToken(token);
                    // The fields are read again when the response arrives, so anything typed while
                    // the request was running goes to the second step.
                    String email = userField.getText().toString();
                    String pass = passField.getText().toString();
                    loginWithToken(token, email, pass);
                } else {
                    Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TokenResponse> call, Throwable th) {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Checks the phone number first and then the password. For example, "9876543210" passes but
     * "6123456789" fails on its first digit and "98765" fails on length. The password then needs
     * at least four characters: "abcd" passes, while "abc" shows passwordErrorView. Nothing here
     * hides that error view again.
     */
    public boolean isInputValid() {

        phoneNumber = userField.getText().toString();
        password = passField.getText().toString();
        // Ten-digit mobile number starting with 7, 8 or 9
        Pattern pattern = Pattern.compile("^[789]\\d{9}$");
        if (!pattern.matcher(phoneNumber).matches() || phoneNumber.length() <= 0) {
            userField.requestFocus();
            userField.setError("enter valid email");
            return false;
        } else {
            if (password.length() >= 4) {
                return true;
            } else {
                passwordErrorView.setVisibility(View.VISIBLE);
                passwordErrorView.setText("incorrect password");
                return false;
            }
        }
    }

    /**
     * Handles the three views that onCreate registers with this listener. The login call starts
     * only after isInputValid passes.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login:
                if (isInputValid()) {
                    performLogin();
                }
                break;
            case R.id.signuptextview:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.forgotyourpassword:
                showForgotPasswordFragment(new ForgotPasswordFragment());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        appContext = LoginActivity.this;




        sessionStore = new SessionManager(getApplicationContext());
        fragmentManager = getSupportFragmentManager();


        userField = (FoodAppEditText) findViewById(R.id.user);
        passField = (EditText) findViewById(R.id.pass);
        emailErrorView = (TextView) findViewById(R.id.emailerror);
        passwordErrorView = (TextView) findViewById(R.id.passworderror);
        loginButton = (FoodAppButton) findViewById(R.id.login);
        signupView = (TextView) findViewById(R.id.signuptextview);
        forgotPasswordView = (TextView) findViewById(R.id.forgotyourpassword);

        loginButton.setOnClickListener(this);
        userField.addTextChangedListener(this);
        passField.addTextChangedListener(this);
        signupView.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);
        // finish() does not end onCreate, so the Firebase token request below still runs when an
        // existing session is redirected.
        if (sessionStore.isLoggedIn()) {
            startActivity(new Intent(LoginActivity.this, MainFragment.class));
            finish();
        }
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // An unsuccessful task is ignored, and FcmTokenStore keeps whatever it already
                // held.
                if(task.isSuccessful()) {
                    String fcmToken = task.getResult().getToken();
                    registerDeviceToken(fcmToken);
                }
            }
        });
    }

    /**
     * Uses a looser rule than isInputValid: any non-empty password turns the button on. For
     * example, "9876543210" with password "ab" enables the button, but the tap is then refused.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        phoneNumber = userField.getText().toString();
        password = passField.getText().toString();
        Pattern pattern = Pattern.compile("^[789]\\d{9}$");
        if (pattern.matcher(phoneNumber).matches() && phoneNumber.length() > 0 && password.length()>0) {
            loginButton.setButton(true);
        } else
            loginButton.setButton(false);
    }


}

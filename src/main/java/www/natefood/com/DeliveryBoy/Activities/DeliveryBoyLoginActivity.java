/*
 * Logs a delivery user in. The text watcher enables the login button only while both fields hold
 * text; a click validates the fields and posts the credentials through DeliveryBoyApi. A 200 reply
 * stores the returned id and the logged-in flag in SessionManager before opening
 * DeliveryBoyActivity. onCreate skips straight to DeliveryBoyActivity when the session is already
 * logged in, and either way asks Firebase for the instance token and saves it through
 * FcmTokenStore. The forgot-password link swaps ForgotPasswordFragment into its own container
 * through the static fragment manager.
 */
package www.natefood.com.DeliveryBoy.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import www.natefood.com.Common.Notification.FcmTokenStore;
import www.natefood.com.Constant.widgets.FoodAppButton;
import www.natefood.com.Constant.widgets.FoodAppEditText;
import www.natefood.com.DeliveryBoy.fragments.ForgotPasswordFragment;
import www.natefood.com.R;
import www.natefood.com.Utils.SessionManager;
import www.natefood.com.api.ApiClient;
import www.natefood.com.api.response.IdResponse;
import www.natefood.com.network.api.DeliveryBoyApi;

public class DeliveryBoyLoginActivity extends AppCompatActivity implements TextWatcher,View.OnClickListener{
     ProgressDialog progressDialog;
    private FoodAppEditText emailField;
    private EditText passwordField;
    private TextView emailErrorView;
    private TextView passwordErrorView;
    private FoodAppButton loginButton;
    private TextView forgotPasswordView;
    private String username,password;
    private static Context loginContext;
    SessionManager sessionManager;
    /**
     * Static so showForgotPasswordFragment can be called without an instance; it is assigned in
     * onCreate and is null before then.
     */
    public static FragmentManager loginFragmentManager;
    /**
     * Created once per activity instance and reused by every performLogin call.
     */
    DeliveryBoyApi apiService = ApiClient.createService(DeliveryBoyApi.class);

    /**
     * Saves the given token to FcmTokenStore.
     */
    private void registerDeviceToken(String token){
        FcmTokenStore.getInstance(getApplicationContext()).saveToken(token);
    }

    private void performLogin(String username, String password){
        // A new dialog is made for each attempt; the callback dismisses it on success, on an error
        // status and on a network failure alike.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        apiService.loginDeliveryBoy(username, password).enqueue(new Callback<IdResponse>() {
            @Override
            public void onResponse(Call<IdResponse> call, Response<IdResponse> response) {
                try{
                    progressDialog.dismiss();
                    // Only 200 and 400 are handled; any other status dismisses the dialog and
                    // shows nothing. If body() is null here, the getId call throws, and the catch
                    // shows the Login Failed toast.
                    if(response.code() == 200){
                        if (response != null) {
                            long userId = response.body().getId();
                            // The logged-in flag is what onCreate reads on the next start to skip
                            // this screen.
                            sessionManager.setUserId(userId);
                            sessionManager.setLoggedIn(true);
                            Intent i = new Intent(DeliveryBoyLoginActivity.this, DeliveryBoyActivity.class);
                            startActivity(i);
                            Toast.makeText(DeliveryBoyLoginActivity.this, "Login Success", Toast.LENGTH_SHORT).show();
                            // finish removes the login screen, so back from DeliveryBoyActivity
                            // does not come back here.
                            finish();

                        }
                    }else if(response.code() == 400){
                        Toast.makeText(DeliveryBoyLoginActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(DeliveryBoyLoginActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<IdResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(DeliveryBoyLoginActivity.this, "Login Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static, so it works only through loginFragmentManager from onCreate; the fragment replaces
     * the content of the deliveryforgotpassword container, and back pops it.
     */
    public static void showForgotPasswordFragment(Fragment fragment){
        loginFragmentManager.beginTransaction()
                .replace(R.id.deliveryforgotpassword,fragment)
                .addToBackStack(null)
                .commit();
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_boy_login);
        loginContext = this;
        sessionManager = new SessionManager(getApplicationContext());
        loginFragmentManager = getSupportFragmentManager();
        emailField = (FoodAppEditText) findViewById(R.id.deliveryuser);
        passwordField = (EditText) findViewById(R.id.deliverypass);
        emailErrorView = (TextView) findViewById(R.id.emailerror);
        passwordErrorView = (TextView) findViewById(R.id.passworderror);
        loginButton = (FoodAppButton) findViewById(R.id.login);
        forgotPasswordView = (TextView) findViewById(R.id.forgotyourpassword);
        loginButton.setOnClickListener(this);
        emailField.addTextChangedListener(this);
        passwordField.addTextChangedListener(this);
        forgotPasswordView.setOnClickListener(this);
        // A logged-in session jumps to the main screen; onCreate still runs on after finish, so
        // the token request below happens in both cases.
        boolean isLoggedIn = sessionManager.isLoggedIn();
        if(isLoggedIn){
            Intent i = new Intent(DeliveryBoyLoginActivity.this,DeliveryBoyActivity.class);
            startActivity(i);
            finish();
        }
        // Runs asynchronously; the token is saved only when the task succeeds, and a failed task
        // is ignored.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if(task.isSuccessful()){
                    String mToken = task.getResult().getToken();
                    registerDeviceToken(mToken);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Both fields share this watcher, so it re-reads both fields on every keystroke instead of
     * using s. Example: email "a" with an empty password disables the button, and typing one
     * password character enables it.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        username = emailField.getText().toString();
        password = passwordField.getText().toString();
        Pattern phonePattern = Pattern.compile("^[789]\\d{9}$");
        Matcher phoneMatcher = phonePattern.matcher(username);
        if (username.length() > 0 && password.length() > 0) {
            loginButton.setButton(true);

        } else {
            loginButton.setButton(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Checks only for empty text, in order: an empty username puts an error on the email field and
     * returns before the password is looked at, so only one error shows at a time.
     */
    public boolean validateInput(){
        username = emailField.getText().toString();
        password = passwordField.getText().toString();
        Pattern phonePattern = Pattern.compile("^[789]\\d{9}$");
        Matcher phoneMatcher = phonePattern.matcher(username);

        if(username.length() <= 0){
            emailField.requestFocus();
            emailField.setError("enter valid email");
            return false;
        }
        if (password.length() <= 0) {
            passwordErrorView.setVisibility(View.VISIBLE);
            passwordErrorView.setText("incorrect password");
            return false;
        }
        return true;
    }

    /**
     * Dispatches on the view id because the activity is the click listener for both the login
     * button and the forgot-password link.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login:
                if(validateInput()){
                    // Re-reads the fields; they hold the same text that validateInput just
                    // checked.
                    performLogin(emailField.getText().toString(), passwordField.getText().toString());
                }
                break;
            case R.id.forgotyourpassword:
                Fragment fragment = new ForgotPasswordFragment();
                showForgotPasswordFragment(fragment);
        }
    }
}

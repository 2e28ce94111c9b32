/*
 * Registers an account: it checks the name, phone number and password locally and sends them, with
 * the email, as a UserRequest to registerUser. On each edit the text watcher first turns the
 * button off, then reads all five fields into the String fields and turns it back on once name,
 * password, confirmation and phone are non-empty. A tap runs validateForm, which reads the fields
 * again and stops at the first failing check; only then does submitRegistration build the request
 * from those stored values. The integer in the server's reply decides between returning to
 * LoginActivity and showing an email or phone conflict.
 */
package www.natefood.com.Common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.regex.Pattern;

import www.natefood.com.api.ApiClient;
import www.natefood.com.api.request.UserRequest;
import www.natefood.com.network.api.UserApi;
import www.natefood.com.Constant.widgets.FoodAppButton;
import www.natefood.com.Constant.widgets.FoodAppEditText;
import www.natefood.com.R;

public class RegisterActivity extends AppCompatActivity implements TextWatcher{

    private TextView passwordErrorView;
    private TextView nameErrorView;
    private FoodAppButton registerButton;
    private FoodAppEditText emailField;
    private FoodAppEditText passwordField;
    private FoodAppEditText confirmField;
    private FoodAppEditText phoneField;
    private TextView emailErrorView;
    private TextView phoneErrorView;
    private FoodAppEditText nameField;
    private TextView signInView;
    private TextView confirmErrorView;
    /**
     * These values are refreshed by both onTextChanged and validateForm. submitRegistration reads
     * them, so it relies on validateForm having run just before it.
     */
    String nameValue;
    String emailValue;
    String passwordValue;
    String confirmValue;
    String phoneValue;
    ProgressDialog progressDialog;
    /**
     * A new request object is built for every submission.
     */
    private UserRequest registerRequest;

    UserApi authApi = ApiClient.createService(UserApi.class);




    /**
     * Must run after setContentView, because every lookup here searches the inflated layout. All
     * five inputs share this activity as their text watcher.
     */
    private void bindViews(){
        nameField = (FoodAppEditText)findViewById(R.id.name);
        emailField = (FoodAppEditText)findViewById(R.id.email);
        passwordField = (FoodAppEditText)findViewById(R.id.password);
        confirmField =  (FoodAppEditText)findViewById(R.id.confpassword);
        phoneField = (FoodAppEditText)findViewById(R.id.phonenumber);
        emailErrorView = (TextView)findViewById(R.id.emailerror);
        phoneErrorView = (TextView)findViewById(R.id.phoneNumbererror);
        confirmErrorView = (TextView)findViewById(R.id.confirmpassworderror);
        passwordErrorView = (TextView)findViewById(R.id.passworderror);
        registerButton= (FoodAppButton)findViewById(R.id.registerbutton);
        nameErrorView = (TextView)findViewById(R.id.nameerror);
        signInView = (TextView)findViewById(R.id.sineintext);

        emailField.addTextChangedListener(this);
        nameField.addTextChangedListener(this);
        phoneField.addTextChangedListener(this);
        passwordField.addTextChangedListener(this);
        confirmField.addTextChangedListener(this);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateForm()){
                    submitRegistration();
                }
            }
        });

        signInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this screen returns to whatever activity is below it on the back stack.
                finish();
            }
        });
    }

    private void submitRegistration(){
        // Each submission makes its own dialog, which either callback then dismisses.
        progressDialog  = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        registerRequest = new UserRequest();
        registerRequest.setName(nameValue);
        registerRequest.setEmail(emailValue);
        registerRequest.setMobileNo(phoneValue);
        registerRequest.setPassword(passwordValue);
        authApi.registerUser(registerRequest).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                progressDialog.dismiss();
                // Non-200 responses and network failures close the dialog and show the failure
                // toast. Body codes other than 100, 101 and 102 do nothing.
                if (response.code() == 200){
                    // 100: registered, 101: email taken, 102: phone number taken
                    switch (response.body()){
                        case 100:
                            emailErrorView.setVisibility(View.GONE);
                            phoneErrorView.setVisibility(View.GONE);
                            Toast.makeText(RegisterActivity.this,"Registration Successfull",Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                            finish();
                            break;
                        case 101:
                            // onTextChanged never hides this view; only a later 100 reply clears
                            // it.
                            emailErrorView.setText("Email is Already in Use");
                            emailErrorView.setVisibility(View.VISIBLE);
                            break;
                        case 102:
                            phoneErrorView.setVisibility(View.VISIBLE);
                            phoneErrorView.setText("Phone Number Already in use");
                            break;
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable th) {
                progressDialog.dismiss();
                Toast.makeText(RegisterActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Checks run in this order: name, phone number, password length, then confirmation. The email
     * is not checked. For example, "Ann Lee" passes the name check, while "Ann2" and an empty name
     * fail. The phone number uses the same ten-digit rule as the login screen. A password "abc"
     * fails on length and falls through to the final return. A password "abcd" with confirmation
     * "abce" shows the mismatch error.
     */
    private boolean validateForm(){

        nameValue = nameField.getString();
        emailValue = emailField.getString();
        passwordValue = passwordField.getString();
        confirmValue = confirmField.getString();
        phoneValue = phoneField.getString();
        if (!nameField.getString().matches("[a-zA-Z ]+")) {

            nameErrorView.setText("enter valid name");
            nameErrorView.setVisibility(View.VISIBLE);
            return false;
        }
        else
        {
            Pattern pattern = Pattern.compile("^[789]\\d{9}$");

            if (!pattern.matcher(phoneValue).matches()) {
                phoneErrorView.setVisibility(View.VISIBLE);
                phoneErrorView.setText("enter valid Phone Number");
                return false;
            } else {
                // A password needs at least four characters, as on the login screen.
                if (passwordValue.length() >= 4)
                {
                    if (confirmValue.equals(passwordValue))
                    {
                        return true; } else
                    {
                        confirmErrorView.setVisibility(View.VISIBLE);
                        confirmErrorView.setText("password not match");
                        return false;
                    }
                } else
                {
                    passwordErrorView.setVisibility(View.VISIBLE);
                    passwordErrorView.setText("enter valid password");
                }
            }
        }
        // Reached only from the short-password branch, which shows its error and then falls
        // through to here.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
         bindViews();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before every edit, so the button stays off unless onTextChanged turns it back on
        // for the new text.
        registerButton.setButton(false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The nested checks hide error views one at a time as they pass. For example, with a name
        // and password filled in but the confirmation empty, only the password error is hidden and
        // the button stays off. The name and email errors are never cleared here.
        nameValue = nameField.getString();
        emailValue = emailField.getString();
        passwordValue = passwordField.getString();
        confirmValue = confirmField.getString();
        phoneValue = phoneField.getString();
            if (nameValue.length() > 0 && passwordValue.length() > 0) {
                passwordErrorView.setVisibility(View.GONE);
                if (confirmValue.length() > 0) {
                    confirmErrorView.setVisibility(View.GONE);
                    if (phoneValue.length() > 0) {
                        phoneErrorView.setVisibility(View.GONE);
                        registerButton.setButton(true);
                    }
                }
            }
        }


    @Override
    public void afterTextChanged(Editable s) {

    }
}

/*
 * Tests the account tasks reachable from the login screen against the stub server: logging in,
 * registering, and the forgot and reset password flow. Each test adds its own user with a new
 * phone number and builds new screens through Robolectric. The forgot-password steps run as
 * fragments in the login activity's `forgotpassword` container, with the code typed into a dialog.
 * Server-dependent checks first wait through `Backend.waitUntil`, and the failure cases make one
 * path unreachable with `Backend.offline`.
 */
package www.natefood.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import natefood.stub.BackendServer;
import www.natefood.com.Common.LoginActivity;
import www.natefood.com.Common.RegisterActivity;
import www.natefood.com.Dashboard.Fragments.MainFragment;
import www.natefood.com.Dashboard.Fragments.account.ForgotPasswordFragment;
import www.natefood.com.Dashboard.Fragments.account.ResetPasswordFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer's account jobs from the login screen: log in, register, forgot and reset password. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAccountTest {

    static {
        // Touching the server starts it and sets the server property before any screen here is
        // built.
        Backend.server.url();
    }

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    private static void type(Dialog dialog, int field, String text) {
        ((TextView) dialog.findViewById(field)).setText(text);
    }

    /**
     * Pops the next started intent, so a second call sees only later ones; null when nothing was
     * started.
     */
    private static String nextScreen(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * The forgot and reset password fragments are placed in this container of the login screen.
     */
    private static Fragment inContainer(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.forgotpassword);
    }

    /** Types a phone and password on a new login screen and clicks "Log in"; the screen. */
    private static LoginActivity clickLogIn(String phone, String password) {
        LoginActivity login = loginScreen();
        type(login, R.id.user, phone);
        type(login, R.id.pass, password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /**
     * A good login saves the session, sends the Firebase token to the server and opens home; a
     * later login screen then skips straight to home.
     */
    @Test
    public void logInSavesTheSessionSendsThePushTokenOpensHomeAndIsRememberedOnTheNextStart() throws Exception {
        String phone = Backend.newPhone();
        BackendServer.User user = Backend.server.addUser("Lina Das", phone, phone + "@mail.example", "lina123");
        LoginActivity login = clickLogIn(phone, "lina123");
        Backend.waitUntil(login::isFinishing);
        assertEquals(MainFragment.class.getName(), nextScreen(login));
        assertEquals("Login Success", ShadowToast.getTextOfLatestToast());
        // The token stored on the server must equal the Firebase token and must not be null.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Backend.server.pushToken(user.id));
        assertNotNull(Backend.server.pushToken(user.id));

        LoginActivity again = loginScreen();
        // The remembered session makes a new login screen finish at once and start home.
        assertTrue(again.isFinishing());
        assertEquals(MainFragment.class.getName(), nextScreen(again));
    }

    @Test
    public void logInRefusesABadPhoneAShortPasswordAWrongPasswordAndAPushTokenItCannotSend() throws Exception {
        String phone = Backend.newPhone();
        Backend.server.addUser("Omar Ali", phone, phone + "@mail.example", "omar123");
        LoginActivity login = loginScreen();
        type(login, R.id.pass, "omar123");
        // Each bad phone keeps the button off: one starting with 6, one of nine digits and one of
        // eleven digits.
        for (String bad : new String[] {"6123456789", "912345678", "91234567890"}) {
            type(login, R.id.user, bad);
            assertFalse(bad, login.findViewById(R.id.login).isEnabled());
        }
        // The button stays off; a click that still reaches it meets the same rule as the field error.
        login.findViewById(R.id.login).performClick();
        // A forced click puts an error on the phone field and opens no dialog, so no request
        // starts.
        assertNotNull(((TextView) login.findViewById(R.id.user)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        // A three-character password is refused on the screen with "incorrect password".
        LoginActivity shortPassword = clickLogIn(phone, "abc");
        TextView passwordError = shortPassword.findViewById(R.id.passworderror);
        assertTrue(shown(passwordError));
        assertEquals("incorrect password", passwordError.getText().toString());

        // A wrong password gets the "Login Failed" toast, and the screen neither finishes nor
        // starts another.
        LoginActivity wrong = clickLogIn(phone, "omar124");
        Backend.waitUntil(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertNull(nextScreen(wrong));

        LoginActivity[] noToken = new LoginActivity[1];
        // A one-element array lets the lambda hand back the screen it creates. If the token can't
        // be saved, the login counts as failed and no session is kept, so the next login screen
        // doesn't skip ahead.
        Backend.offline("api/saveToken", "Login Failed", () -> noToken[0] = clickLogIn(phone, "omar123"));
        assertFalse(noToken[0].isFinishing());
        assertFalse(loginScreen().isFinishing());
    }

    /** A register screen filled with rule-abiding values (password "ann123" twice). */
    private static RegisterActivity registerScreen(String name, String email, String phone) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.name, name);
        type(register, R.id.email, email);
        type(register, R.id.phonenumber, phone);
        type(register, R.id.password, "ann123");
        type(register, R.id.confpassword, "ann123");
        return register;
    }

    private static void assertError(Activity screen, int errorView, String text) {
        TextView error = screen.findViewById(errorView);
        assertTrue(text, shown(error));
        assertEquals(text, error.getText().toString());
    }

    @Test
    public void registerFromSignUpShowsEachRulesErrorAndSignInGoesBack() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.signuptextview).performClick();
        assertEquals(RegisterActivity.class.getName(), nextScreen(login));
        RegisterActivity register = registerScreen("Ann2", "ann@mail.example", "6123456789");
        type(register, R.id.confpassword, "ann124");
        View button = register.findViewById(R.id.registerbutton);
        assertTrue(button.isEnabled());
        button.performClick();
        assertError(register, R.id.nameerror, "enter valid name");
        // Only the first failing field's error shows; the email error stays hidden while the name
        // is wrong.
        assertFalse(shown(register.findViewById(R.id.emailerror)));
        type(register, R.id.name, "Ann Lee");
        button.performClick();
        assertError(register, R.id.phoneNumbererror, "enter valid Phone Number");
        type(register, R.id.phonenumber, "8123456789");
        // Changing the phone hides its error at once, before the next click.
        assertFalse(shown(register.findViewById(R.id.phoneNumbererror)));
        button.performClick();
        assertError(register, R.id.confirmpassworderror, "password not match");
        assertNull(ShadowDialog.getLatestDialog());
        register.findViewById(R.id.sineintext).performClick();
        assertTrue(register.isFinishing());
        assertNull(nextScreen(register));
    }

    @Test
    public void registerShowsTheEmailErrorOn101AndThePhoneErrorOn102() throws Exception {
        String phone = Backend.newPhone();
        Backend.server.addUser("Ann Lee", phone, phone + "@mail.example", "ann123");
        String otherPhone = Backend.newPhone();
        RegisterActivity sameEmail = registerScreen("Ann Lee", phone + "@mail.example", otherPhone);
        sameEmail.findViewById(R.id.registerbutton).performClick();
        Backend.waitUntil(() -> shown(sameEmail.findViewById(R.id.emailerror)));
        assertError(sameEmail, R.id.emailerror, "Email is Already in Use");
        RegisterActivity samePhone = registerScreen("Ann Lee", "other" + phone + "@mail.example", phone);
        samePhone.findViewById(R.id.registerbutton).performClick();
        Backend.waitUntil(() -> shown(samePhone.findViewById(R.id.phoneNumbererror)));
        assertError(samePhone, R.id.phoneNumbererror, "Phone Number Already in use");
        assertFalse(sameEmail.isFinishing() || samePhone.isFinishing());
        // No user exists for the new phone, and the existing user's email is unchanged.
        assertNull(Backend.server.userByPhone(otherPhone));
        assertEquals(phone + "@mail.example", Backend.server.userByPhone(phone).email);
    }

    /** Opens "Forgot your password?" on a login screen, types the phone and clicks "Send code". */
    private static ForgotPasswordFragment askForCode(LoginActivity login, String phone) {
        login.findViewById(R.id.forgotyourpassword).performClick();
        // Idling the looper lets the fragment change take effect before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        ForgotPasswordFragment forgot = (ForgotPasswordFragment) inContainer(login);
        View view = forgot.getView();
        ((TextView) view.findViewById(R.id.mobilenumberEt)).setText(phone);
        view.findViewById(R.id.resetbutton).performClick();
        return forgot;
    }

    /** The OTP dialog once it shows (the progress dialog is not it). */
    private static Dialog otpDialog() throws Exception {
        // The progress dialog may be the latest dialog first, so the wait also needs the code
        // field to be there.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.otp_view) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void forgotPasswordSendsACodeAndTheResetLogsInWithTheNewPasswordOnly() throws Exception {
        String phone = Backend.newPhone();
        Backend.server.addUser("Ravi Sen", phone, phone + "@mail.example", "old123");
        LoginActivity login = loginScreen();
        askForCode(login, phone);
        Dialog otp = otpDialog();
        // The server keeps the last code sent to each phone, and typing it in is enough to move on
        // to the reset screen.
        type(otp, R.id.otp_view, Backend.server.lastOtp(phone));
        Backend.waitUntil(() -> inContainer(login) instanceof ResetPasswordFragment);
        assertFalse(otp.isShowing());
        View reset = inContainer(login).getView();
        ((TextView) reset.findViewById(R.id.password)).setText("new1234");
        ((TextView) reset.findViewById(R.id.confpassword)).setText("new1234");
        reset.findViewById(R.id.resetButton).performClick();
        Backend.waitUntil(login::isFinishing);
        assertEquals("Password Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextScreen(login));

        // After the reset, the old password gets "Login Failed" and the new one opens home.
        LoginActivity old = clickLogIn(phone, "old123");
        Backend.waitUntil(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        Activity home = Backend.logIn(LoginActivity.class, R.id.user, R.id.pass, phone, "new1234");
        assertTrue(home instanceof MainFragment);
        // The home screen's categories answer before the next test starts.
        Backend.waitForRows(home, R.id.categoryRecyclerView, 1);
    }

    @Test
    public void forgotPasswordNeedsTenDigitsAKnownNumberTheRightCodeAndMatchingPasswords() throws Exception {
        String phone = Backend.newPhone();
        Backend.server.addUser("Maya Iyer", phone, phone + "@mail.example", "old123");
        LoginActivity login = loginScreen();
        // A fresh number that no user has, so the server refuses to send a code.
        ForgotPasswordFragment forgot = askForCode(login, Backend.newPhone());
        TextView number = forgot.getView().findViewById(R.id.mobilenumberEt);
        View send = forgot.getView().findViewById(R.id.resetbutton);
        // The unknown number shows the error on the screen, and the latest dialog is not the code
        // dialog.
        Backend.waitUntil(() -> shown(forgot.getView().findViewById(R.id.nameerror)));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.otp_view));
        // Nine and eleven digits both keep "Send code" disabled.
        for (String digits : new String[] {"712345678", "71234567890"}) {
            number.setText(digits);
            assertFalse(digits, send.isEnabled());
        }
        number.setText(phone);
        assertTrue(send.isEnabled());
        // A valid number both enables the button and hides the earlier error.
        assertFalse(shown(forgot.getView().findViewById(R.id.nameerror)));
        // If the code can't be sent, the toast shows and no dialog is left open.
        Backend.offline("api/sendOtp", send::performClick);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        send.performClick();
        Dialog otp = otpDialog();
        String code = Backend.server.lastOtp(phone);
        // A wrong code that is sure to differ: "1000", or "1001" when the real code is "1000".
        type(otp, R.id.otp_view, code.equals("1000") ? "1001" : "1000");
        Backend.waitUntil(() -> shown(otp.findViewById(R.id.otperror)));
        // A wrong code shows the error, clears the field and keeps the dialog and the forgot
        // screen.
        assertEquals("", ((TextView) otp.findViewById(R.id.otp_view)).getText().toString());
        assertTrue(otp.isShowing() && inContainer(login) == forgot);
        // Verification that gets no answer closes the progress dialog but keeps the code dialog
        // and the forgot screen.
        Backend.offline("api/verifyOtp", () -> type(otp, R.id.otp_view, code));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(otp.isShowing() && inContainer(login) == forgot);
        type(otp, R.id.otp_view, code);
        Backend.waitUntil(() -> inContainer(login) instanceof ResetPasswordFragment);
        View reset = inContainer(login).getView();
        TextView password = reset.findViewById(R.id.password);
        TextView confirm = reset.findViewById(R.id.confpassword);
        View button = reset.findViewById(R.id.resetButton);
        // Four matching characters keep the button off, five mismatched ones keep it off, and five
        // matching ones turn it on.
        password.setText("abcd");
        confirm.setText("abcd");
        assertFalse(button.isEnabled());
        password.setText("abcde");
        confirm.setText("abcdf");
        assertFalse(button.isEnabled());
        confirm.setText("abcde");
        assertTrue(button.isEnabled());
        // An offline reset closes the progress dialog and leaves the login screen open.
        Backend.offline("api/resetPassword", button::performClick);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }
}

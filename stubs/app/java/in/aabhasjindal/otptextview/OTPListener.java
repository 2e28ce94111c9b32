/*
 * Stand-in for the OTP view library's OTPListener (in.aabhasjindal.otptextview, not served by
 * any registry): written from the app's two ForgotPasswordFragments, which pass one to
 * OtpTextView.setOtpListener.
 */
package in.aabhasjindal.otptextview;

public interface OTPListener {

    /** Called on each change of the entered code. */
    void onInteractionListener();

    /** Called when the code is complete (4 digits), with the code. */
    void onOTPComplete(String otp);
}

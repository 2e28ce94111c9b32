/*
 * Stand-in for the OTP view library's OtpTextView (in.aabhasjindal.otptextview, not served by
 * any registry): written from the app's two ForgotPasswordFragments (otp_dialog_layout), which
 * call setOtpListener, showError() and resetState(). It is one plain EditText for a 4-digit
 * code (number input, at most 4 characters), using only android.* and no resources of its own.
 * Each change of the text calls the listener's onInteractionListener(); when the text becomes
 * 4 digits it then calls onOTPComplete(code). showError() paints the field red; resetState()
 * clears the code and the red.
 */
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * An EditText here; the library's view is a FrameLayout of digit boxes whose count a length
 * attribute sets.
 */
public class OtpTextView extends EditText {

    private static final int CODE_LENGTH = 4;
    private static final int ERROR_BACKGROUND = Color.rgb(255, 205, 210);
    private static final int ERROR_TEXT = Color.rgb(198, 40, 40);

    private OTPListener otpListener;
    private Drawable normalBackground;
    private ColorStateList normalTextColors;

    public OtpTextView(Context context) {
        super(context);
        setUp();
    }

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(CODE_LENGTH)});
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setLetterSpacing(0.5f);
        if (getHint() == null) {
            setHint("----");
        }
        normalBackground = getBackground();
        normalTextColors = getTextColors();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                codeChanged(s.toString());
            }
        });
    }

    private void codeChanged(String code) {
        if (otpListener == null) {
            return;
        }
        otpListener.onInteractionListener();
        if (code.length() == CODE_LENGTH && TextUtils.isDigitsOnly(code)) {
            otpListener.onOTPComplete(code);
        }
    }

    public void setOtpListener(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    /** Shows the error state: a light red field with dark red digits. */
    public void showError() {
        setBackgroundColor(ERROR_BACKGROUND);
        setTextColor(ERROR_TEXT);
    }

    /** Clears the entered code and the error state. */
    public void resetState() {
        setBackground(normalBackground);
        setTextColor(normalTextColors);
        setText("");
    }
}

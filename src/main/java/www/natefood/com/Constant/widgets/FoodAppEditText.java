/*
 * EditText that shows a clear icon at its right end while the text is longer than minLength, and
 * empties the field when that icon is tapped. onTextChanged adds or removes the right drawable and
 * records the result in clearVisible. The touch listener installed by init checks that same right
 * drawable slot when the finger lifts. setCompoundDrawables is overridden so that any left
 * drawable gets a multiply colour filter before it is applied.
 */
package www.natefood.com.Constant.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import www.natefood.com.R;

public class FoodAppEditText extends AppCompatEditText {

    /**
     * Threshold for showing the clear icon. With the default of 0, one character is enough. With
     * minLength 3, "abc" shows no icon and "abcd" shows it.
     */
    public int minLength = 0;
    /**
     * Written only by onTextChanged, and true exactly while the right drawable is the clear icon.
     */
    public boolean clearVisible;

    public FoodAppEditText(Context context) {
        super(context);
        init();
    }

    public FoodAppEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Runs from both constructors, so every instance gets the clear-on-tap behaviour.
     */
    private void init() {
        // tapping the right-hand (clear) drawable empties the field
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Slot 2 of getCompoundDrawables is the right drawable, so a field without the
                // clear icon never clears on touch. Only ACTION_UP is checked, so the field is
                // cleared when the finger lifts, not when it goes down.
                if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {

                    // X and the width are both measured from the field's own left edge.
                    if (event.getX() >= (getWidth() - getCompoundDrawables()[2].getBounds().width())) {

                        // Example: a 400-pixel-wide field with a 48-pixel icon clears on any lift
                        // at x 352 or more. Setting empty text calls onTextChanged again, which
                        // removes the icon whenever minLength is 0 or more.
                        setText("");
                        // Returning true consumes the touch, so no cursor placement follows the
                        // clear.
                        return true;
                    }
                }
                // Returning false leaves all other touches to the normal EditText handling, such
                // as focus and cursor placement.
                return false;
            }
        });

    }


    /**
     * Converts the current Editable to a String. An empty field gives an empty string.
     */
    public String getString() {
        return this.getText().toString();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * The length is read from getText() rather than from the text argument. The icon is swapped
     * before the superclass handles the change.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

        if (this.getText().length() > minLength) {
            clearVisible = true;

            // setCompoundDrawablesWithIntrinsicBounds ends in setCompoundDrawables, so this call
            // passes through the override below. The right icon gets no tint because only the left
            // drawable is filtered there.
            setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.clear), null);

        } else {
            clearVisible = false;

            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);

    }

    /**
     * Tints only a non-null left drawable, using the greaybg colour in MULTIPLY mode. If an
     * exception is thrown before the super call, it is printed and the drawables stay as they
     * were.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {

        try {
            if (left != null) {
                left.setColorFilter(ContextCompat.getColor(getContext(), R.color.greaybg), PorterDuff.Mode.MULTIPLY);
            }
            super.setCompoundDrawables(left, top, right, bottom);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }
}

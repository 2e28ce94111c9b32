/*
 * Custom Button that applies fixed padding, centred text and no forced capitals, and starts every
 * instance disabled with the unpressed background. setButton keeps the enabled state and the
 * background in step: true enables the button and shows btn_press, false disables it and shows
 * btn_unpress. The two overrides at the end only pass their arguments on to Button.
 */
package www.natefood.com.Constant.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import www.natefood.com.R;

/**
 * Lint would otherwise ask for the AppCompat button to be extended instead of the framework
 * Button.
 */
@SuppressLint("AppCompatCustomView")
public class FoodAppButton extends Button {
    /**
     * Set to false in init and never changed in the shown code, because setButton's parameter of
     * the same name shadows this field.
     */
    public boolean pressed;
    Context context;

    public FoodAppButton(Context context) {
        super(context);
        init(context);
    }

    public FoodAppButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FoodAppButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from all three constructors. The padding values are raw pixels: 30 on the left and
     * right, 20 on the top and bottom.
     */
    public void init(Context context) {
        this.setPadding(30, 20, 30, 20);
        this.setGravity(Gravity.CENTER);
        pressed = false;
        this.setAllCaps(false);
        this.context = context;
        // Passing false here means a new button is disabled until a caller invokes
        // setButton(true).
        setButton(pressed);
    }

    public void setButton(boolean pressed) {
        if (!pressed) {
            this.setEnabled(pressed);
            if (!pressed) {
                this.setBackgroundResource(R.drawable.btn_unpress);
            } else {
                this.setBackgroundResource(R.drawable.btn_press);
            }
        } else {
            // On the true path, any exception from enabling or swapping the background is printed
            // and not rethrown.
            try {
                this.setEnabled(pressed);
                if (!pressed) {
                    this.setBackgroundResource(R.drawable.btn_unpress);
                } else {
                    this.setBackgroundResource(R.drawable.btn_press);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

}

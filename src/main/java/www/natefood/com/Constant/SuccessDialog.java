/*
 * Success-styled dialog over DialogBuilder: it inflates dialog_success, wires the OK button to
 * dismiss, and applies a primary-color circle and button with a white success icon.
 */
package www.natefood.com.Constant;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;

import www.natefood.com.R;

/**
 * Create Dialog for showing messages
 *
 */
public class SuccessDialog extends
        DialogBuilder<SuccessDialog> {

    Context context2;
    private Button okButton;

    public SuccessDialog(Context context) {
        super(context);
        // initButton must run before setButtonColor, or okButton is still null and the tint is
        // skipped; the super constructor has already inflated the layout that findView searches.
        this.initButton();
        this.context2 = context;
        setCancelable(true);
        setCircleColor(R.color.colorPrimary);
        setIcon(R.drawable.ic_success, R.color.white);
        setButtonColor(R.color.colorPrimary);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_success;
    }


    public SuccessDialog setButtonColor(int color) {
        if (okButton != null) {
            okButton.getBackground().setColorFilter(android.support.v4.content.ContextCompat.getColor(getContext(),
                    color), PorterDuff.Mode.SRC_IN);
        }
        return this;
    }


    /**
     * Throws if the layout lacks btDialogOk_success, since the listener is set without a null
     * check.
     */
    public void initButton() {
        okButton = (Button) findView(R.id.btDialogOk_success);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}

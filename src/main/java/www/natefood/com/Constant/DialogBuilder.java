/*
 * Base for custom dialogs: a subclass supplies a layout id, and the constructor inflates it into
 * an AlertDialog with a transparent, title-less window, then looks up four optional views by id.
 * Setters tint or fill those views and return the subclass type T for chaining. show and dismiss
 * wrap the dialog and swallow any exception.
 */
package www.natefood.com.Constant;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import www.natefood.com.R;
import www.natefood.com.Utils.StringUtils;

/**
 * Abstract class for dialog builders
 *
 */
public abstract class DialogBuilder<T extends DialogBuilder> {

    /**
     * Called from the base constructor before subclass field initializers run, so it must not
     * depend on subclass fields.
     */
    protected abstract int getLayoutId();

    private Dialog dialog;
    private Context context;

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private RelativeLayout circleLayout;
    private View contentView;

    /**
     * Inflation runs before setContext, so getContext() is still null inside inflateView and
     * getLayoutId.
     */
    public DialogBuilder(Context context) {
        inflateView(new AlertDialog.Builder(context));
        setContext(context);
    }

    /**
     * color is a color resource id resolved through ContextCompat; SRC_IN repaints every opaque
     * pixel in that color while keeping the drawable's alpha. Returns null when the resource
     * yields no drawable.
     */
    public static Drawable getTintedDrawable(Context context, int resId, int color) {
        Drawable drawable;
        // Context.getDrawable exists from API 21; older devices use the deprecated Resources call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getDrawable(resId);
        } else {
            drawable = context.getResources().getDrawable(resId);
        }
        if (drawable != null) {
            drawable.setColorFilter(android.support.v4.content.ContextCompat.getColor(context, color),
                    PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    public T setCircleColor(int color) {
        if (circleLayout != null) {
            circleLayout.getBackground().setColorFilter(android.support.v4.content.ContextCompat.getColor(getContext(),
                    color), PorterDuff.Mode.SRC_IN);
        }
        // Unchecked cast that returns the subclass type for chaining; it holds when a subclass
        // names itself as T, as SuccessDialog does.
        return (T) this;
    }

    public T setIcon(int resource, int color) {
        if (iconView != null) {
            Animation rubberAnim = AnimationUtils.loadAnimation(getContext(), R.anim
                    .rubber_band);
            iconView.startAnimation(rubberAnim);
            iconView.setImageDrawable(getTintedDrawable(getContext(), resource, color));
        }
        return (T) this;
    }

    public T setTitle(CharSequence title) {
        titleView.setAllCaps(true);
        if (titleView != null) {
            titleView.setText(title);
        }
        // An empty title hides the view; a later non-empty title does not make it visible again.
        if(StringUtils.isEmpty(title.toString()))
            titleView.setVisibility(View.GONE);
        return (T) this;
    }

    public T setCancelable(boolean flag)
    {
        dialog.setCancelable(flag);
        return (T) this;
    }

    public void setContext(Context c)
    {
        this.context=c;
    }

    public void inflateView(AlertDialog.Builder builder)
    {
        // Inflated with a null parent because the dialog takes the view through setView; create()
        // must come before the window can be configured.
        contentView = LayoutInflater.from(builder.getContext()).inflate(getLayoutId(), null);
        dialog = builder.setView(contentView).create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        }
        // Any of these ids may be absent from a subclass layout, leaving the field null; setIcon,
        // setCircleColor and setMessage skip a null view.
        iconView = (ImageView) findView(R.id.dialog_icon);
        titleView = (TextView) findView(R.id.dialog_title);
        messageView = (TextView) findView(R.id.dialog_message);
        circleLayout = (RelativeLayout) findView(R.id.colored_circle);
    }

    public Dialog show() {
        // The dialog is shown online and offline; if show throws, the result is null.
        {
            try
            {
                dialog.show();
                return dialog;
            }
            catch (Exception e)
            {

            }
        }
        return null;

    }

    /**
     * Unchecked cast: the caller's assignment type decides ViewClass, and a mismatch surfaces as
     * ClassCastException there.
     */
    protected <ViewClass extends View> ViewClass findView(int resId) {
        return (ViewClass) contentView.findViewById(resId);
    }

    public T setMessage(CharSequence text) {
        // A null text becomes a default message about the internet connection, while an empty
        // string hides the message view instead.
        if (text == null)
            text = "Please Check Your Internet Connection";
        if (messageView != null) {

            if(!StringUtils.isEmpty(text.toString()))
                messageView.setText(text);
            else
                messageView.setVisibility(View.GONE);
        }
        return (T) this;
    }

    /**
     * Any exception from dismiss is ignored, and the same dialog object is returned either way.
     */
    public Dialog dismiss() {

        try
        {
            dialog.dismiss();
        }
        catch (Exception e)
        {

        }
        return dialog;
    }

    public Context getContext()
    {
        return context;
    }


}

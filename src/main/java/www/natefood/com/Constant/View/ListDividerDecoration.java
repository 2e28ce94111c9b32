/*
 * Draws the theme's list divider between RecyclerView items in a vertical or horizontal list.
 * getItemOffsets reserves the divider's intrinsic size after each item, and onDraw paints the
 * divider into that gap, inset on both ends by a padding given in dp. setOrientation's check means
 * both methods only ever see one of the two valid orientations.
 */
package www.natefood.com.Constant.View;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = {
            android.R.attr.listDivider
    };
    private int orientation;
    private Drawable divider;
    private Context context;
    private int dividerPadding;


    public ListDividerDecoration(Context context, int orientation, int padding) {

        this.context = context;
        this.dividerPadding = padding;
        // The context's theme must supply android:attr/listDivider, because the other methods use
        // the drawable without a null check.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        this.divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Converts using the display density, e.g. 16 dp at density 2.0 gives 32 px; it runs for every
     * child on every draw.
     */
    private int dpToPx(int dp) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


    public void setOrientation(int orient) {
        // Only the two LinearLayoutManager constants are accepted; anything else throws
        // IllegalArgumentException.
        if (orient != LinearLayoutManager.HORIZONTAL && orient != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        orientation = orient;
    }

    // Draws the dividers for the current orientation
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The space below each item, including the last, equals the divider height that
            // drawVertical paints there.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();


        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the child's bottom margin, inside the reserved offset; e.g. bottom
            // 300, margin 8 and intrinsic height 2 give a divider from 308 to 310.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            // dividerPadding is inset from both the left and right edges, after the parent's own
            // padding.
            divider.setBounds(left + dpToPx(dividerPadding), top, right-dpToPx(dividerPadding), bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {

        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            // In horizontal lists the padding insets the top and bottom instead.
            divider.setBounds(left, top + dpToPx(dividerPadding), right, bottom - dpToPx(dividerPadding));
            divider.draw(c);
        }
    }
}

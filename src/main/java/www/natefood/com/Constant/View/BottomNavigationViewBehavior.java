/*
 * Slides a bottom navigation bar out of view while nested content scrolls one way, and back when
 * it scrolls the other. CoordinatorLayout calls onLayoutChild to record the bar's height and
 * onStartNestedScroll to opt into vertical scrolls. It then calls onNestedScroll for each consumed
 * step, which starts a 200 ms translation.
 */
package www.natefood.com.Constant.View;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    /**
     * Zero until the first layout pass, so an earlier hide moves the bar nowhere.
     */
    private int bottomNavHeight;

    // Inflated from the bar's app:layout_behavior in the layouts.
    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showNav(BottomNavigationView child) {
        child.clearAnimation();
        child.animate().translationY(0).setDuration(200);
    }

    private void hideNav(BottomNavigationView child) {
        child.clearAnimation();
        child.animate().translationY(bottomNavHeight).setDuration(200);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child
            , View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Accepts only vertical scrolls; returning false means no onNestedScroll calls arrive for
        // that gesture.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Positive dyConsumed means the content moved toward its end and hides the bar; zero
        // leaves the bar as it is.
        if (dyConsumed > 0) {
            hideNav(child);
        } else if (dyConsumed < 0) {
            showNav(child);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationView child, int layoutDirection) {
        bottomNavHeight = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

}

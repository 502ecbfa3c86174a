// Stand-in for ExpandableLayout, net.cachapa (not served here): a FrameLayout shown at its content's
// height (width with android:orientation="horizontal") times an expansion fraction, 0 = collapsed,
// 1 = expanded. expand/collapse/toggle animate the fraction over el_duration ms; el_expanded sets
// the start state (collapsed when absent). Attributes: res/values/expandablelayout_attrs.xml.
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drareren.fenvebex.epu2021.R;

public class ExpandableLayout extends FrameLayout {

    /**
     * Called on every step of an expansion or collapse.
     */
    public interface OnExpansionUpdateListener {

        /**
         * @param expansionFraction from 0 (collapsed) to 1 (expanded)
         * @param state 0 collapsed, 1 collapsing, 2 expanding, 3 expanded
         */
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private static final int STATE_COLLAPSED = 0;
    private static final int STATE_COLLAPSING = 1;
    private static final int STATE_EXPANDING = 2;
    private static final int STATE_EXPANDED = 3;

    private final int duration;
    private final int orientation;

    private float expansion;
    private boolean expanded;

    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    /**
     * Only the inflation constructor is given here; the library also has ExpandableLayout(Context)
     * for building the view in code.
     */
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        duration = ta.getInt(R.styleable.ExpandableLayout_el_duration, 300);
        expanded = ta.getBoolean(R.styleable.ExpandableLayout_el_expanded, false);
        orientation = ta.getInt(R.styleable.ExpandableLayout_android_orientation, LinearLayout.VERTICAL);
        ta.recycle();

        expansion = expanded ? 1f : 0f;
    }

    /**
     * This stub always animates, while the library also has expand(false), collapse(false) and
     * toggle(false) to jump straight to the end state.
     */
    public void expand() {
        animateTo(true);
    }

    public void collapse() {
        animateTo(false);
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * A new call stops a running animation and goes on from the fraction it had reached.
     */
    private void animateTo(boolean expand) {
        if (animator != null) {
            animator.cancel();
        }
        expanded = expand;

        float target = expand ? 1f : 0f;
        if (expansion == target) {
            return;
        }
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> setExpansion((float) animation.getAnimatedValue()));
        animator.start();
    }

    private void setExpansion(float expansion) {
        this.expansion = expansion;

        if (listener != null) {
            listener.onExpansionUpdate(expansion, getState());
        }
        requestLayout();
    }

    private int getState() {
        if (expansion == 0f) {
            return STATE_COLLAPSED;
        }
        if (expansion == 1f) {
            return STATE_EXPANDED;
        }
        return expanded ? STATE_EXPANDING : STATE_COLLAPSING;
    }

    /**
     * Measures the content at full size, then keeps only the expanded part of it; the rest is
     * clipped.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (orientation == LinearLayout.HORIZONTAL) {
            width = Math.round(width * expansion);
        } else {
            height = Math.round(height * expansion);
        }
        setMeasuredDimension(width, height);
    }
}

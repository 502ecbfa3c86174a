package app.view;

import android.view.View;

public final class ViewExtensionsKt {

    /**
     * Sets the {@link View#setVisibility} attribute to {@link View#GONE}.
     */
    public static final void setGone(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Sets the {@link View#setVisibility} attribute to {@link View#INVISIBLE}.
     */
    public static final void setInvisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the {@link View#setVisibility} attribute to {@link View#VISIBLE} or {@link View#GONE}
     * based on the show parameter.
     */
    public static final void setVisibleOrGone(View view, boolean show) {
        // Choosing GONE rather than INVISIBLE means the hidden view also gives up its layout
        // space.
        if (show) {
            setVisible(view);
        } else {
            setGone(view);
        }
    }


    /**
     * Sets the {@link View#setVisibility} attribute to {@link View#VISIBLE}.
     */
    public static final void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }
}

package app.view

import android.view.View

/**
 * Sets the {@link View#setVisibility} attribute to {@link View#GONE}.
 */
fun View.setGone() {
    // GONE also gives up the view's layout space.
    setVisibility(View.GONE)
}

/**
 * Sets the {@link View#setVisibility} attribute to {@link View#INVISIBLE}.
 */
fun View.setInvisible() {
    // INVISIBLE keeps the view's layout space, so nothing around it moves.
    setVisibility(View.INVISIBLE)
}

/**
 * Sets the {@link View#setVisibility} attribute to {@link View#VISIBLE} or {@link View#GONE}
 * based on the show parameter.
 */
fun View.setVisibleOrGone(show: Boolean) {
    // Choosing GONE rather than INVISIBLE means the hidden view also gives up its layout
    // space.
    if (show) {
        setVisible()
    } else {
        setGone()
    }
}


/**
 * Sets the {@link View#setVisibility} attribute to {@link View#VISIBLE}.
 */
fun View.setVisible() {
    setVisibility(View.VISIBLE)
}

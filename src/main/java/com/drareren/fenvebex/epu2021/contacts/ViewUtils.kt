/*
 * Helpers that toggle, animate and decorate Android views. Plain visibility changes go through
 * setVisible, which maps true to VISIBLE and false to GONE and ignores a null view. The two
 * animation helpers load an animation resource, set its duration and attach a listener that
 * changes visibility: animateShowViews hides views that are currently shown once the animation
 * ends, while animateHiddenViewsIn makes hidden views visible as the animation starts.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.AnimRes;
import androidx.recyclerview.widget.RecyclerView;

import com.drareren.fenvebex.epu2021.animation.AnimationAdapter;

import net.cachapa.expandablelayout.ExpandableLayout;

object ViewUtils {
    fun hideEmptyTextViews(vararg textViews: TextView) {
        textViews.forEach { setVisible(it, !it.text.isNullOrEmpty()) }
    }

    /**
     * A null or empty text leaves the view GONE, while its text is still replaced, so stale text
     * never lingers behind a hidden view.
     */
    fun setTextOrHide(textView: TextView, text: String?) {
        setVisible(textView, !text.isNullOrEmpty())
        textView.text = text
    }

    fun setVisible(view: View?, shouldShow: Boolean) {
        view?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    fun bindExpandIndicator(indicator: View, expandableLayout: ExpandableLayout) {
        expandableLayout.setOnExpansionUpdateListener({ expansionFraction, _ ->
            indicator.animate().run {
                // A fraction of 0 rotates the indicator to 180 degrees, 0.5 gives 90 and 1 gives
                // 0; zero duration makes it follow the expansion frame by frame.
                rotation(180 - expansionFraction * 180)
                setDuration(0)
            }
        })

        indicator.setOnClickListener { expandableLayout.toggle() }
    }

    /**
     * With a density of 2.625, 16 dp gives 42 px; the result stays a Float, unrounded.
     */
    fun dpToPx(context: Context, dip: Float): Float {
        val r = context.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.displayMetrics)
    }

    fun animateShowViews(@AnimRes animResId: Int, duration: Int, visibility: Visibility,
                         animListener: Animation.AnimationListener?, vararg views: View) {
        // isShown is false if the view or any ancestor is not visible, or the view is not
        // attached, so such views are skipped and keep their state.
        views.forEach { view ->
            if (!view.isShown) return@forEach

            AnimationUtils.loadAnimation(view.context, animResId).apply {
                this.duration = duration.toLong()
                setAnimationListener(VisibilityAnimationListener(view, visibility, animListener))
            }.run {
                view.startAnimation(this)
            }
        }
    }

    /**
     * Only views that are currently shown are set to GONE; a view already hidden by an ancestor is
     * left untouched.
     */
    fun hideViews(vararg views: View) {
        views.forEach { view ->
            if (!view.isShown) return@forEach
            view.visibility = View.GONE
        }
    }

    /**
     * Any view that is not currently shown is set VISIBLE, even when it already was and only an
     * ancestor hides it.
     */
    fun showViews(vararg views: View) {
        views.forEach { view ->
            if (view.isShown) return@forEach
            view.visibility = View.VISIBLE
        }
    }

    fun View.showViews() = showViews(this)

    /**
     * Decorations are compared with equals, so passing the same decoration again adds nothing; an
     * empty decoration list skips straight to adding it.
     */
    fun addDecorationOnce(recyclerView: RecyclerView, decoration: RecyclerView.ItemDecoration) {
        if (recyclerView.itemDecorationCount > 0) {
            for (i in 0 until recyclerView.itemDecorationCount) {
                if (recyclerView.getItemDecorationAt(i) == decoration) return
            }
        }
        recyclerView.addItemDecoration(decoration)
    }

    fun animateHiddenViewsIn(@AnimRes animResId: Int, duration: Int, vararg views: View) {
        views.forEach { view ->
            if (view.isShown) return@forEach

            AnimationUtils.loadAnimation(view.context, animResId).apply {
                this.duration = duration.toLong()
                setAnimationListener(ShowOnStartListener(view))
            }.run {
                view.startAnimation(this)
            }
        }
    }

    /**
     * Sets the view VISIBLE at animation start, so the entering animation is actually drawn.
     */
    private class ShowOnStartListener constructor(
            private val view: View
    ) : AnimationAdapter() {
        override fun onAnimationStart(animation: Animation?) {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * The end states animateShowViews can leave a view in; VISIBLE is not offered because that
     * helper only hides views.
     */
    enum class Visibility {
        INVISIBLE, GONE
    }
}

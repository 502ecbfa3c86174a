/*
 * Collects settings through chained setters; start then loads the animation resource once per
 * view, applies the duration and any interpolator, hooks the listener callbacks and starts the
 * animation on that view. Views, duration and resource are read when start runs, so their setters
 * must be called before it. Later listener changes still reach running animations, because the
 * callbacks read the fields when they fire.
 */
package app.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.AnimRes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Convenience class to allow animations to be run on views in an easier manner.
 */
public final class ViewAnimationBuilder {

    private View[] views;
    private long duration;
    private Function0<Unit> startListener;
    private Function0<Unit> endListener;
    private Function0<Unit> repeatListener;
    private Interpolator interpolator;
    @AnimRes
    private int animationRes;

    public ViewAnimationBuilder(@AnimRes int animationRes) {
        this.animationRes = animationRes;
        // A default of 250ms applies when setDuration is never called.
        duration = 250L;
    }

    /**
     * Set the duration, in milli seconds of the animation.
     */
    public final ViewAnimationBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Listener to be notified when the animation ends.
     */
    public final ViewAnimationBuilder setEndListener(Function0<Unit> listener) {
        endListener = listener;
        return this;
    }

    /**
     * Listener to be notified when the animation starts.
     */
    public final ViewAnimationBuilder setStartListener(Function0<Unit> listener) {
        startListener = listener;
        return this;
    }

    /**
     * The set of views to run the animation on.
     */
    public final ViewAnimationBuilder setViews(View... views) {
        // The array is stored as given; with no views set, start does nothing.
        this.views = views;
        return this;
    }

    /**
     * Begin running animations.
     */
    public final void start() {
        View[] views = this.views;
        if (views != null) {
            for (View view : views) {
                // Loaded per view, using that view's context, so each view gets its own Animation
                // object and timing.
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), animationRes);
                animation.setDuration(duration);
                Interpolator interpolator = this.interpolator;
                if (interpolator != null) {
                    animation.setInterpolator(interpolator);
                }
                // One listener per view, so with several views each callback fires once per view;
                // three views give three end calls.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Read into a local so the null check and the call use the same value.
                        Function0<Unit> listener = startListener;
                        if (listener != null) {
                            listener.invoke();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Function0<Unit> listener = endListener;
                        if (listener != null) {
                            listener.invoke();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        Function0<Unit> listener = repeatListener;
                        if (listener != null) {
                            listener.invoke();
                        }
                    }
                });
                view.startAnimation(animation);
            }
        }
    }
}

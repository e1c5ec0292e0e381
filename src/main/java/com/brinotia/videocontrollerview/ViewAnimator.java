/*
 * Builds a list of ObjectAnimators against a current target view and plays them all at once in one
 * AnimatorSet. putOn picks the first view and andAnimate moves later property calls to another
 * view, so one chain can move several views together. waitForSize defers the whole chain until the
 * view has been laid out, because translations measured from an unlaid view would be zero. start
 * and end differ only in which moment of the set they report to the caller.
 */
package com.brinotia.videocontrollerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of property animations over one or more views, played together: putOn(view),
 * animate(), a property with duration(ms), andAnimate(next view) and so on; start(...) or
 * end(...) sets the chain going.
 */
public class ViewAnimator {
    private View view;
    private final List<Animator> animators = new ArrayList<>();

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator putOn(View view) {
        return new ViewAnimator(view);
    }

    /**
     * Calls the listener once the view has been laid out with a size, at once if it has one.
     */
    public ViewAnimator waitForSize(final Listeners.Size listener) {
        // A view with either dimension above 0 counts as laid out; otherwise the check repeats on
        // each global layout.
        if (view.getWidth() > 0 || view.getHeight() > 0) {
            listener.onSize(this);
        } else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (view.getWidth() > 0 || view.getHeight() > 0) {
                        // The observer is removed before the callback, so the listener fires once
                        // even though layouts keep coming.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        listener.onSize(ViewAnimator.this);
                    }
                }
            });
        }
        return this;
    }

    public ViewAnimator animate() {
        return this;
    }

    public ViewAnimator andAnimate(View next) {
        // Animators already added keep their own target; only later property calls use the new
        // view.
        view = next;
        return this;
    }

    /**
     * One value animates from where the view is to it; more values are the path to take.
     */
    public ViewAnimator translationY(float... values) {
        animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, values));
        return this;
    }

    /**
     * Sets the duration of the animation added last.
     */
    public ViewAnimator duration(long millis) {
        // Applies to the animator added last, so it must follow a property call; with none added,
        // get(-1) throws.
        animators.get(animators.size() - 1).setDuration(millis);
        return this;
    }

    public void start(final Listeners.Start listener) {
        play(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart();
            }
        });
    }

    public void end(final Listeners.End listener) {
        play(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd();
            }
        });
    }

    private void play(Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        // playTogether starts every collected animator at the same moment. The list is kept, so
        // each animator runs for its own duration from that start.
        set.playTogether(animators);
        set.addListener(listener);
        set.start();
    }

    public static class Listeners {
        public interface Size {
            void onSize(ViewAnimator viewAnimator);
        }

        public interface Start {
            void onStart();
        }

        public interface End {
            void onEnd();
        }
    }
}

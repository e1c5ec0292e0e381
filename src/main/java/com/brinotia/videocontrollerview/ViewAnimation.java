/*
 * Static helpers that move share-menu buttons over 200 ms. showIn slides a button up from one view
 * height below its place while it fades in, and showOut slides it back down while it fades out,
 * setting GONE only when that animation ends. init puts a button straight into the hidden state;
 * before layout getHeight is 0, so the offset is 0 too. rotateFab turns the menu toggle to match
 * the open state it returns.
 */
package com.brinotia.videocontrollerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animations of the controller's share menu: its buttons slide in and out, the toggle rotates.
 */
public class ViewAnimation {
    private static final long DURATION = 200;

    /**
     * Hides a menu button below its place until showIn.
     */
    public static void init(View v) {
        v.setVisibility(View.GONE);
        v.setTranslationY(v.getHeight());
        v.setAlpha(0f);
    }

    /**
     * Turns the toggle to 135 degrees when rotate is true, back to 0 otherwise; returns rotate.
     */
    public static boolean rotateFab(View v, boolean rotate) {
        v.animate().setDuration(DURATION).rotation(rotate ? 135f : 0f);
        return rotate;
    }

    public static void showIn(View v) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0f);
        v.setTranslationY(v.getHeight());
        // ViewPropertyAnimator keeps its listener for later animations, so setListener(null) drops
        // the GONE listener a previous showOut left on this view.
        v.animate().setDuration(DURATION).translationY(0).alpha(1f).setListener(null);
    }

    public static void showOut(final View v) {
        v.animate().setDuration(DURATION).translationY(v.getHeight()).alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setVisibility(View.GONE);
                    }
                });
    }
}

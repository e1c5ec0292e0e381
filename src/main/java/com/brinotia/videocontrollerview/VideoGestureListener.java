/*
 * Callbacks the gesture layer sends to the controller: single and double taps, plus a scroll
 * reported either as one horizontal step or as a vertical movement with its screen half.
 */
package com.brinotia.videocontrollerview;

import android.view.MotionEvent;

/**
 * Gestures on the player, as ViewGestureListener reports them to VideoControllerView.
 */
public interface VideoGestureListener {
    void onSingleTap();

    void onDoubleTap(MotionEvent event);

    /**
     * @param forward true when the finger moves right.
     */
    void onHorizontalScroll(boolean forward);

    /**
     * @param percent   share of the view's height moved since the finger went down, upward positive.
     * @param direction 1 on the left half (brightness), 2 on the right half (volume).
     */
    void onVerticalScroll(float percent, int direction);
}

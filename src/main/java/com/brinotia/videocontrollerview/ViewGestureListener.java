/*
 * Sits between a GestureDetector and a VideoGestureListener, turning raw taps, double taps and
 * scrolls into player gestures. onDown resets the scroll mode, and the first onScroll of a gesture
 * fixes it for the rest of that gesture. Horizontal scrolls report only a direction. Vertical
 * scrolls report the distance from the down point as a share of the screen height, plus the screen
 * half where the finger started.
 */
package com.brinotia.videocontrollerview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a GestureDetector's taps, double taps and scrolls into VideoGestureListener calls. A
 * scroll is horizontal or vertical as its first step goes, until the finger goes down again.
 */
public class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int NONE = 0, HORIZONTAL = 1, VERTICAL = 2;
    private final Context context;
    private final VideoGestureListener listener;
    private int scrollMode = NONE;

    public ViewGestureListener(Context context, VideoGestureListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true is what makes GestureDetector deliver the scroll and tap events that
        // follow this down.
        scrollMode = NONE;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        listener.onSingleTap();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap(e);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector can pass a null first event; with no down point there is nothing to
        // measure from.
        if (e1 == null) {
            return false;
        }
        if (scrollMode == NONE) {
            // Example: a first step with distanceX -40 and distanceY 3 makes the whole gesture
            // horizontal, even if the finger later drifts up.
            scrollMode = Math.abs(distanceX) > Math.abs(distanceY) ? HORIZONTAL : VERTICAL;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (scrollMode == HORIZONTAL) {
            // distanceX is previous minus current x, so a negative value means the finger moved
            // right.
            listener.onHorizontalScroll(distanceX < 0);
        } else {
            // Measured from the down point, not from the last step. A move from 0.8 to 0.5 of the
            // screen height gives 0.3.
            float percent = (e1.getY() - e2.getY()) / metrics.heightPixels;
            listener.onVerticalScroll(percent, e1.getX() < metrics.widthPixels / 2f ? 1 : 2);
        }
        return true;
    }
}

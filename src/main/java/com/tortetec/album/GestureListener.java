/*
 * Forwards each touch on the view to a GestureDetector and turns a mostly horizontal fling into
 * left() or right(), passing their result back. Both return true unless a subclass overrides them.
 * onDown answers true so the detector keeps following the gesture up to the fling.
 */
package com.tortetec.album;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a horizontal fling on a view into left() (swipe to the left) or right() (swipe to the
 * right); subclasses override them.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private static final int SWIPE_MIN_DISTANCE = 100;
    private final GestureDetector gestureDetector;

    public GestureListener(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float dx = e2.getX() - e1.getX();
        // For example, dx -150 with dy 40 gives left(), while dx 120 with dy 130 is rejected as
        // mostly vertical. Any horizontal travel under 100 px is ignored.
        if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
            return false;
        }
        return dx < 0 ? left() : right();
    }

    public boolean left() {
        return true;
    }

    public boolean right() {
        return true;
    }
}

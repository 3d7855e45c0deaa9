/*
 * A gesture listener whose onScroll result tells vertical scrolls from horizontal ones.
 */
package com.velvaren.ane.gallery.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Accepts scrolls that are more vertical than horizontal. */
public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Signs are dropped, so dy -5 against dx 3 gives true; a tie gives false.
        return Math.abs(distanceY) > Math.abs(distanceX);
    }
}

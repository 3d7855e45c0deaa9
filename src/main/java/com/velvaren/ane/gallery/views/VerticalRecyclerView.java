/*
 * RecyclerView that takes over a touch stream only when both its normal interception check and a
 * YScrollDetector-driven GestureDetector agree.
 */
package com.velvaren.ane.gallery.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalRecyclerView extends RecyclerView{
    private final GestureDetector mGestureDetector = new GestureDetector(getContext(), new YScrollDetector());

    public VerticalRecyclerView(Context context) {
        super(context);
    }

    public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The super call runs first and short-circuits, so when it returns false the gesture
        // detector never sees that event.
        return super.onInterceptTouchEvent(e) && mGestureDetector.onTouchEvent(e);
    }
}

/*
 * Adds a fixed horizontal gap between the items of a RecyclerView by offsetting every item after
 * the first.
 */
package com.velvaren.ane.gallery.model;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Puts a gap of the given pixels left of every item but the first. */
public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mGap;

    public HorizontalSpaceItemDecoration(int gap) {
        mGap = gap;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Position 0 gets no gap, and neither does a view whose adapter position is unknown, since
        // RecyclerView.NO_POSITION is -1; n items thus get n - 1 gaps.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = mGap;
        }
    }
}

/*
 * Lets a RecyclerView build items a fixed number of pixels beyond its visible area. Callers set
 * the public extraLayoutSpace field, which is read on every layout pass.
 */
package com.velvaren.ane.gallery.layouts;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A LinearLayoutManager that lays out extraLayoutSpace pixels beyond each end when it is set above 0. */
public class PrefetchLinearLayoutManager extends LinearLayoutManager {
    /**
     * The default of -1, like 0 or any negative value, keeps LinearLayoutManager's own extra-space
     * calculation.
     */
    public int extraLayoutSpace = -1;

    public PrefetchLinearLayoutManager(Context context) {
        super(context);
    }

    public PrefetchLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        // Both ends get the same value: with 400, 400 pixels are laid out before the start and 400
        // after the end.
        if (this.extraLayoutSpace > 0) {
            extraLayoutSpace[0] = this.extraLayoutSpace;
            extraLayoutSpace[1] = this.extraLayoutSpace;
        } else {
            super.calculateExtraLayoutSpace(state, extraLayoutSpace);
        }
    }
}

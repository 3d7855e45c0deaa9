/*
 * Shows one section as a row holding its own horizontal RecyclerView. The constructor builds that
 * list once, with a prefetching layout manager, spacing decoration, padding and a custom smooth
 * scroller. update binds a section: it hands the data to the HorizontalSectionAdapter, attaches
 * the inner list to the row on first use, restores the saved scroll position, sets the row height
 * and replaces the optional overlay button. scrollToNextPage, reached through
 * HorizontalGalleryAdapter, pages the list forward by one screen of columns.
 */
package com.velvaren.ane.gallery.views;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.velvaren.ane.gallery.HorizontalGalleryController;
import com.velvaren.ane.gallery.layouts.PrefetchLinearLayoutManager;
import com.velvaren.ane.gallery.model.HorizontalGallerySectionData;
import com.velvaren.ane.gallery.model.HorizontalSpaceItemDecoration;

public class HorizontalSectionViewHolder extends RecyclerView.ViewHolder {
    private HorizontalGalleryController mController;
    private RecyclerView mRecyclerView;
    private HorizontalSectionAdapter mAdapter;
    private RecyclerView.SmoothScroller mSmoothScroller;
    private Button mOverlay;

    public HorizontalSectionViewHolder(ViewGroup parentViewGroup, HorizontalGalleryController controller) {
        super(parentViewGroup);

        mController = controller;

        PrefetchLinearLayoutManager layoutManager = new PrefetchLinearLayoutManager(parentViewGroup.getContext(),
                RecyclerView.HORIZONTAL, false);
        // Lays out one page of cells beyond the visible area, e.g. 3 columns of width 200 with gap
        // 10 give 630 extra pixels.
        layoutManager.extraLayoutSpace = controller.getNumColumns() * (controller.getCellWidth() + controller.getCellHorizontalGap());

        mSmoothScroller = new LinearSmoothScroller(parentViewGroup.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 40f / displayMetrics.densityDpi;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                // The target item ends aligned with the list's start, so a page move leaves it as
                // the first visible cell.
                return SNAP_TO_START;
            }
        };

        mRecyclerView = new RecyclerView(parentViewGroup.getContext());
        // The fixed id lets the overlay button in update align itself to this list through
        // RelativeLayout rules.
        mRecyclerView.setId(13);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setClipChildren(false);
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mRecyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(controller.getCellHorizontalGap()));
        mRecyclerView.setPadding(controller.getPaddingLeft(), 0, controller.getPaddingRight(), 0);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the list for scrolling; a press only clears
                // the controller's focus first.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mController.clearFocus();
                }

                return false;
            }
        });

        int frameWidth = mController.getFrameWidth();

        // The list is shifted left by the same left padding it has inside, so the first cell
        // starts at the row's left edge, and with clipToPadding off cells stay visible across the
        // padding as they scroll.
        mRecyclerView.setX(- controller.getPaddingLeft());
        mRecyclerView.setLayoutParams(new RelativeLayout.LayoutParams(frameWidth, controller.getCellHeight()));

        mAdapter = new HorizontalSectionAdapter(parentViewGroup.getContext(), controller);
    }

    void update(HorizontalGallerySectionData sectionData) {
        mAdapter.update(sectionData);
        // Setting the adapter again, even the same instance, makes the list drop its current cells
        // and lay out the new section's items.
        mRecyclerView.setAdapter(mAdapter);

        if (mRecyclerView.getParent() == null) {
            ((ViewGroup)itemView).addView(mRecyclerView);
        }

        if (sectionData.getScrollPositionX() > 0) {
            mRecyclerView.getLayoutManager().scrollToPosition(sectionData.getScrollPositionX());
        }

        int cellHeight = mController.getCellHeight(sectionData.hasLabels(), sectionData.getCellImageWidthSpan());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // Adds a third of the label area height to the cell height, e.g. 300 plus 0.33 of 60
        // (19.8, truncated to 19) gives 319.
        params.height = cellHeight + (int)(0.33 * mController.getLabelAreaHeight());
        mRecyclerView.setLayoutParams(params);

        // A reused holder drops the overlay of its previous section first, so the row holds at
        // most one overlay.
        if (mOverlay != null) {
            ((ViewGroup)itemView).removeView(mOverlay);
            mOverlay = null;
        }

        float density = itemView.getContext().getResources().getDisplayMetrics().density;
        float mult = density;

        // Overlay sizes are scaled by density divided by 2, with densities between 1.3 and 2
        // treated as 2. So 1.5 gives a scale of 1.0, 3.0 gives 1.5 and 1.0 gives 0.5.
        if (density < 2.0f && density > 1.3f) {
            mult = 2.0f;
        }

        float displayScale = mult / 2.0f;

        Drawable overlay = sectionData.getOverlay();

        if (overlay != null) {
            mOverlay = new Button(itemView.getContext());
            mOverlay.setTag("sectionOverlay-" + sectionData.getIndex());

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mOverlay.setBackgroundDrawable(sectionData.getOverlay());
            } else {
                mOverlay.setBackground(sectionData.getOverlay());
            }

            mOverlay.setOnClickListener(mController);

            int height = (int)(sectionData.getOverlayHeight() * displayScale);
            int width = (int)(sectionData.getOverlayWidth() * displayScale);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, mRecyclerView.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, mRecyclerView.getId());
            // Centres the overlay vertically on the cell image, e.g. image height 225 and overlay
            // height 100 give a top margin of 62.
            layoutParams.topMargin = (int)((mController.getCellImageHeight() - height) * 0.5f);
            // Keeps the overlay in from the list's right edge by the right padding plus the
            // overlay's own width.
            layoutParams.rightMargin = mController.getPaddingRight() + width;
            ((ViewGroup)itemView).addView(mOverlay, layoutParams);
        }
    }

    void scrollToNextPage() {
        LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        int index = layoutManager.findFirstVisibleItemPosition();

        if (index == RecyclerView.NO_POSITION) {
            return;
        }

        // Targets the item one page ahead, e.g. first visible 4 with 3 columns scrolls to 7 and
        // snaps it to the start.
        mSmoothScroller.setTargetPosition(index + mController.getNumColumns());

        layoutManager.startSmoothScroll(mSmoothScroller);
    }
}

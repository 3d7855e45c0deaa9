/*
 * Holds one section of the horizontal gallery, fixed at construction. It keeps the index, the
 * cells, whether they show labels, an optional header and footer, the show-all flag, the width
 * span of a cell image, a horizontal scroll position, and an overlay drawable with its size.
 * getNumViews tells how many adapter positions the section takes.
 */
package com.velvaren.ane.gallery.model;

import android.graphics.drawable.Drawable;

import java.util.List;

/** One section of the horizontal gallery: its cells, with an optional header, footer and overlay button. */
public class HorizontalGallerySectionData {
    private final int mIndex;
    private final List<GalleryItemData> mItems;
    private final boolean mHasLabels;
    private final GallerySupplementaryViewData mHeader;
    private final GallerySupplementaryViewData mFooter;
    private final boolean mShowAll;
    /**
     * Multiplies the controller's cell width; ExpandedSectionViewHolder uses it so that expanded
     * cells get the same size as in the section's row.
     */
    private final float mCellImageWidthSpan;
    private final int mScrollPositionX;
    private final Drawable mOverlay;
    private final float mOverlayWidth;
    private final float mOverlayHeight;

    public HorizontalGallerySectionData(int index, List<GalleryItemData> items, boolean hasLabels, GallerySupplementaryViewData header,
                                        GallerySupplementaryViewData footer, boolean showAll, float cellImageWidthSpan, int scrollPositionX,
                                        Drawable overlay, float overlayWidth, float overlayHeight) {
        mIndex = index;
        mItems = items;
        mHasLabels = hasLabels;
        mHeader = header;
        mFooter = footer;
        mShowAll = showAll;
        mCellImageWidthSpan = cellImageWidthSpan;
        mScrollPositionX = scrollPositionX;
        mOverlay = overlay;
        mOverlayWidth = overlayWidth;
        mOverlayHeight = overlayHeight;
    }

    public int getIndex() {
        return mIndex;
    }

    public List<GalleryItemData> getItems() {
        return mItems;
    }

    public boolean hasLabels() {
        return mHasLabels;
    }

    public GallerySupplementaryViewData getHeader() {
        return mHeader;
    }

    public GallerySupplementaryViewData getFooter() {
        return mFooter;
    }

    public boolean showAll() {
        return mShowAll;
    }

    public float getCellImageWidthSpan() {
        return mCellImageWidthSpan;
    }

    public int getScrollPositionX() {
        return mScrollPositionX;
    }

    public Drawable getOverlay() {
        return mOverlay;
    }

    public float getOverlayWidth() {
        return mOverlayWidth;
    }

    public float getOverlayHeight() {
        return mOverlayHeight;
    }

    /** Adapter rows of the section: the cell row, plus one for a header and one for a footer. */
    public int getNumViews() {
        // A section with both a header and a footer takes 3 positions; one with neither takes 1.
        return 1 + (mHeader != null ? 1 : 0) + (mFooter != null ? 1 : 0);
    }
}

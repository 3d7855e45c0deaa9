/*
 * Holds what one cell shows. The image source, label, backgrounds and bold flag are fixed at
 * construction, while the overlays can be replaced later through setOverlays.
 */
package com.velvaren.ane.gallery.model;

import java.util.List;

/** One cell: its image URL, with an optional label, backgrounds and overlays. */
public class GalleryItemData {
    private final String mImageSource;
    private final String mLabel;
    private final List<GalleryCellBackgroundData> mBackgrounds;
    private List<GalleryCellOverlayData> mOverlays;
    private final boolean mBoldLabel;

    public GalleryItemData(String imageUrl) {
        // Gives a cell with only an image: no label, null backgrounds and overlays, and a label
        // that is not bold.
        this(imageUrl, null, null, null, false);
    }

    public GalleryItemData(String imageUrl, String label, List<GalleryCellBackgroundData> backgrounds, List<GalleryCellOverlayData> overlays, boolean boldLabel) {
        mImageSource = imageUrl;
        mLabel = label;
        // The lists are stored as the given references, so later changes made through them by the
        // caller show here too.
        mBackgrounds = backgrounds;
        mOverlays = overlays;
        mBoldLabel = boldLabel;
    }

    public String getImageSource() {
        return mImageSource;
    }

    public String getLabel() {
        return mLabel;
    }

    public boolean isLabelBold() {
        return mBoldLabel;
    }

    public List<GalleryCellBackgroundData> getBackgrounds() {
        return mBackgrounds;
    }

    public List<GalleryCellOverlayData> getOverlays() {
        return mOverlays;
    }

    public void setOverlays(List<GalleryCellOverlayData> overlays) {
        mOverlays = overlays;
    }
}

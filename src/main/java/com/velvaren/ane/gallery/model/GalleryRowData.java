/*
 * Wraps the list of cells of one row; the list is stored as given, and its size is the number of
 * cells the row shows.
 */
package com.velvaren.ane.gallery.model;

import java.util.List;

/** The cells of one row of the vertical gallery. */
public class GalleryRowData {
    private final List<GalleryItemData> mItems;

    public GalleryRowData(List<GalleryItemData> items) {
        mItems = items;
    }

    public List<GalleryItemData> getItems() {
        return mItems;
    }
}

/*
 * Pairs a name with a drawable. Both are set once by the constructor; the name is public, and the
 * drawable is read through getDrawable.
 */
package com.velvaren.ane.gallery.model;

import android.graphics.drawable.Drawable;

/** A cell background image registered under a name. */
public class GalleryBackgroundImageData {
    public final String name;
    private final Drawable mDrawable;

    public GalleryBackgroundImageData(String name, Drawable drawable) {
        this.name = name;
        mDrawable = drawable;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }
}

/*
 * Holds one cell background's settings: a source, a rotation, a full-cover flag, x and y
 * translations and an inside-padding flag. Every field is final and set only by the constructor,
 * so an instance never changes. The getters return the values exactly as given, with no defaults
 * or checks.
 */
package com.velvaren.ane.gallery.model;

/** A named or remote image drawn under a cell's image; rotation in degrees. */
public class GalleryCellBackgroundData {
    private final String mSource;
    private final float mRotation;
    private final boolean mFullCover;
    private final float mTranslationX;
    private final float mTranslationY;
    private final boolean mInsidePadding;

    public GalleryCellBackgroundData(String source, float rotation, boolean fullCover, float translationX, float translationY, boolean insidePadding) {
        mSource = source;
        mRotation = rotation;
        mFullCover = fullCover;
        mTranslationX = translationX;
        mTranslationY = translationY;
        mInsidePadding = insidePadding;
    }

    public String getSource() {
        return mSource;
    }

    public float getRotation() {
        return mRotation;
    }

    public boolean isFullCover() {
        return mFullCover;
    }

    public float getTranslationX() {
        return mTranslationX;
    }

    public float getTranslationY() {
        return mTranslationY;
    }

    public boolean insidePadding() {
        return mInsidePadding;
    }
}

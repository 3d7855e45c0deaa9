/*
 * Holds banner bitmaps and an interactive flag. Instances are created only through parse, which
 * converts each FREArray element to a bitmap. Fields are never reassigned, but getImages returns
 * the held array itself.
 */
package com.velvaren.ane.gallery.model;

import android.graphics.Bitmap;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREWrongThreadException;
import com.velvaren.ane.gallery.utils.FREObjectUtils;

/** The banner bitmaps shown in the vertical gallery's banner row. */
public class GalleryBannersData {
    private final Bitmap[] mImages;
    private final boolean mIsInteractive;

    private GalleryBannersData(Bitmap[] images, boolean isInteractive) {
        mImages = images;
        mIsInteractive = isInteractive;
    }

    /**
     * Null for a null or empty array. Zoom on pinch (allowsZoom, pinchOffset, maxAlphaOnPinch) is
     * not supported and those values are not kept.
     */
    public static GalleryBannersData parse(FREArray banners, boolean allowsZoom, boolean isInteractive, double pinchOffset, double maxAlphaOnPinch) throws FREWrongThreadException, FREInvalidObjectException {
        if (banners == null || banners.getLength() == 0) {
            return null;
        }
        // getLength returns a long, hence the cast, and the array gets one slot per banner.
        Bitmap[] images = new Bitmap[(int) banners.getLength()];
        for (int i = 0; i < images.length; i++) {
            // If a conversion throws, parse ends without returning, so no partial
            // GalleryBannersData is ever built.
            images[i] = FREObjectUtils.getBitmap(banners.getObjectAt(i));
        }
        return new GalleryBannersData(images, isInteractive);
    }

    public Bitmap[] getImages() {
        return mImages;
    }

    public boolean isInteractive() {
        return mIsInteractive;
    }
}

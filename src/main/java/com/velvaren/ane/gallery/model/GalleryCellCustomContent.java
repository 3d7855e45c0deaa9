/*
 * Builds a positioned button or image for a cell from an ActionScript object. It reads through
 * FREObjectUtils with the activity's resources, so bitmaps become drawables. fromFREObject is the
 * only code that fills the fields, and the getters only read them afterwards.
 */
package com.velvaren.ane.gallery.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.IGalleryController;
import com.velvaren.ane.gallery.utils.FREObjectUtils;

/**
 * A button or an image placed in a cell (or in the overlay window). Values between 0 and 1 are
 * fractions of the cell width, and 0.5 centres the content.
 */
public class GalleryCellCustomContent {
    private float mX;
    private float mY;
    private float mWidth;
    private float mHeight;
    private GallerySupplementaryButtonData mButton;
    private Drawable mImage;

    /** Null when the object gives neither a button nor an image. */
    public static GalleryCellCustomContent fromFREObject(FREObject o, IGalleryController controller) {
        // The resources come from the controller's activity and are passed on so the button's and
        // the image's bitmaps become drawables.
        Resources resources = controller.getExtensionContext().getActivity().getResources();
        GalleryCellCustomContent content = new GalleryCellCustomContent();
        content.mButton = GallerySupplementaryButtonData.fromFREObject(FREObjectUtils.getProperty(o, "button"), resources);
        content.mImage = FREObjectUtils.getDrawable(o, "image", resources);
        // When both are missing the result is null, so callers never get an empty content; one
        // content may still carry both a button and an image.
        if (content.mButton == null && content.mImage == null) {
            return null;
        }
        // Position and size are read only once the content is known to exist; a missing or
        // non-numeric value gives 0.
        content.mX = (float) FREObjectUtils.getDouble(o, "x", 0);
        content.mY = (float) FREObjectUtils.getDouble(o, "y", 0);
        content.mWidth = (float) FREObjectUtils.getDouble(o, "width", 0);
        content.mHeight = (float) FREObjectUtils.getDouble(o, "height", 0);
        return content;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public GallerySupplementaryButtonData getButton() {
        return mButton;
    }

    public Drawable getImage() {
        return mImage;
    }
}

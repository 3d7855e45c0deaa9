/*
 * Reads a button description from an ActionScript object into fixed values: text, padding, label
 * shadow, background, label colour and size, icon, alignment and an optional image overlay.
 * fromFREObject fills every field once through FREObjectUtils, so a missing or mistyped property
 * falls back to its default instead of failing. The getters only read the fields afterwards. The
 * nested Overlay is parsed the same way from the "overlay" property and is null when that property
 * is absent.
 */
package com.velvaren.ane.gallery.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.utils.FREObjectUtils;

/** A button of a header, a footer, a cell or the overlay window, read from an ActionScript object. */
public class GallerySupplementaryButtonData {
    private String mLabel;
    private String mIdentifier;
    private boolean mEnabled;
    private float mPaddingLeft;
    private float mPaddingRight;
    private boolean mHasLabelShadow;
    private int mLabelShadowColor;
    private float mLabelShadowAlpha;
    private float mLabelShadowRadius;
    private float mLabelShadowOffsetX;
    private float mLabelShadowOffsetY;
    private Drawable mBackground;
    private int mLabelColor;
    private float mFontSize;
    private float mHeightFactor;
    private boolean mLabelBold;
    private Drawable mIcon;
    private String mAlign;
    private Overlay mOverlay;

    /** Null for a null object. The label shadow is drawn when labelShadowColor is given. */
    public static GallerySupplementaryButtonData fromFREObject(FREObject o, Resources resources) {
        if (o == null) {
            return null;
        }
        GallerySupplementaryButtonData data = new GallerySupplementaryButtonData();
        data.mLabel = FREObjectUtils.getString(o, "label");
        data.mIdentifier = FREObjectUtils.getString(o, "identifier");
        // A button is enabled unless enabled is given as false.
        data.mEnabled = FREObjectUtils.getBoolean(o, "enabled", true);
        data.mPaddingLeft = (float) FREObjectUtils.getDouble(o, "paddingLeft", 0);
        data.mPaddingRight = (float) FREObjectUtils.getDouble(o, "paddingRight", 0);
        // The shadow flag depends only on whether the property can be read, while the colour below
        // falls back to 0 when it is missing, so hasLabelShadow must be checked before the colour
        // is used.
        data.mHasLabelShadow = FREObjectUtils.getProperty(o, "labelShadowColor") != null;
        data.mLabelShadowColor = (int) FREObjectUtils.getDouble(o, "labelShadowColor", 0);
        // Shadow alpha defaults to 1; the radius and both offsets default to 0.
        data.mLabelShadowAlpha = (float) FREObjectUtils.getDouble(o, "labelShadowAlpha", 1);
        data.mLabelShadowRadius = (float) FREObjectUtils.getDouble(o, "labelShadowRadius", 0);
        data.mLabelShadowOffsetX = (float) FREObjectUtils.getDouble(o, "labelShadowOffsetX", 0);
        data.mLabelShadowOffsetY = (float) FREObjectUtils.getDouble(o, "labelShadowOffsetY", 0);
        data.mBackground = FREObjectUtils.getDrawable(o, "background", resources);
        // The colour arrives as a Number and is cast to int; a missing labelColor gives -1.
        data.mLabelColor = (int) FREObjectUtils.getDouble(o, "labelColor", -1);
        // A missing font size gives 0 and a missing heightFactor gives 3.
        data.mFontSize = (float) FREObjectUtils.getDouble(o, "fontSize", 0);
        data.mHeightFactor = (float) FREObjectUtils.getDouble(o, "heightFactor", 3);
        data.mLabelBold = FREObjectUtils.getBoolean(o, "labelBold", false);
        data.mIcon = FREObjectUtils.getDrawable(o, "icon", resources);
        if (data.mIcon != null) {
            // The text button draws the icon with the bounds it has.
            data.mIcon.setBounds(0, 0, data.mIcon.getIntrinsicWidth(), data.mIcon.getIntrinsicHeight());
        }
        data.mAlign = FREObjectUtils.getString(o, "align");
        // getProperty gives null for a missing overlay, and Overlay.fromFREObject then returns
        // null, so getOverlay may return null.
        data.mOverlay = Overlay.fromFREObject(FREObjectUtils.getProperty(o, "overlay"), resources);
        return data;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public float getPaddingLeft() {
        return mPaddingLeft;
    }

    public float getPaddingRight() {
        return mPaddingRight;
    }

    public boolean hasLabelShadow() {
        return mHasLabelShadow;
    }

    public int getLabelShadowColor() {
        return mLabelShadowColor;
    }

    public float getLabelShadowAlpha() {
        return mLabelShadowAlpha;
    }

    public float getLabelShadowRadius() {
        return mLabelShadowRadius;
    }

    public float getLabelShadowOffsetX() {
        return mLabelShadowOffsetX;
    }

    public float getLabelShadowOffsetY() {
        return mLabelShadowOffsetY;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public int getLabelColor() {
        return mLabelColor;
    }

    public float getFontSize() {
        return mFontSize;
    }

    public float getHeightFactor() {
        return mHeightFactor;
    }

    public boolean isLabelBold() {
        return mLabelBold;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getAlign() {
        return mAlign;
    }

    public Overlay getOverlay() {
        return mOverlay;
    }

    /** An image drawn over the button: a bitmap, or the name of an image added to the controller. */
    public static class Overlay {
        /**
         * Holds either a Drawable or a String, or null when the image property is neither a
         * readable bitmap nor a string.
         */
        private Object mImage;
        private float mWidth;
        private float mHeight;
        private int[] mAlign;
        private float mMarginLeft;
        private float mMarginTop;
        private float mMarginRight;
        private float mMarginBottom;
        private float mImageScale;

        static Overlay fromFREObject(FREObject o, Resources resources) {
            if (o == null) {
                return null;
            }
            Overlay overlay = new Overlay();
            overlay.mImage = FREObjectUtils.getDrawable(o, "image", resources);
            // The bitmap is tried first; only when it cannot be read is the same property read as
            // a name.
            if (overlay.mImage == null) {
                overlay.mImage = FREObjectUtils.getString(o, "image");
            }
            overlay.mWidth = (float) FREObjectUtils.getDouble(o, "width", 0);
            overlay.mHeight = (float) FREObjectUtils.getDouble(o, "height", 0);
            // A non-array align passes null, which getArrayOfInt turns into null; an array with an
            // element that is not an int also gives null.
            int[] align = FREObjectUtils.getArrayOfInt(FREObjectUtils.getProperty(o, "align") instanceof FREArray a ? a : null);
            // Null is replaced by an empty array, so getAlign never returns null.
            overlay.mAlign = align != null ? align : new int[0];
            overlay.mMarginLeft = (float) FREObjectUtils.getDouble(o, "marginLeft", 0);
            overlay.mMarginTop = (float) FREObjectUtils.getDouble(o, "marginTop", 0);
            overlay.mMarginRight = (float) FREObjectUtils.getDouble(o, "marginRight", 0);
            overlay.mMarginBottom = (float) FREObjectUtils.getDouble(o, "marginBottom", 0);
            // The margins default to 0 and imageScale to 1.
            overlay.mImageScale = (float) FREObjectUtils.getDouble(o, "imageScale", 1);
            return overlay;
        }

        public Object getImage() {
            return mImage;
        }

        public float getWidth() {
            return mWidth;
        }

        public float getHeight() {
            return mHeight;
        }

        public int[] getAlign() {
            return mAlign;
        }

        public float getMarginLeft() {
            return mMarginLeft;
        }

        public float getMarginTop() {
            return mMarginTop;
        }

        public float getMarginRight() {
            return mMarginRight;
        }

        public float getMarginBottom() {
            return mMarginBottom;
        }

        public float getImageScale() {
            return mImageScale;
        }
    }
}

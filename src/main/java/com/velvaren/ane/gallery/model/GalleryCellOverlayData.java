/*
 * Parses one overlay entry from JSON into cell pixels. fromJSON fills every field once, and the
 * getters only read them afterwards.
 */
package com.velvaren.ane.gallery.model;

import com.velvaren.ane.gallery.IGalleryController;

import org.json.JSONException;
import org.json.JSONObject;

/** An image over a cell's image, placed in cell pixels. A height of 0 keeps the image's aspect. */
public class GalleryCellOverlayData {
    private String mSource;
    private float mX;
    private float mY;
    private float mWidth;
    private float mHeight;
    private float mBorderRadius;
    private boolean mRepeat;
    private boolean mIsTappable;

    /**
     * "source" is required; x, y, width and height are multiplied by scale. The controller is
     * not read.
     */
    public static GalleryCellOverlayData fromJSON(JSONObject json, IGalleryController controller, float scale) throws JSONException {
        GalleryCellOverlayData data = new GalleryCellOverlayData();
        // getString throws a JSONException when source is missing, so the whole parse fails rather
        // than giving an overlay without an image.
        data.mSource = json.getString("source");
        // Only position and size are multiplied by scale: with scale 2, an x of 10 becomes 20 and
        // a width of 50 becomes 100.
        data.mX = (float) json.optDouble("x", 0) * scale;
        data.mY = (float) json.optDouble("y", 0) * scale;
        data.mWidth = (float) json.optDouble("width", 0) * scale;
        data.mHeight = (float) json.optDouble("height", 0) * scale;
        // The border radius is not scaled; it and the two flags are taken as given and default to
        // 0, false and false.
        data.mBorderRadius = (float) json.optDouble("borderRadius", 0);
        data.mRepeat = json.optBoolean("repeat", false);
        data.mIsTappable = json.optBoolean("isTappable", false);
        return data;
    }

    public String getSource() {
        return mSource;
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

    public float getBorderRadius() {
        return mBorderRadius;
    }

    public boolean repeat() {
        return mRepeat;
    }

    public boolean getIsTappable() {
        return mIsTappable;
    }
}

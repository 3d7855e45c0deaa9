/*
 * The contract the gallery's views and FRE functions use to reach a controller, whichever kind the
 * context holds. It extends the click and touch listener interfaces, so a controller can be set
 * directly as the listener on cells and buttons, as HorizontalGalleryController does with onClick.
 * Its members fall into visibility and fades, frame and padding, data and the images cells draw,
 * the metrics views read while laying out cells, and services: events to AIR, Glide image requests
 * for items, and dispose.
 */
package com.velvaren.ane.gallery;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.bumptech.glide.RequestBuilder;
import com.velvaren.ane.gallery.model.GalleryBackgroundImageData;
import com.velvaren.ane.gallery.model.GalleryBannersData;
import com.velvaren.ane.gallery.model.GalleryItemData;

import org.json.JSONException;

/** What the gallery's views and the extension's functions use of a gallery controller. */
public interface IGalleryController extends View.OnClickListener, View.OnTouchListener {
    void invalidate();

    void show();

    void hide();

    void fadeIn(double duration);

    void fadeOut(double duration);

    void setScrollPositionY(int value);

    int getScrollPositionY();

    void setX(float x);

    void setY(float y);

    void setWidth(float width);

    void setHeight(float height);

    void setViewFrame(float x, float y, float width, float height);

    void setPadding(int top, int left, int bottom, int right);

    void setBackgroundColor(int color);

    void setCoverOverlayVisible(boolean isVisible);

    /**
     * An implementation may throw JSONException on malformed item JSON, as the horizontal
     * controller does when a section's items don't parse.
     */
    void setData(FREObject data) throws JSONException;

    void setCellImagePlaceholder(Bitmap value);

    BitmapDrawable getCellImagePlaceholder();

    void addCellImageOverlay(Drawable overlay, String name);

    void addCellImageBackground(GalleryBackgroundImageData backgroundImageData);

    void setColumnsPhone(int value);

    void setColumnsTablet(int value);

    int getLabelFontSize();

    int getLabelColor();

    boolean isLabelBold();

    boolean hasLabels();

    void setLabelsInsideCells(boolean value);

    boolean getLabelsInsideCells();

    int getCellHorizontalGap();

    void setCellHorizontalGap(int value);

    int getCellVerticalGap();

    int getPaddingLeft();

    int getPaddingRight();

    int getPaddingTop();

    int getPaddingBottom();

    int getCellWidth();

    int getCellImageHeight();

    void setCellImageRatio(float value);

    void setCellImagePadding(float value);

    float getCellImagePadding();

    int getCellHeight();

    int getCellHeight(boolean showLabel);

    int getCellHeight(boolean showLabel, float spacing);

    int getLabelAreaHeight();

    float getImageRatio();

    int getFrameWidth();

    void setLabelTextFormat(String fontName, int fontSize, int color, boolean bold);

    ObjectAnimator getFadeAnimation(Object target, float from, float to, double duration);

    /**
     * Adds a delay before the fade to the five-argument form, with the same target and alpha
     * range.
     */
    ObjectAnimator getFadeAnimation(Object target, float from, float to, double duration, double delay);

    /**
     * Looks up a background by name, such as the "paper" entry the examples add and name in an
     * item's backgrounds.
     */
    Drawable getBackground(String name);

    Drawable getOverlay(String name);

    GalleryBannersData getBanners();

    FREContext getExtensionContext();

    ViewGroup getRootView();

    /**
     * Returns a Glide request builder for the item's bitmap, which the caller finishes by giving
     * it a target.
     */
    RequestBuilder<Bitmap> getImageRequest(GalleryItemData itemData);

    /**
     * The code and level become one status event. The horizontal controller sends "itemClick" with
     * "section,index", and AirHost reads events as code, level pairs.
     */
    void dispatchEvent(String code, String level);

    int convertToDp(int dpPixels);

    /**
     * Declares the checked FRE exceptions. NativeGalleryExtensionContext.dispose catches any of
     * them, prints it and still clears its controller.
     */
    void dispose() throws FREASErrorException, FREInvalidObjectException, FREWrongThreadException,
            FRENoSuchNameException, FRETypeMismatchException;
}

/*
 * Turns an AIR array of custom content into the layer's children. Each update drops every child,
 * parses the items through the controller, and adds a button or an image for each item that
 * parses. Only then does it attach or detach the layer. The controller is shared with the parser
 * and the buttons, and it supplies the root view.
 */
package com.velvaren.ane.gallery.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.NativeGalleryController;
import com.velvaren.ane.gallery.model.GalleryCellCustomContent;
import com.velvaren.ane.gallery.utils.FREObjectUtils;

/**
 * A layer over the gallery holding buttons and images, given like custom cell content and placed
 * at their x and y in pixels. It is on the window's root view only while it has views.
 */
@SuppressLint("ViewConstructor")
public class GalleryOverlayView extends RelativeLayout {
    private final NativeGalleryController mController;

    public GalleryOverlayView(Context context, NativeGalleryController controller) {
        super(context);
        mController = controller;
        // Children are moved by setX and setY, so they can sit outside the layer's own bounds;
        // turning off clipping keeps them drawn there.
        setClipChildren(false);
    }

    /**
     * Replaces the views with the content's; null or empty content empties the layer and removes it.
     * screenId is not read.
     */
    public void update(long screenId, FREArray content) {
        removeAllViews();
        FREObject[] items = FREObjectUtils.getArray(content);
        if (items != null) {
            float density = getContext().getResources().getDisplayMetrics().density;
            for (FREObject item : items) {
                // An item that parses to null adds no view and is not counted in the child numbers
                // handed to buttons.
                GalleryCellCustomContent c = GalleryCellCustomContent.fromFREObject(item, mController);
                if (c != null) {
                    addContentView(c, density);
                }
            }
        }

        // Runs after the rebuild so the choice sees the new child count; an array whose items all
        // parse to null leaves the layer detached.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null && !hasViews()) {
            parent.removeView(this);
        } else if (parent == null && hasViews()) {
            mController.getRootView().addView(this);
        }
    }

    public boolean hasViews() {
        return getChildCount() > 0;
    }

    private void addContentView(GalleryCellCustomContent content, float density) {
        View view;
        LayoutParams params;
        if (content.getButton() != null) {
            // The last argument is the child's 1-based position when added, e.g. 3 for the third
            // item that parses.
            view = IdentifiedButton.fromData(content.getButton(), density, mController, getChildCount() + 1);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            ImageView image = new ImageView(getContext());
            image.setImageDrawable(content.getImage());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            view = image;
            // A width or height above zero is cut to whole pixels, e.g. 100.0 gives 100; zero or
            // less wraps the drawable.
            params = new LayoutParams(content.getWidth() > 0 ? (int) content.getWidth() : LayoutParams.WRAP_CONTENT,
                    content.getHeight() > 0 ? (int) content.getHeight() : LayoutParams.WRAP_CONTENT);
        }
        view.setX(content.getX());
        view.setY(content.getY());
        addView(view, params);
    }
}

/*
 * Builds and recycles one gallery cell: a main image sized to the cell minus the controller's
 * image padding, an optional label, and layers of background, overlay and custom content views
 * around it. The controller supplies padding, label styling, drawables, the shared cell height, dp
 * conversion, fade animation and event dispatch. Each add or update method first removes the views
 * it placed the previous time, which it tracks in its own list, so the cell can be refilled for
 * another item. update clears all three groups at once. Sources starting with http or / are loaded
 * with Glide, and other sources use a drawable taken from the controller.
 */
package com.velvaren.ane.gallery.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.velvaren.ane.gallery.IGalleryController;
import com.velvaren.ane.gallery.model.GalleryCellBackgroundData;
import com.velvaren.ane.gallery.model.GalleryCellCustomContent;
import com.velvaren.ane.gallery.model.GalleryCellOverlayData;
import com.velvaren.ane.gallery.model.GallerySupplementaryButtonData;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is silenced because the only constructor needs the controller and cell sizes, so
 * the view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class GalleryCellView extends RelativeLayout {
    /**
     * Shared by every cell, so each overlay load gets a fresh key in mListenerToImageView.
     */
    private static int sListenerCounter;
    private IGalleryController mController;
    /**
     * Views added by updateCustomContent, kept so that removeCustomContents can detach them on the
     * next refill; null until first used.
     */
    private List<View> mCustomContents;

    /**
     * Item position, -1 until setIndex is called; it is sent with overlay tap events.
     */
    private int mIndex = -1;
    private int mSection = -1;
    private ImageView mImageView;
    private TextView mLabel;
    private int mCellWidth;
    private int mCellHeight;
    /**
     * Maps a listener id to the overlay view its Glide load will resize. Entries are removed when
     * the load fails, or when it succeeds while the view is still attached.
     */
    private SparseArray<ImageView> mListenerToImageView;
    private boolean mHasLabels;
    /**
     * Filled by addBackgrounds, and emptied by reuseImageViews before each refill.
     */
    private List<ImageView> mBackgrounds;
    private List<ImageView> mOverlays;

    /**
     * cellWidth and cellHeight are the pixel size of the whole cell. hasLabels decides once
     * whether a label TextView exists; when it is false, setLabel and showLabel do nothing.
     */
    public GalleryCellView(Context context, IGalleryController controller, int cellWidth, int cellHeight, boolean hasLabels) {
        super(context);

        mController = controller;
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mListenerToImageView = new SparseArray<>();
        mHasLabels = hasLabels;

        // Lets overlays and the enlarged tap wrapper draw beyond the cell bounds instead of being
        // cut off.
        setClipChildren(false);
        init();
    }

    private void init() {
        mImageView = new ImageView(getContext());
        mImageView.setId(1); // Referenced by the label layout rules
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Padding is truncated to whole pixels. With padding 4 on a 100x120 cell, the image is
        // 92x112 at (4, 4).
        int imagePadding = (int) mController.getCellImagePadding();

        // setX moves the view by translation, not by layout, which is why getLabelLayoutParams
        // adds imagePadding to the label's left margin itself.
        if (imagePadding > 0) {
            mImageView.setX(imagePadding);
            mImageView.setY(imagePadding);
        }

        mImageView.setLayoutParams(new RelativeLayout.LayoutParams(mCellWidth - imagePadding * 2, mCellHeight - imagePadding * 2));
        mImageView.setAdjustViewBounds(false);

        addView(mImageView);

        // Add a label if the cells have labels
        if (mHasLabels) {
            RelativeLayout.LayoutParams labelLayoutParams = getLabelLayoutParams(imagePadding);

            // Initialize text view for label
            mLabel = new TextView(getContext());

            // The shadow radius of 0.5dp and offset of 1dp are scaled by density, in a translucent
            // black, so that labels drawn over the image stay readable.
            if (mController.getLabelsInsideCells()) {
                float density = getContext().getResources().getDisplayMetrics().density;
                // Apply slight shadow
                mLabel.setShadowLayer(density * 0.5f, density * 1.f, density * 1.f, Color.parseColor("#7D000000"));
            }

            // Set label text size
            int labelTextSize = 16;

            // A font size of 0 or below keeps 16sp. getLabelLayoutParams repeats the same
            // fallback, so the label spacing matches the text size.
            if (mController.getLabelFontSize() > 0) {
                labelTextSize = mController.getLabelFontSize();
            }
            mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize);

            // Set label color
            if (mController.getLabelColor() > 0) {
                // Only values above zero are applied, so zero keeps the TextView default colour.
                // The hex string is zero padded, so 0x0000FF gives "#0000ff".
                String color = String.format("#%06x", mController.getLabelColor());
                mLabel.setTextColor(Color.parseColor(color));
            }

            // Set label as bold if user requested so
            if (mController.isLabelBold()) {
                mLabel.setTypeface(null, Typeface.BOLD);
            }

            // setTextAlignment exists only from API 17, so older devices keep the default
            // alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mLabel.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            }

            addView(mLabel, labelLayoutParams);
        }
    }

    /**
     * Clears backgrounds, overlays and custom contents in every case, then shows or hides the
     * image and label. A hidden cell's image is shrunk to 1x1 px. update(true) does not restore
     * that size; updateImageSize sets it again.
     */
    public void update(boolean isVisible) {
        mImageView.setVisibility(isVisible ? VISIBLE : GONE);

        showLabel(isVisible);
        reuseImageViews(mBackgrounds);
        reuseImageViews(mOverlays);
        removeCustomContents();

        if (!isVisible) {
            mImageView.setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
        }
    }

    /**
     * Recomputes the image and label layout from a new cell size, using the same padding rule as
     * init. When labels sit below the image, the label's top margin depends on the new height.
     */
    public void updateImageSize(int width, int height) {
        mCellWidth = width;
        mCellHeight = height;

        int imagePadding = (int) mController.getCellImagePadding();
        mImageView.setLayoutParams(new RelativeLayout.LayoutParams(mCellWidth - imagePadding * 2, mCellHeight - imagePadding * 2));

        if (mHasLabels) {
            RelativeLayout.LayoutParams labelLayoutParams = getLabelLayoutParams(imagePadding);

            mLabel.setLayoutParams(labelLayoutParams);
        }
    }

    public void showLabel(boolean isVisible) {
        if (mLabel != null) {
            mLabel.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * Replaces all previous backgrounds. The list is walked from last to first and each view is
     * inserted at child index 0. For [A, B] the children end as A, B, then the main image, so the
     * first entry is lowest and all backgrounds stay behind the image.
     */
    public void addBackgrounds(List<GalleryCellBackgroundData> backgrounds) {
        reuseImageViews(mBackgrounds);

        if (backgrounds == null)
            return;

        mBackgrounds = initializeImageViewList(mBackgrounds);

        for (int i = backgrounds.size() - 1; i >= 0; i--) {
            GalleryCellBackgroundData background = backgrounds.get(i);
            String url = background.getSource();
            // Backgrounds use no radius and no tiling. A null result, which comes from a missing
            // controller drawable for a non-remote source, skips the entry.
            ImageView imageView = setImageView(url, mController.getBackground(url), 0.f, false, null);

            if (imageView != null) {
                // Translations are applied only together with a non-zero rotation, and a zero
                // translation leaves the position unchanged.
                if (background.getRotation() != 0) {
                    imageView.setRotation(background.getRotation());

                    if (background.getTranslationX() != 0) imageView.setX(background.getTranslationX());
                    if (background.getTranslationY() != 0) imageView.setY(background.getTranslationY());
                }

                mBackgrounds.add(imageView);

                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setClickable(false);

                // Full-cover backgrounds take their height from the controller rather than from
                // this cell.
                RelativeLayout.LayoutParams backgroundLayoutParams = getBackgroundLayoutParams(background.isFullCover(), background.insidePadding());
                int imagePadding = (int) mController.getCellImagePadding();

                // The padding adds to any translation set above: a background translated to (10,
                // 0) with padding 4 lands at (14, 4), and one without rotation lands at (4, 4).
                if (background.insidePadding()) {
                    imageView.setX(imageView.getX() + imagePadding);
                    imageView.setY(imageView.getY() + imagePadding);
                }

                addView(imageView, 0, backgroundLayoutParams);
            }
        }
    }

    /**
     * Replaces all overlays, and adds each one without fading.
     */
    public void addOverlays(List<GalleryCellOverlayData> overlays) {
        reuseImageViews(mOverlays);

        if (overlays == null)
            return;

        // Create new list if necessary
        mOverlays = initializeImageViewList(mOverlays);

        for (GalleryCellOverlayData overlay : overlays) {
            addOverlay(overlay, 0);
        }
    }

    /**
     * Adds one overlay on top of the existing ones without clearing them, and passes fadeDuration
     * to the controller's fade animation.
     */
    public void fadeInOverlay(final GalleryCellOverlayData overlay, double fadeDuration) {
        mOverlays = initializeImageViewList(mOverlays);
        addOverlay(overlay, fadeDuration);
    }

    /**
     * Null text shows as empty. The boldness given here overrides the isLabelBold style set in
     * init.
     */
    public void setLabel(String text, boolean isBold) {
        if (mLabel != null) {
            if (text == null) text = "";

            mLabel.setTypeface(null, isBold ? Typeface.BOLD : Typeface.NORMAL);
            mLabel.setText(text);
        }
    }

    public void updateCustomContent(List<GalleryCellCustomContent> customContents) {
        // Keeping reference to views so that they can be removed when they are not needed anymore
        removeCustomContents();

        if (customContents == null)
            return;

        // Created once and reused; removeCustomContents above has already emptied it.
        if (mCustomContents == null) {
            mCustomContents = new ArrayList<>();
        }

        // Loop through contents and build view out of it
        for (GalleryCellCustomContent content : customContents) {
            addCustomContentView(content);
        }
    }

    public ImageView getImageView() {
        return this.mImageView;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getSection() {
        return mSection;
    }

    public void setSection(int section) {
        mSection = section;
    }

    /**
     * Builds one overlay view, sizes and positions it, and inserts it below the label. A height of
     * 0 means the height follows the image's aspect ratio at the overlay's width. Overlays wider
     * than the cell, or tappable ones, are wrapped in a FrameLayout, and only the tappable wrapper
     * takes clicks.
     */
    private void addOverlay(final GalleryCellOverlayData overlay, final double fadeDuration) {
        final String source = overlay.getSource();
        final float height = overlay.getHeight();
        final boolean resizeToNaturalHeight = height == 0;

        Drawable overlayDrawable = mController.getOverlay(source);
        // Each call takes a new id, even when no listener is built, to link the Glide callback to
        // the view it resizes.
        final int listenerId = sListenerCounter++;

        // Resize overlay to its natural height after the image is loaded
        RequestListener<Bitmap> listener = resizeToNaturalHeight && (source.startsWith("http") || source.startsWith("/")) ? new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Drops the mapping. Returning false lets Glide handle the failure as usual.
                mListenerToImageView.remove(listenerId);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                ImageView overlayView = mListenerToImageView.get(listenerId);

                // return if imageView has been removed from the view hierarchy
                if (overlayView == null || overlayView.getParent() == null)
                    return false;

                mListenerToImageView.remove(listenerId);

                // A 200x100 bitmap on an overlay 80 wide gives a ratio of 0.5 and a height of 40.
                float scaleRatio = (float) resource.getHeight() / resource.getWidth();
                // Tappable and wide overlays sit in a FrameLayout, so only the base type is read.
                ViewGroup.LayoutParams layoutParams = overlayView.getLayoutParams();
                layoutParams.height = (int) (overlay.getWidth() * scaleRatio);

                // reset overlays widget height
                overlayView.setLayoutParams(layoutParams);

                return false;
            }
        } : null;
        // For http or / sources, the controller drawable, border radius and repeat flag play no
        // part; the view comes from loadImageFile.
        ImageView imageView = setImageView(source, overlayDrawable, overlay.getBorderRadius(), overlay.repeat(), listener);

        if (imageView == null) {
            return;
        }

        if (listener != null) {
            // save imageView to make it available to listener
            mListenerToImageView.put(listenerId, imageView);
        }

        // get natural height of the overlay bitmap
        float finalHeight = height;

        // Without a BitmapDrawable from the controller, the overlay starts 1 px tall until the
        // listener, if any, sets the real height. With one, a 50x25 bitmap on width 120 gets a
        // height of 60 at once.
        if (resizeToNaturalHeight) {
            if (overlayDrawable instanceof BitmapDrawable) {
                Bitmap bitmapImage = ((BitmapDrawable) overlayDrawable).getBitmap();
                float scaleRatio = (float) bitmapImage.getHeight() / bitmapImage.getWidth();
                finalHeight = overlay.getWidth() * scaleRatio;
            } else {
                finalHeight = 1;
            }
        }

        imageView.setX(overlay.getX());
        imageView.setY(overlay.getY());
        imageView.setLayoutParams(new RelativeLayout.LayoutParams((int) overlay.getWidth(), (int) finalHeight));
        // Touches on the image itself are not taken. Taps reach the controller only through the
        // tappable wrapper below.
        imageView.setEnabled(false);
        imageView.setClickable(false);

        // Called only for a positive duration, with 0 and 1 as the start and end values; the
        // return value is not kept.
        if (fadeDuration > 0) {
            mController.getFadeAnimation(imageView, 0, 1, fadeDuration);
        }

        // Overlays go just below the label so the text stays on top. Without a label, they are
        // appended above all other children.
        int overlayIndexInView = getChildCount();

        // Insert overlay below the label if there is one
        if (mLabel != null) overlayIndexInView = indexOfChild(mLabel);

        // If overlay is wider than cell being added then place it in a FrameLayout
        if (overlay.getWidth() > mCellWidth) {
            // The WRAP_CONTENT wrapper lets the full overlay width be measured, while the
            // overlay's x and y translation stays on the image inside it. This branch returns
            // before the tappable check, so a wide overlay takes no taps.
            FrameLayout placeholder = new FrameLayout(getContext());

            imageView.setLayoutParams(new FrameLayout.LayoutParams((int) overlay.getWidth(), (int) finalHeight));
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            placeholder.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            placeholder.addView(imageView);
            mOverlays.add(imageView);
            addView(placeholder, overlayIndexInView);

            return;
        }

        // Tracked through the image itself; reuseImageViews reaches any wrapper through the
        // image's parent.
        mOverlays.add(imageView);

        // If overlay is tappable lets wrap it into FrameLayout to increase area for tapping
        if (overlay.getIsTappable()) {
            // The position moves to the wrapper, which is shifted up and left by the padding from
            // convertToDp(8). The image therefore stays at the overlay's x and y while the tap
            // area grows by the padding on each side. For example, x 20 with padding 8 puts the
            // wrapper at 12 and the image at 20.
            imageView.setX(0);
            imageView.setY(0);
            imageView.setLayoutParams(new FrameLayout.LayoutParams((int) overlay.getWidth(), (int) finalHeight));

            int padding = mController.convertToDp(8);
            FrameLayout placeholder = new FrameLayout(getContext());
            placeholder.setX(overlay.getX() - padding);
            placeholder.setY(overlay.getY() - padding);
            placeholder.setClickable(true);
            placeholder.setPadding(padding, padding, padding, padding);
            placeholder.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            placeholder.addView(imageView);
            addView(placeholder, overlayIndexInView);

            placeholder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The payload is the cell index and the overlay source joined by a comma, such
                    // as "3,star.png"; the index is -1 if it was never set.
                    mController.dispatchEvent("overlayTap", String.format("%d,%s", mIndex, source));
                }
            });
        } else {
            addView(imageView, overlayIndexInView);
        }
    }

    /**
     * Starts an asynchronous Glide bitmap load into a new ImageView and returns the view at once.
     * A transparent placeholder shows until the bitmap arrives, and dontTransform keeps Glide from
     * cropping or fitting it.
     */
    private ImageView loadImageFile(String source, RequestListener<Bitmap> listener) {
        ImageView imageView = new ImageView(getContext());

        Glide.with(getContext())
                .asBitmap()
                .apply(new RequestOptions()
                        .placeholder(new ColorDrawable(Color.TRANSPARENT))
                        .dontTransform())
                .load(source)
                .listener(listener)
                .into(imageView);

        return imageView;
    }

    /**
     * Builds a button or an image from one content entry; the button wins when both are set. An
     * entry with neither adds nothing.
     */
    private void addCustomContentView(GalleryCellCustomContent content) {
        View customView = null;
        RelativeLayout.LayoutParams layoutParams = null;
        GallerySupplementaryButtonData buttonData = content.getButton();

        // If button is provided
        if (buttonData != null) {
            float density = getContext().getResources().getDisplayMetrics().density;
            customView = IdentifiedButton.fromData(content.getButton(), density, mController, 133);
            layoutParams = layoutCustomView(customView, content, true);

            // The button height is three times its font size in sp, or 48sp when no size is set.
            // Font size 14 gives 42sp, converted with the activity's display metrics. The width
            // wraps the text because layoutCustomView skipped sizing.
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, content.getButton().getFontSize() > 0 ? content.getButton().getFontSize() * 3 : 48.0F, mController.getExtensionContext().getActivity().getResources().getDisplayMetrics());
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else if (content.getImage() != null) {
            ImageView imageView = new ImageView(getContext());

            customView = imageView;
            imageView.setImageDrawable(content.getImage());

            layoutParams = layoutCustomView(customView, content, false);

            float contentHeight = content.getHeight();

            // If width is provided but height it's 0 than calculate it from image dimensions
            if (layoutParams.width > 0 && contentHeight == 0) {
                if (imageView.getDrawable() instanceof BitmapDrawable) {
                    Bitmap bitmapImage = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    // Width 60 on a 30x20 bitmap gives a height of 40. Other drawable types keep a
                    // height of 0.
                    float scaleRatio = (float) bitmapImage.getHeight() / bitmapImage.getWidth();
                    layoutParams.height = (int) (layoutParams.width * scaleRatio);
                }
            }
        }

        // Skip adding view if there is nothing to add
        if (customView == null) {
            return;
        }

        // mCustomContents is non-null here, because updateCustomContent creates it before calling
        // this.
        addView(customView, layoutParams);
        mCustomContents.add(customView);
    }

    /**
     * Returns params starting at 0x0. With ignoreSize set, the caller fills in the size itself.
     */
    private RelativeLayout.LayoutParams layoutCustomView(View customView, GalleryCellCustomContent content, boolean ignoreSize) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);

        // Position content within cell
        setCustomViewPosition(customView, content, layoutParams, "x");
        setCustomViewPosition(customView, content, layoutParams, "y");

        // Adjust dimensions if needed
        if (!ignoreSize) {
            setCustomViewSize(customView, content, layoutParams, "x");
            setCustomViewSize(customView, content, layoutParams, "y");
        }

        return layoutParams;
    }

    /**
     * Values strictly between 0 and 1 are fractions of the padded image area, and other values are
     * absolute; the padding is then added in both cases. With cell width 200 and padding 10, x
     * 0.25 gives 0.25*180+10 = 55, and x 30 gives 40. A value within 0.0001 of 0.5 or -0.5 uses a
     * centring rule instead.
     */
    private void setCustomViewPosition(View customView, GalleryCellCustomContent content, RelativeLayout.LayoutParams layoutParams, String axis) {
        // Obtain values needed for measurement and calculation
        boolean isXAxis = axis.equals("x");
        float position = isXAxis ? content.getX() : content.getY();

        // If position equals '0.5' then the content is centered in the parent
        if (isOneHalf(position)) {
            layoutParams.addRule(isXAxis ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.CENTER_VERTICAL);
        } else {
            // Handle position delta being in percentages or device DP
            if (position > 0 && position < 1) {
                position *= (isXAxis ? mCellWidth : mCellHeight) - (mController.getCellImagePadding() * 2);
            }

            // Make sure content placement respects padding for the cell image
            position += mController.getCellImagePadding();

            // Set position directly on view
            if (isXAxis) {
                customView.setX(position);
            } else {
                customView.setY(position);
            }
        }
    }

    /**
     * Unlike position, 1 counts as a fraction here, so a width of 1 fills the padded image width.
     * Height 0.5 on cell height 120 with padding 10 gives 50. Zero stays zero, and values above 1
     * are used as given, truncated to int.
     */
    private void setCustomViewSize(View customView, GalleryCellCustomContent content, RelativeLayout.LayoutParams layoutParams, String axis) {
        // Obtain values needed for measurement and calculation
        boolean isXAxis = axis.equals("x");
        float dimension = isXAxis ? content.getWidth() : content.getHeight();

        // Handle dimensions being in percentages or device DP
        if (dimension > 0 && dimension <= 1) {
            dimension *= (isXAxis ? mCellWidth : mCellHeight) - (mController.getCellImagePadding() * 2);
        }

        // Set size on the layout params
        if (isXAxis) {
            layoutParams.width = (int) dimension;
        } else {
            layoutParams.height = (int) dimension;
        }
    }

    /**
     * Detaches views from the previous updateCustomContent, and does nothing before the first one.
     */
    private void removeCustomContents() {
        if (mCustomContents != null) {
            // remove any content added from previous layout
            for (View content : mCustomContents) {
                removeView(content);
            }

            mCustomContents.clear();
        }
    }

    /**
     * Detaches each tracked view and empties the list for refilling. A view inside a FrameLayout
     * first has that wrapper removed from this cell, then is removed from the wrapper itself, so
     * neither stays attached.
     */
    private void reuseImageViews(List<ImageView> imageViews) {
        // Clean up previously used image views
        if (imageViews != null) {
            for (ImageView imageView : imageViews) {
                // If image views were wrapped in FrameLayouts, remove the wrapper as well
                if (imageView.getParent() instanceof FrameLayout) {
                    removeView((FrameLayout) imageView.getParent());
                }

                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }

            imageViews.clear();
        }
    }

    /**
     * Keeps an existing list, so each field holds one instance across refills.
     */
    private List<ImageView> initializeImageViewList(List<ImageView> collection) {
        return collection == null ? new ArrayList<ImageView>() : collection;
    }

    /**
     * Inside mode aligns the label to the left and bottom edges of the image (view id 1), 12dp
     * plus the padding in from the left, and lowered 4dp by a negative bottom margin. Below mode
     * centres the label horizontally and pushes it down from the top by the cell height plus
     * convertToDp of half of (font size + 20), with integer division: size 16 gives 18 and size 15
     * gives 17.
     */
    private RelativeLayout.LayoutParams getLabelLayoutParams(int imagePadding) {
        RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int labelTextSize = mController.getLabelFontSize() > 0 ? mController.getLabelFontSize() : 16;
        int marginLeft = 0;
        int marginTop = 0;
        int marginRight = 0;
        int marginBottom = 0;

        // Labels are either placed inside the image as an overlay or below it
        if (mController.getLabelsInsideCells()) {
            labelLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
            labelLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);

            marginLeft = imagePadding + mController.convertToDp(12);
            marginBottom = -mController.convertToDp(4);
        } else {
            labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            labelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            marginTop = mCellHeight + mController.convertToDp((labelTextSize + 20) / 2);
        }

        labelLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        return labelLayoutParams;
    }

    /**
     * Width always comes from this cell, and full cover takes the height from the controller.
     * Inside padding subtracts twice the padding from both: 100x120 with padding 4 gives 92x112.
     */
    private RelativeLayout.LayoutParams getBackgroundLayoutParams(boolean isFullCover, boolean insidePadding) {
        int width = mCellWidth;
        int height = isFullCover ? mController.getCellHeight() : mCellHeight;

        if (insidePadding) {
            width = (int) (width - mController.getCellImagePadding() * 2);
            height = (int) (height - mController.getCellImagePadding() * 2);
        }

        return new RelativeLayout.LayoutParams(width, height);
    }

    /**
     * Sources starting with http or / load through Glide and ignore the other arguments. Otherwise
     * the given drawable is used, and a null drawable returns null. A RoundedImageView is chosen
     * whenever a radius or tiling is set, because both casts below rely on it.
     */
    private ImageView setImageView(String imagePath, Drawable drawable, float borderRadiusFactor, boolean isRepeated, RequestListener<Bitmap> listener) {
        ImageView imageView;

        if (imagePath.startsWith("http") || imagePath.startsWith("/")) {
            return loadImageFile(imagePath, listener);
        }

        if (drawable == null) return null;

        if (borderRadiusFactor > 0 || isRepeated) {
            imageView = new RoundedImageView(getContext());
        } else {
            imageView = new ImageView(getContext());
        }

        if (drawable instanceof NinePatchDrawable) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        if (borderRadiusFactor > 0) {
            // The radius is a fraction of the drawable's minimum height: factor 0.5 on a 40 px
            // drawable gives 20.
            float overlayRadius = drawable.getMinimumHeight() * borderRadiusFactor;
            ((RoundedImageView) imageView).setCornerRadius(overlayRadius);
        }

        // The drawable is repeated along both axes instead of stretched once.
        if (isRepeated) {
            ((RoundedImageView) imageView).setTileModeX(Shader.TileMode.REPEAT);
            ((RoundedImageView) imageView).setTileModeY(Shader.TileMode.REPEAT);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        imageView.setImageDrawable(drawable);

        return imageView;
    }

    /**
     * The 0.0001 tolerance absorbs float rounding. The absolute value is tested, so -0.5 also
     * centres.
     */
    private Boolean isOneHalf(float value) {
        float absValue = Math.abs(value);

        return absValue > 0.4999F && absValue < 0.5001F;
    }
}

/*
 * Base for a native grid gallery: it holds the RecyclerView, a cover view laid over it, and the
 * layout and label settings that subclasses use to size and fill cells. show and hide add or
 * remove the RecyclerView from the activity's root decor view, and a scroll position set while
 * hidden is kept until the next hidden-to-shown change. Cell sizes come from the frame width,
 * paddings, gaps and a column count chosen by a screen-diagonal check in the constructor. Item
 * JSON is turned into background and overlay lists, and taps or button touches go to the extension
 * context as status events. Many methods use mRecyclerView without a null check, so it must be set
 * before they run.
 */
package com.velvaren.ane.gallery;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velvaren.ane.gallery.model.GalleryBackgroundImageData;
import com.velvaren.ane.gallery.model.GalleryBannersData;
import com.velvaren.ane.gallery.model.GalleryCellBackgroundData;
import com.velvaren.ane.gallery.model.GalleryCellOverlayData;
import com.velvaren.ane.gallery.model.GalleryItemData;
import com.velvaren.ane.gallery.model.VerticalSpaceItemDecoration;
import com.velvaren.ane.gallery.views.IIdentifiedButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends OnScrollListener so an instance can be added as the RecyclerView's scroll listener, and
 * also acts as the click and touch listener for the views it manages.
 */
public abstract class BaseGalleryController extends RecyclerView.OnScrollListener implements IGalleryController {
	protected NativeGalleryExtensionContext mExtContext;
	protected Context mAppContext;

	protected boolean mDisposed;
	protected boolean mIsViewVisible;
	protected RecyclerView mRecyclerView;
	protected String mImageField;
	protected String mLabelField;
	protected String mOverlaysField;
	protected String mBackgroundsField;
	protected boolean mHasLabels;
	/**
	 * An adapter item position, not pixels; -1 means nothing is pending.
	 */
	protected int mPendingScrollPositionY;
	protected int mColumnsPhone;
	protected int mColumnsTablet;
	/**
	 * Set once in the constructor by determineDeviceType and used by getNumColumns.
	 */
	protected boolean mIsTablet;
	protected int mPaddingTop;
	protected int mPaddingBottom;
	protected int mPaddingRight;
	protected int mPaddingLeft;
	protected int mHorizontalGap;
	protected float mCellImageRatio;
	/**
	 * Holds either an absolute value or a value computed from a fraction of the cell width; see
	 * setCellImagePadding.
	 */
	protected float mCellImagePadding;
	protected String mLabelFontName;
	protected int mLabelFontSize;
	protected int mLabelColor;
	protected boolean mLabelBold;
	protected boolean mLabelsInsideCells;
	protected BitmapDrawable mPlaceholderDrawable;
	/**
	 * Owned by this controller: it is recycled when replaced by setCellImagePadding's sibling
	 * setter setCellImagePlaceholder.
	 */
	protected Bitmap mPlaceholder;
	protected Map<String, Drawable> mOverlays;
	protected Map<String, GalleryBackgroundImageData> mBackgrounds;
	protected View mCoverOverlay;
	/**
	 * fade clears this before adding, so it holds at most one running fade animator.
	 */
	protected List<ObjectAnimator> mAnimations;
    protected int mVerticalGap;
    /**
     * Kept so the previous decoration can be removed before a new gap is applied.
     */
    protected VerticalSpaceItemDecoration mVerticalSpaceItemDecor;

	public BaseGalleryController(NativeGalleryExtensionContext extensionContext) {
		mExtContext = extensionContext;
        // The extension context must already have an activity here, since both the application
        // context and the display metrics come from it.
        mAppContext = mExtContext.getActivity().getApplicationContext();
		mImageField = "image";
		mLabelField = "label";
		mOverlaysField = "stickers";
        mBackgroundsField = "backgrounds";
		mPendingScrollPositionY = -1;
		mColumnsPhone = 2;
		mColumnsTablet = 3;
		mPaddingTop = 0;
		mPaddingBottom = 0;
		mPaddingRight = 0;
		mPaddingLeft = 0;
		mHorizontalGap = 0;
		mCellImageRatio = 1;
		mLabelFontName = null;
		mLabelFontSize = 16;
		// Plain RGB black with no alpha byte.
		mLabelColor = 0x000000;
		mPlaceholder = null;
		mOverlays = new HashMap<>();
        mBackgrounds = new HashMap<>();
        // Clicks on the cover reach onClick, which sends "coverOverlayTap".
        mCoverOverlay = new View(mAppContext);
        mCoverOverlay.setOnClickListener(this);

		// Must run after mExtContext is assigned, because it reads the window manager through the
		// activity.
		determineDeviceType();

		mAnimations = new ArrayList<>();
	}

	@Override
	public void invalidate() {
		// A hidden view is not attached to the root view, so redrawing it would do nothing
		// visible.
		if (mIsViewVisible) {
			mRecyclerView.invalidate();
		}
	}

	@Override
	public void show() {
		// Read before the view is added, so the pending scroll is applied only on a hidden-to-shown
		// transition and not on repeated show() calls.
		boolean initialShow = !mIsViewVisible;
		if (!mIsViewVisible) {
			mIsViewVisible = true;
			ViewGroup rootView = getRootView();
			rootView.addView(mRecyclerView);
		}
		// Applied after addView so that setScrollPositionY sees the view as visible and scrolls
		// instead of storing the value again.
		if (initialShow && mPendingScrollPositionY >= 0) {
			setScrollPositionY(mPendingScrollPositionY);
		}
	}

	@Override
	public void hide() {
		if (mIsViewVisible) {
			mIsViewVisible = false;
			ViewGroup rootView = getRootView();
			rootView.removeView(mRecyclerView);
		}
	}

	@Override
	public void fadeIn(double duration) {
		// Attaches the view first; the fade then starts from the current alpha, so a fade-in that
		// cuts into a fade-out continues from where it stopped.
		if (!mIsViewVisible) {
			show();
		}

		fade(duration, mRecyclerView.getAlpha(), 1f);
	}

	@Override
	public void fadeOut(double duration) {
		// The view stays attached at alpha 0 once the fade ends; only hide removes it.
		if (!mIsViewVisible) {
			return;
		}

		fade(duration, mRecyclerView.getAlpha(), 0f);
	}

	@Override
	public void setScrollPositionY(int value) {
		// With no RecyclerView the value is dropped, not stored as pending.
		if (mRecyclerView != null) {
			if (mIsViewVisible) {
				mPendingScrollPositionY = -1;
				mRecyclerView.getLayoutManager().scrollToPosition(value);
			} else {
				mPendingScrollPositionY = value;
			}
		}
	}

	@Override
	public int getScrollPositionY() {
		if (mRecyclerView != null) {
			// GridLayoutManager extends LinearLayoutManager, so this cast covers grid layouts too;
			// the result is the first visible item index and matches what setScrollPositionY
			// accepts.
			return ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		}
		return 0;
	}

	@Override
	public void setX(float x) {
		mCoverOverlay.setX(x);
        mRecyclerView.setX(x);
	}

	@Override
	public void setY(float y) {
		mCoverOverlay.setY(y);
        mRecyclerView.setY(y);
	}

	@Override
	public void setWidth(float width) {
        // The same LayoutParams object goes to both views, so the cover always matches the grid's
        // size.
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        layoutParams.width = (int)width;
        mRecyclerView.setLayoutParams(layoutParams);
        mCoverOverlay.setLayoutParams(layoutParams);
	}

	@Override
	public void setHeight(float height) {
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        layoutParams.height = (int)height;
        mRecyclerView.setLayoutParams(layoutParams);
        mCoverOverlay.setLayoutParams(layoutParams);
	}

	@Override
	public void setViewFrame(float x, float y, float width, float height) {
        mRecyclerView.setX(x);
        mRecyclerView.setY(y);
		RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams((int)width, (int)height);
        mRecyclerView.setLayoutParams(layoutParams);
        mCoverOverlay.setX(x);
        mCoverOverlay.setY(y);
		ViewGroup.LayoutParams coverLayoutParams = new ViewGroup.LayoutParams((int)width, (int)height);
        mCoverOverlay.setLayoutParams(coverLayoutParams);
	}

	@Override
	public void setPadding(int top, int left, int bottom, int right) {
		mPaddingTop = top;
		mPaddingLeft = left;
		mPaddingBottom = bottom;
		mPaddingRight = right;
        mRecyclerView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
	}

	@Override
	public void setCellImagePlaceholder(Bitmap value) {
		// The old bitmap is recycled, so a caller must not keep using a bitmap it passed in
		// earlier; passing null clears the placeholder.
		if (mPlaceholder != null) {
			mPlaceholder.recycle();
		}
		mPlaceholder = value;
		mPlaceholderDrawable = null;
		if (mPlaceholder != null) {
			mPlaceholderDrawable = new BitmapDrawable(mAppContext.getResources(), mPlaceholder);
		}
	}

	@Override
	public BitmapDrawable getCellImagePlaceholder() {
		return mPlaceholderDrawable;
	}

	@Override
	public void addCellImageOverlay(Drawable overlay, String name) {
		mOverlays.put(name, overlay);
	}

	@Override
	public void addCellImageBackground(GalleryBackgroundImageData backgroundImageData) {
		mBackgrounds.put(backgroundImageData.name, backgroundImageData);
	}

    // Cover
    @Override
    public void setCoverOverlayVisible(boolean isVisible) {
        // Attachment is judged by whether the cover has a parent, so repeated calls with the same
        // flag do nothing.
        ViewGroup parent = (ViewGroup) mCoverOverlay.getParent();
        if (parent != null && !isVisible) {
            parent.removeView(mCoverOverlay);
        } else if (parent == null && isVisible) {
            getRootView().addView(mCoverOverlay);
        }
    }

    // Layout
    @Override
    public int getCellVerticalGap() {
        return mVerticalGap;
    }

    // Layout properties
    @Override
    public int getCellWidth() {
        if (mRecyclerView == null) {
            return 0;
        }

        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        int n = getNumColumns();
        // Example: width 1080, left and right padding 20, gap 10, 3 columns gives (1080 - 40 - 20)
        // / 3 = 340; integer division drops any remainder.
        return (layoutParams.width - mPaddingLeft - mPaddingRight - (n - 1) * mHorizontalGap) / n;
    }

    public int getNumColumns() {
        return mIsTablet ? mColumnsTablet : mColumnsPhone;
    }

    @Override
    public boolean hasLabels() {
        return mHasLabels;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Negative values mean no color; others are formatted as six hex digits, e.g. 0xff8800
        // becomes "#ff8800", which parseColor reads as fully opaque.
        if (color < 0) {
            mRecyclerView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            String hex = String.format("#%06x", color);
            mRecyclerView.setBackgroundColor(Color.parseColor(hex));
        }
    }

    // Layout
    public void setCellVerticalGap(int gap) {
        mVerticalGap = gap;

        // Without this removal each call would add another decoration and the gaps would stack.
        if (mVerticalSpaceItemDecor != null) {
            mRecyclerView.removeItemDecoration(mVerticalSpaceItemDecor);
        }

        mVerticalSpaceItemDecor = new VerticalSpaceItemDecoration(mVerticalGap);
        mRecyclerView.addItemDecoration(mVerticalSpaceItemDecor);
    }

	@Override
	public void setColumnsPhone(int value) {
		mColumnsPhone = value;
	}

	@Override
	public void setColumnsTablet(int value) {
		mColumnsTablet = value;
	}

	@Override
	public int getLabelFontSize() {
		return mLabelFontSize;
	}

	@Override
	public int getLabelColor() {
		return mLabelColor;
	}

	@Override
	public boolean isLabelBold() {
		return mLabelBold;
	}

	@Override
	public void setLabelsInsideCells(boolean value) {
		mLabelsInsideCells = value;
	}

	@Override
	public boolean getLabelsInsideCells() {
		return mLabelsInsideCells;
	}

	@Override
	public int getCellHorizontalGap() {
		return mHorizontalGap;
	}

	@Override
	public void setCellHorizontalGap(int value) {
		mHorizontalGap = value;
	}

	@Override
	public int getPaddingLeft() {
		return mPaddingLeft;
	}

	@Override
	public int getPaddingRight() {
		return mPaddingRight;
	}

	@Override
	public int getPaddingTop() {
		return mPaddingTop;
	}

	@Override
	public int getPaddingBottom() {
		return mPaddingBottom;
	}

	@Override
	public int getCellImageHeight() {
		return (int)(getCellWidth() * mCellImageRatio);
	}

	@Override
	public void setCellImageRatio(float value) {
		mCellImageRatio = value;
	}

	@Override
	public void setCellImagePadding(float value) {
		// Values between 0 and 0.1 are treated as a fraction of the cell width
		if (value > 0 && value < 0.1f) {
			// Example: value 0.05 with a cell width of 340 gives ceil(17.0) = 17. The result
			// depends on the cell width at call time and is not recomputed when the frame or
			// columns change later.
			mCellImagePadding = (float)Math.ceil(getCellWidth() * value);
		} else {
			mCellImagePadding = value;
		}
	}

	@Override
	public float getCellImagePadding() {
		return mCellImagePadding;
	}

	@Override
	public int getCellHeight() {
		// The label adds height only when labels exist and are drawn below the image rather than
		// inside the cell.
		return getCellHeight(mHasLabels && !mLabelsInsideCells);
	}

	@Override
	public int getCellHeight(boolean showLabel) {
		return getCellHeight(showLabel, 1f);
	}

	@Override
	public int getCellHeight(boolean showLabel, float spacing) {
		// Example: width 340, spacing 1, ratio 1.5 gives 510, plus the label area when showLabel
		// is true.
		return (int)(getCellWidth() * spacing * mCellImageRatio) + (showLabel ? getLabelAreaHeight() : 0);
	}

	@Override
	public int getLabelAreaHeight() {
		// Font size plus 40, scaled by densityDpi / 160: size 16 at 480 dpi gives 56 * 3 = 168.
		return convertToDp(mLabelFontSize + 40);
	}

	@Override
	public float getImageRatio() {
		return mCellImageRatio;
	}

	@Override
	public int getFrameWidth() {
        return mRecyclerView.getLayoutParams().width;
	}

	@Override
	public void setLabelTextFormat(String fontName, int fontSize, int color, boolean bold) {
		mLabelFontName = fontName;
		mLabelFontSize = fontSize;
		mLabelColor = color;
		mLabelBold = bold;
	}
	
	@Override
	public ObjectAnimator getFadeAnimation(Object target, float from, float to, double duration) {
		return getFadeAnimation(target, from, to, duration, 0);
	}

	@Override
	public ObjectAnimator getFadeAnimation(Object target, float from, float to, double duration, double delay) {
		// Durations are in seconds and converted to milliseconds, e.g. 0.3 becomes 300; the
		// animator is started before it is returned.
		ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(target, "alpha", from, to).setDuration((long)(duration * 1000));
		if (delay > 0) {
			fadeAnimator.setStartDelay((long)(delay * 1000));
		}
		fadeAnimator.start();
		return fadeAnimator;
	}

	@Override
	public Drawable getBackground(String name) {
        GalleryBackgroundImageData gbd = mBackgrounds.get(name);
        if (gbd != null) {
            return gbd.getDrawable();
        }
        return null;
    }

	@Override
	public Drawable getOverlay(String name) {
		return mOverlays.get(name);
	}

	@Override
	public GalleryBannersData getBanners() {
		return null;
	}

	@Override
	public FREContext getExtensionContext() {
		return mExtContext;
	}

	@Override
	public ViewGroup getRootView() {
		return (ViewGroup)mExtContext.getActivity().getWindow().getDecorView().getRootView();
	}

	@Override
	public RequestBuilder<Bitmap> getImageRequest(GalleryItemData itemData) {
		RequestOptions options = null;
		if (mPlaceholderDrawable != null) {
			options = new RequestOptions().placeholder(mPlaceholderDrawable);
		}
		// Loading with the application context ties requests to the application's lifecycle rather
		// than to one activity.
		RequestBuilder<Bitmap> builder = Glide.with(mAppContext).asBitmap();
		if (options != null) {
			builder = builder.apply(options);
		}
		builder = builder.load(itemData.getImageSource());
		// getBanners returns null in this class, so the 150 ms cross-fade is always added unless a
		// subclass returns banners and a placeholder is set.
		if (mPlaceholderDrawable == null || getBanners() == null) {
			builder = builder.transition(BitmapTransitionOptions.withCrossFade(150));
		}
		return builder;
	}

	@Override
	public void dispatchEvent(String code, String level) {
		// After dispose the context is null, so later events are dropped.
		if (mExtContext != null) {
			mExtContext.dispatchStatusEventAsync(code, level);
		}
	}
	
	@Override
	public int convertToDp(int dpPixels) {
        return (int)(dpPixels * (mAppContext.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
	}

	@Override
	public void dispose() throws FREASErrorException, FREInvalidObjectException, FREWrongThreadException,
			FRENoSuchNameException, FRETypeMismatchException {
		mDisposed = true;
		// hide runs before mExtContext is cleared because getRootView reaches the root view
		// through the context's activity.
		hide();
		mExtContext = null;
		mOverlays = null;
        mBackgrounds = null;
		for (ObjectAnimator animator : mAnimations) {
			animator.cancel();
		}
		mAnimations.clear();
		// Only the reference is dropped here; the bitmap is not recycled.
		mPlaceholder = null;
	}

	@Override
	public void onClick(View v) {
		if (v == mCoverOverlay) {
			dispatchEvent("coverOverlayTap", "");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so the RecyclerView's own touch handling is skipped
        // for events sent here.
        if (v == mRecyclerView) {
            return true;
        }
        if (v instanceof IIdentifiedButton) {
            String eventName = null;
            String identifier = ((IIdentifiedButton) v).getIdentifier();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    eventName = "down";
                    buttonTouchDown();
                    break;
                case MotionEvent.ACTION_UP:
                    // Up counts as inside when the point, in the view's local coordinates, falls
                    // within its bounds.
                    eventName = new Rect(0, 0, v.getWidth(), v.getHeight()).contains((int)event.getX(), (int)event.getY()) ? "upInside" : "upOutside";
                    break;
            }
            if (eventName != null) {
                // The level reads as "<event>:<identifier>", e.g. "down:play".
                dispatchEvent("buttonEvent", String.format("%s:%s", eventName, identifier));
            }
        }
        // Returning false lets the button go on with its normal touch handling.
        return false;
	}

	protected void fade(double duration, float from, float to) {
		// Earlier fades are cancelled so two animators never change alpha at the same time.
		for (ObjectAnimator animator : mAnimations) {
			animator.cancel();
		}
		mAnimations.clear();

		mAnimations.add(getFadeAnimation(mRecyclerView, from, to, duration));

		mRecyclerView.invalidate();
	}

    protected List<GalleryCellBackgroundData> getItemBackgrounds(JSONObject itemData) throws JSONException {
        List<GalleryCellBackgroundData> result = null;
        // Returns null, not an empty list, when the item has no backgrounds field.
        if (itemData.has(mBackgroundsField)) {
            JSONArray bgs = itemData.getJSONArray(mBackgroundsField);
            result = new ArrayList<>(bgs.length());

            for (int i = 0; i < bgs.length(); i++) {
                JSONObject bgData = bgs.getJSONObject(i);
                float rotation = 0f;
                float tx = 0f;
                float ty = 0f;
                // tx and ty are read only when rotation is present; otherwise the offsets stay 0.
                if (bgData.has("rotation")) {
                    // Rotation is given in radians; convert to degrees
                    rotation = (float)(bgData.getDouble("rotation") * 180.0 / Math.PI);
                    tx = (float) bgData.optDouble("tx", 0);
                    ty = (float) bgData.optDouble("ty", 0);
                }
                boolean insidePadding = bgData.optBoolean("insidePadding", false);
                // "source" is required, and getString throws JSONException when it is missing.
                result.add(new GalleryCellBackgroundData(bgData.getString("source"), rotation, bgData.optBoolean("fullCover", false), tx, ty, insidePadding));
            }
        }
        return result;
    }

    protected List<GalleryCellOverlayData> getItemOverlays(JSONObject itemData) throws JSONException {
        return getItemOverlays(itemData, 1f);
    }

	protected List<GalleryCellOverlayData> getItemOverlays(JSONObject itemData, float scale) throws JSONException {
		List<GalleryCellOverlayData> result = null;
		// Returns null when the item has no overlays field; otherwise every array entry becomes
		// one overlay scaled by the given factor.
		if (itemData.has(mOverlaysField)) {
			JSONArray stickers = itemData.getJSONArray(mOverlaysField);
			result = getItemOverlaysFromArray(stickers, scale);
		}
		return result;
	}

    protected List<GalleryCellOverlayData> getItemOverlaysFromArray(JSONArray data) throws JSONException {
        return getItemOverlaysFromArray(data, 1f);
    }

	protected List<GalleryCellOverlayData> getItemOverlaysFromArray(JSONArray data, float scale) throws JSONException {
		List<GalleryCellOverlayData> result = new ArrayList<>(data.length());

		for (int i = 0; i < data.length(); i++) {
			JSONObject overlayData = data.getJSONObject(i);
			result.add(GalleryCellOverlayData.fromJSON(overlayData, this, scale));
		}

		return result;
	}

	/**
	 * Hook for subclasses, called on each ACTION_DOWN before the "down" event is sent.
	 */
	protected void buttonTouchDown() {}

	private void determineDeviceType() {
		DisplayMetrics dm = new DisplayMetrics();
		mExtContext.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel size divided by dpi gives inches per side; the diagonal then follows from
		// Pythagoras.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		// Example: 1080x1920 at 420 dpi gives sqrt(2.571^2 + 4.571^2), about 5.25 inches, so the
		// device counts as a phone.
		mIsTablet = screenInches >= 6.5;
	}
}

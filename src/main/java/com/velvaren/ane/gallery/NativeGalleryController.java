/*
 * Turns gallery data sent from ActionScript, either an FREArray of image URLs or a JSON string of
 * item objects, into rows of cells shown in a RecyclerView, and keeps that model in step with the
 * adapter as cells, overlays, banners, header and footer change. Adapter positions run: header at
 * 0 when present, then banners, then one position per row, then the footer last. Cell index maps
 * to row index / numColumns and column index % numColumns, and every row but the last holds
 * exactly numColumns cells. Most mutators update the model first and skip adapter notifications
 * while the view is hidden. Clicks and banner scroll transitions go back to ActionScript as
 * events.
 */
package com.velvaren.ane.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.velvaren.ane.gallery.layouts.PrefetchLinearLayoutManager;
import com.velvaren.ane.gallery.model.GalleryBannersData;
import com.velvaren.ane.gallery.model.GalleryCellBackgroundData;
import com.velvaren.ane.gallery.model.GalleryCellCustomContent;
import com.velvaren.ane.gallery.model.GalleryCellOverlayData;
import com.velvaren.ane.gallery.model.GalleryItemData;
import com.velvaren.ane.gallery.model.GalleryRowData;
import com.velvaren.ane.gallery.model.GallerySupplementaryViewData;
import com.velvaren.ane.gallery.utils.FREObjectUtils;
import com.velvaren.ane.gallery.views.GalleryCellView;
import com.velvaren.ane.gallery.views.GalleryItemAdapter;
import com.velvaren.ane.gallery.views.GalleryOverlayView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeGalleryController extends BaseGalleryController {

    // UI
    private GalleryItemAdapter mAdapter;
    private GalleryOverlayView mOverlay;

    // Data
    private List<GalleryRowData> mData;
    /**
     * Custom cell content keyed by flat cell index, not by adapter position; setData clears it.
     */
    private Map<Integer, List<GalleryCellCustomContent>> mCellContents;
    private GalleryBannersData mBanners;

    private GallerySupplementaryViewData mHeader;
    private GallerySupplementaryViewData mFooter;

    /**
     * Sum of scroll dy since banners with more than one image were last set; used instead of the
     * scroll offset when a header is present.
     */
    private int mTotalScrollY;
    /**
     * Latch so that "exitView" and "enterView" fire only on a change of state, not on every scroll
     * step.
     */
    private boolean mBannersOutOfView;

    public NativeGalleryController(NativeGalleryExtensionContext extContext) {
        super(extContext);
        mIsViewVisible = false;
        mVerticalGap = 0;
        mCellContents = new HashMap<>();

        mRecyclerView = (RecyclerView) LayoutInflater.from(mAppContext).inflate(R.layout.recycler_view, null);
        // Item changes do not change the RecyclerView's own size, so it can skip measuring itself
        // again when the adapter changes.
        mRecyclerView.setHasFixedSize(true);

        // With clipping off, children may draw outside their bounds and into the padding area.
        mRecyclerView.setClipChildren(false);
        mRecyclerView.setClipToPadding(false);

        PrefetchLinearLayoutManager layoutManager = new PrefetchLinearLayoutManager(mAppContext);
        mRecyclerView.setLayoutManager(layoutManager);

        // This adapter is not attached to the RecyclerView; setData builds and attaches a fresh
        // one.
        mAdapter = new GalleryItemAdapter(mAppContext, this);
    }

    @Override
    public GalleryBannersData getBanners() {
        return mBanners;
    }

    /**
     * Returns -1 while the view is hidden or there is no adapter.
     */
    public int getCurrentBannerIndex() {
        if (mIsViewVisible && mAdapter != null) {
            return mAdapter.getCurrentBannerIndex();
        }
        return -1;
    }

    // MARK: - Getters

    public String getLabelFontName() {
        return mLabelFontName;
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    public boolean isDisposed() {
        return mDisposed;
    }

    public GallerySupplementaryViewData getHeader() {
        return mHeader;
    }

    public GallerySupplementaryViewData getFooter() {
        return mFooter;
    }

    /**
     * Returns null when the cell has no custom content.
     */
    public List<GalleryCellCustomContent> getCustomContent(int index) {
        if (mCellContents.containsKey(index)) {
            return mCellContents.get(index);
        }
        return null;
    }

    public List<GalleryRowData> getData() {
        return mData;
    }

    // MARK: - Overlay window

    public void setOverlay(long screenId, FREArray content) throws FREASErrorException, FREInvalidObjectException, FREWrongThreadException, FRENoSuchNameException, FRETypeMismatchException {
        // The overlay view is created once and reused; each call replaces its content.
        if (mOverlay == null) {
            mOverlay = new GalleryOverlayView(mAppContext, this);
        }
        mOverlay.update(screenId, content);
        // While the overlay shows views, the controller itself becomes the list's touch listener;
        // otherwise the listener is cleared.
        setTouchesEnabled(!mOverlay.hasViews());

        if (mOverlay.hasViews()) {
            // The overlay copies the list's size and position at the moment of this call; a later
            // resize of the list is not followed.
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(mRecyclerView.getWidth(), mRecyclerView.getHeight());
            mOverlay.setX(mRecyclerView.getX());
            mOverlay.setY(mRecyclerView.getY());
            mOverlay.setLayoutParams(params);
        }
    }

    // MARK: - Banner support

    public void setBanners(FREArray banners, boolean allowsZoom, boolean isInteractive, double pinchOffset, double maxAlphaOnPinch) throws FREWrongThreadException, FREInvalidObjectException {
        // Taken before the replacement, to choose between insert, change and remove notifications
        // below.
        boolean alreadyHadBanners = mBanners != null;
        mBanners = GalleryBannersData.parse(banners, allowsZoom, isInteractive, pinchOffset, maxAlphaOnPinch);

        // Scroll tracking is needed only with more than one banner image. Removing before adding
        // keeps the listener from being registered twice, and the scroll total restarts from 0.
        if (mBanners == null || mBanners.getImages().length <= 1) {
            mRecyclerView.removeOnScrollListener(this);
        } else {
            mTotalScrollY = 0;
            mRecyclerView.removeOnScrollListener(this);
            mRecyclerView.addOnScrollListener(this);
        }

        if (!mIsViewVisible) {
            return;
        }

        // Banners sit right after the header, so their position is 0 without a header and 1 with
        // one.
        int pos = 0;
        if (mHeader != null) {
            pos += 1;
        }

        // Old and new presence pick the notification: had and has gives change, had and lost gives
        // remove, new gives insert, and none before or after gives nothing.
        if (mBanners == null) {
            if (alreadyHadBanners) {
                mAdapter.notifyItemRemoved(pos);
            }
        } else {
            if (alreadyHadBanners) {
                mAdapter.notifyItemChanged(pos);
            } else {
                mAdapter.notifyItemInserted(pos);
            }
        }
    }

    /**
     * Does nothing with zero or one banner image.
     */
    public void scrollToNextBanner() {
        if (mBanners != null && mBanners.getImages().length > 1) {
            mAdapter.scrollToNextBanner();
        }
    }

    // MARK: - Setters

    // Data
    @Override
    public void setData(FREObject data) throws JSONException {
        if (mCellContents != null) {
            mCellContents.clear();
        }
        // A new adapter is built after parsing so it reads the fresh rows from the start instead
        // of applying changes to old positions.
        parseData(data);
        mAdapter = new GalleryItemAdapter(mAppContext, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Replaces one cell in place. Example with 3 columns, index 7, header and banners present: row
     * 2, column 1, adapter position 2 + 1 + 1 = 4. A column past the end of a short last row is
     * ignored.
     */
    public void updateDataForCellAt(int index, String jsonStr, boolean isJson) throws JSONException {
        GalleryItemData item = getGalleryItemData(jsonStr, isJson);

        int n = getNumColumns();
        int r = index / n;
        int c = index % n;
        GalleryRowData rowData = mData.get(r);
        if (c < rowData.getItems().size()) {
            rowData.getItems().set(c, item);

            int pos = r;
            if (getHeader() != null) {
                pos += 1;
            }
            if (getBanners() != null) {
                pos += 1;
            }

            mAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Inserting shifts every later cell along, so rows are flattened, the item inserted, and rows
     * rebuilt. An index equal to the cell count appends; a larger one makes ArrayList.add throw.
     */
    public void insertCellAt(int index, String jsonStr, boolean isJson) throws JSONException {
        GalleryItemData item = getGalleryItemData(jsonStr, isJson);

        // Add to internal data source
        List<GalleryItemData> allCells = new ArrayList<>();
        for (GalleryRowData rowData : mData) {
            for (GalleryItemData d : rowData.getItems()) {
                allCells.add(d);
            }
        }

        // ArrayList.add throws IndexOutOfBoundsException when index is negative or greater than
        // the cell count.
        allCells.add(index, item);

        updateData(allCells);

        if (!mIsViewVisible) {
            return;
        }

        // Every row from the insertion point on may change, so the whole list is reloaded.
        mAdapter.notifyDataSetChanged();
        mRecyclerView.invalidate();
    }

    /**
     * Out-of-range indexes are ignored. Removing the only cell just empties the rows; otherwise
     * rows are rebuilt without the cell, so later cells move back one place.
     */
    public void removeCellAt(int index) throws JSONException {
        int numCells = getNumItems();
        if (mData != null && index >= 0 && index < numCells) {
            if (numCells == 1) { // Empty data source
                mData.clear();
                mAdapter.notifyDataSetChanged();
                return;
            }

            // Remove from internal data source
            List<GalleryItemData> allCells = new ArrayList<>();
            int i = 0;
            for (GalleryRowData rowData : mData) {
                for (GalleryItemData d : rowData.getItems()) {
                    if (i++ != index) {
                        allCells.add(d);
                    }
                }
            }

            updateData(allCells);

            mAdapter.notifyDataSetChanged();
            mRecyclerView.invalidate();
        }
    }

    public void setHeader(FREObject data) throws FREASErrorException, FREInvalidObjectException, FREWrongThreadException, FRENoSuchNameException, FRETypeMismatchException {
        boolean hadHeader = mHeader != null;
        // A null result means no header.
        mHeader = GallerySupplementaryViewData.fromFREObject(data, mExtContext);
        boolean hasHeader = mHeader != null;

        if (!mIsViewVisible) {
            return;
        }

        // The header occupies adapter position 0. The notification depends on whether a header
        // existed before and after the call.
        if (hadHeader) {
            if (hasHeader) {
                mAdapter.notifyItemChanged(0);
            } else {
                mAdapter.notifyItemRemoved(0);
            }
        } else if (hasHeader) {
            mAdapter.notifyItemInserted(0);
        }
    }

    public void setFooter(FREObject data) throws FREASErrorException, FREInvalidObjectException, FREWrongThreadException, FRENoSuchNameException, FRETypeMismatchException {
        boolean hadFooter = mFooter != null;
        mFooter = GallerySupplementaryViewData.fromFREObject(data, mExtContext);
        boolean hasFooter = mFooter != null;

        if (!mIsViewVisible) {
            return;
        }

        // The footer is always the last adapter position; a removed one was at the new item count.
        // The notification depends on whether a footer existed before and after the call.
        if (hadFooter) {
            if (hasFooter) {
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            } else {
                mAdapter.notifyItemRemoved(mAdapter.getItemCount());
            }
        } else if (hasFooter) {
            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * Null data drops the cell's content. Otherwise each entry is parsed and entries that parse to
     * null are skipped; if none remain, the entry is dropped but an empty list, not null, goes to
     * the adapter. Example: null data with no stored content leaves the map unchanged and passes
     * null.
     */
    public void setCustomCellContentAt(int index, FREArray data) throws FREWrongThreadException, FREInvalidObjectException, FREASErrorException, FRETypeMismatchException, FRENoSuchNameException {
        List<GalleryCellCustomContent> cellData = null;

        if (mCellContents.containsKey(index) && data == null) {
            mCellContents.remove(index);
        } else if (data != null) {
            cellData = new ArrayList<>();
            for (int i = 0; i < data.getLength(); i++) {
                GalleryCellCustomContent c = GalleryCellCustomContent.fromFREObject(data.getObjectAt(i), this);
                if (c != null) {
                    cellData.add(c);
                }
            }

            if (cellData.size() > 0) {
                mCellContents.put(index, cellData);
            } else {
                mCellContents.remove(index);
            }
        }

        if (!mIsViewVisible) {
            return;
        }

        mAdapter.updateCellContentAt(index, cellData);
    }

    // Overlays
    public void updateCellImageOverlayAt(int index, FREObject data) throws JSONException {
        int numCells = getNumItems();
        if (mData != null && index < numCells) {
            int n = getNumColumns();
            int r = index / n;
            int c = index % n;
            GalleryRowData rowData = mData.get(r);

            if (c < rowData.getItems().size()) {
                GalleryItemData item = rowData.getItems().get(c);

                List<GalleryCellOverlayData> overlays = null;
                if (data != null) {
                    String jsonStr = FREObjectUtils.getString(data);
                    if (jsonStr != null) {
                        JSONArray json = new JSONArray(jsonStr);
                        overlays = getItemOverlaysFromArray(json);
                    }
                }

                item.setOverlays(overlays);

                mAdapter.updateOverlayAt(index, overlays);
            }
        }
    }

    /**
     * Indices and overlays are parallel arrays. A null overlays array clears every listed cell;
     * otherwise each string is a JSON array of overlays, or "-" to clear.
     */
    public void updateCellImageOverlayAtIndices(FREArray indices, FREArray overlays) throws JSONException {
        if (mData == null) {
            return;
        }

        int[] ar = FREObjectUtils.getArrayOfInt(indices);
        int numCells = getNumItems();

        // An index outside 0 to the cell count minus 1 is skipped.
        if (overlays == null) {
            for (int i : ar) {
                if (i < 0 || i >= numCells) {
                    continue;
                }

                int n = getNumColumns();
                int r = i / n;
                int c = i % n;
                GalleryRowData rowData = mData.get(r);

                if (c < rowData.getItems().size()) {
                    GalleryItemData item = rowData.getItems().get(c);
                    item.setOverlays(null);
                }

                if (!mIsViewVisible) {
                    continue;
                }

                mAdapter.updateOverlayAt(i, null);
            }
        } else {
            String[] arOverlays = FREObjectUtils.getArrayOfString(overlays);
            // j counts every index read, skipped ones included, so arOverlays[j] stays paired with
            // its index. Example: indices [5, -1, 2] with overlays ["[...]", "x", "-"] gives cell
            // 5 parsed overlays, skips -1, and clears cell 2.
            int j = -1;
            for (int i : ar) {
                ++j;
                if (i < 0 || i >= numCells) {
                    continue;
                }

                int n = getNumColumns();
                int r = i / n;
                int c = i % n;
                GalleryRowData rowData = mData.get(r);

                if (c < rowData.getItems().size()) {
                    GalleryItemData item = rowData.getItems().get(c);

                    String json = arOverlays[j];
                    if (json.equals("-")) {
                        item.setOverlays(null);
                    } else {
                        JSONArray overlaysJson = new JSONArray(json);
                        List<GalleryCellOverlayData> itemOverlays = getItemOverlaysFromArray(overlaysJson);
                        item.setOverlays(itemOverlays);
                    }

                    if (!mIsViewVisible) {
                        continue;
                    }

                    mAdapter.updateOverlayAt(i, item.getOverlays());
                }
            }
        }
    }

    /**
     * Adds one overlay to the end of the cell's list, creating the list when it is null. The model
     * changes even while hidden; only the animation needs a visible view.
     */
    public void fadeInCellImageOverlayAt(JSONObject overlay, int index, double duration) throws JSONException {
        if (mData != null && index >= 0 && index < getNumItems()) {
            int n = getNumColumns();
            int r = index / n;
            int c = index % n;
            GalleryRowData rowData = mData.get(r);

            if (c >= rowData.getItems().size()) {
                return;
            }

            GalleryItemData item = rowData.getItems().get(c);
            GalleryCellOverlayData o = GalleryCellOverlayData.fromJSON(overlay, this, 1.0f);

            List<GalleryCellOverlayData> overlays = item.getOverlays();
            if (overlays == null) {
                overlays = new ArrayList<>();
                item.setOverlays(overlays);
            }
            overlays.add(o);

            if (mIsViewVisible) {
                mAdapter.fadeInOverlayAt(index, o, duration);
            }
        }
    }

    @Override
    public void dispose() throws FREASErrorException, FREInvalidObjectException, FREWrongThreadException, FRENoSuchNameException, FRETypeMismatchException {
        // Overlay content is emptied through update(0L, null) before the reference is dropped.
        super.dispose();
        mRecyclerView = null;
        if (mOverlay != null) {
            mOverlay.update(0L, null);
            mOverlay = null;
        }
    }

    // Fade animation
    @Override
    protected void fade(double duration, float fromAlpha, float toAlpha) {
        super.fade(duration, fromAlpha, toAlpha);

        if (mOverlay != null && mOverlay.hasViews()) {
            mAnimations.add(getFadeAnimation(mOverlay, fromAlpha, toAlpha, duration));

            mOverlay.invalidate();
        }
    }

    // MARK: - View.OnClickListener
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view instanceof GalleryCellView) {
            int index = ((GalleryCellView) view).getIndex();
            // Cell views with a negative index send no click event.
            if (index >= 0) {
                dispatchEvent("itemClick", String.valueOf(index));
            }
        }
    }

    // Banner click
    public void bannerClicked(int index) {
        dispatchEvent("bannerClick", String.valueOf(index));
    }

    // MARK: - RecyclerView.OnScrollListener

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        mTotalScrollY += dy;
        // With a header the accumulated dy is used; without one, the RecyclerView's computed
        // offset.
        int scrollY = mHeader == null ? recyclerView.computeVerticalScrollOffset() : mTotalScrollY;

        final float factor = 0.25f; // How much of the banner must be offscreen to dispatch banner event
        float bannerVisibleScrollThreshold = mAdapter.getBannerHeight() * factor + mPaddingTop;
        if (mHeader != null) {
            bannerVisibleScrollThreshold += mVerticalGap + 40.0f;
        }

        if (scrollY > bannerVisibleScrollThreshold) {
            if (!mBannersOutOfView) {
                mBannersOutOfView = true;
                dispatchEvent("bannerEvent", "exitView");
            }
        } else {
            if (mBannersOutOfView) {
                mBannersOutOfView = false;
                dispatchEvent("bannerEvent", "enterView");
            }
        }
    }

    // MARK: - Private functions

    private GalleryItemData getGalleryItemData(String itemData, boolean isJson) throws JSONException {
        GalleryItemData item;

        if (isJson) {
            JSONObject json = new JSONObject(itemData);
            String imageUrl = json.getString(mImageField);
            String label = mHasLabels ? json.getString(mLabelField) : null;
            List<GalleryCellBackgroundData> backgrounds = getItemBackgrounds(json);
            List<GalleryCellOverlayData> overlays = getItemOverlays(json);
            boolean boldLabel = json.optBoolean("boldLabel", false);
            item = new GalleryItemData(imageUrl, label, backgrounds, overlays, boldLabel);
        } else {
            item = new GalleryItemData(itemData);
        }

        return item;
    }

    // Total number of cells
    private int getNumItems() {
        if (mData == null || mData.size() == 0) {
            return 0;
        }

        if (mData.size() == 1) {
            return mData.get(0).getItems().size();
        }

        int lastRow = mData.size() - 1;
        GalleryRowData rowData = mData.get(lastRow);
        return lastRow * getNumColumns() + rowData.getItems().size();
    }

    /**
     * An FREArray is read as plain image URLs without labels; anything else goes to the JSON path.
     */
    private void parseData(FREObject data) throws JSONException {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.clear();

        if (data instanceof FREArray) {
            mHasLabels = false;
            readImagesFromFREArray((FREArray) data);
        } else {
            parseJSON(data);
        }
    }

    /**
     * Splits the flat list into rows of getNumColumns() cells, the last row taking the remainder.
     * Example: 7 items and 3 columns give rows of 3, 3 and 1; an empty list gives no rows.
     */
    private void updateData(List<GalleryItemData> items) {
        mData.clear();
        int c = getNumColumns();
        int m = items.size();
        int i = 0;

        while (i < m) {
            List<GalleryItemData> itemsPerRow = new ArrayList<>();
            GalleryRowData rowData = new GalleryRowData(itemsPerRow);

            int j = 0;
            while (j < c && i < m) {
                GalleryItemData item = items.get(i);
                itemsPerRow.add(item);
                ++i;
                ++j;
            }

            mData.add(rowData);
        }
    }

    private void readImagesFromFREArray(FREArray array) {
        String[] images = FREObjectUtils.getArrayOfString(array);
        int c = getNumColumns();
        int m = images.length;
        int i = 0;
        while (i < m) {
            List<GalleryItemData> items = new ArrayList<>();
            GalleryRowData rowData = new GalleryRowData(items);

            int j = 0;
            while (j < c && i < m) {
                String url = images[i];
                items.add(new GalleryItemData(url));
                ++i;
                ++j;
            }

            mData.add(rowData);
        }
    }

    /**
     * A null string empties the gallery and reloads the current adapter at once, clearing its
     * delayed handlers first.
     */
    private void parseJSON(FREObject data) throws JSONException {
        String str = FREObjectUtils.getString(data);
        if (str == null) {
            mHasLabels = false;

            // Reset data
            mData.clear();
            mAdapter.removeDelayedHandlers();

            // Reload
            mAdapter.notifyDataSetChanged();
            mRecyclerView.invalidate();

            return;
        }

        JSONArray images = new JSONArray(str);
        // The first element alone decides whether labels are used; an empty array has none. Once
        // it has one, every element must have the label field, or getString throws.
        mHasLabels = images.length() > 0 && ((JSONObject) images.get(0)).has(mLabelField);

        int c = getNumColumns();
        int m = images.length();
        int i = 0;

        while (i < m) {
            List<GalleryItemData> items = new ArrayList<>();
            GalleryRowData rowData = new GalleryRowData(items);

            int j = 0;
            while (j < c && i < m) {
                JSONObject json = (JSONObject) images.get(i);
                String imageUrl = json.getString(mImageField);
                String label = mHasLabels ? json.getString(mLabelField) : null;
                List<GalleryCellBackgroundData> backgrounds = getItemBackgrounds(json);
                List<GalleryCellOverlayData> overlays = getItemOverlays(json);
                boolean boldLabel = json.optBoolean("boldLabel", false);

                items.add(new GalleryItemData(imageUrl, label, backgrounds, overlays, boldLabel));

                i += 1;
                j += 1;
            }

            mData.add(rowData);
        }
    }

    // MARK: - Private functions

    private void setTouchesEnabled(boolean enabled) {
        mRecyclerView.setOnTouchListener(enabled ? null : this);
    }
}

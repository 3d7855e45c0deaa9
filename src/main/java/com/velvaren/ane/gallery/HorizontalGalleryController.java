/*
 * Shows a horizontal gallery: a vertical RecyclerView whose positions come from
 * HorizontalGalleryAdapter. setData turns an FRE Array of section objects into
 * HorizontalGallerySectionData, parsing each section's items from a JSON string and reading its
 * header, footer and display options. It then replaces the adapter so the list is rebuilt from the
 * new list. The adapter reads the sections through getData, and onClick turns taps into events
 * sent to AIR.
 */
package com.velvaren.ane.gallery;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.layouts.PrefetchLinearLayoutManager;
import com.velvaren.ane.gallery.model.GalleryItemData;
import com.velvaren.ane.gallery.model.GallerySupplementaryViewData;
import com.velvaren.ane.gallery.model.HorizontalGallerySectionData;
import com.velvaren.ane.gallery.utils.FREObjectUtils;
import com.velvaren.ane.gallery.views.GalleryCellView;
import com.velvaren.ane.gallery.views.HorizontalGalleryAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows sections in a vertical RecyclerView: each an optional header, a horizontal row of cells
 * (or, with showAll, all its cells in rows of getNumColumns()), and an optional footer. A cell tap
 * is reported as "itemClick" with "section,index", a section overlay tap as "sectionOverlayClick"
 * with the section.
 */
public class HorizontalGalleryController extends BaseGalleryController {
    private static final String SECTION_OVERLAY_TAG = "sectionOverlay-";

    private HorizontalGalleryAdapter mAdapter;
    /**
     * setData replaces this list instead of editing it, so a list taken earlier through getData
     * keeps the old sections.
     */
    private List<HorizontalGallerySectionData> mData;

    public HorizontalGalleryController(NativeGalleryExtensionContext extContext) {
        super(extContext);
        mData = new ArrayList<>();

        // Inflated with no parent, so no layout params are applied at this point.
        mRecyclerView = (RecyclerView) LayoutInflater.from(mAppContext).inflate(R.layout.recycler_view, null);
        mRecyclerView.setHasFixedSize(true);
        // With clipping off, overlays and stickers can draw outside a child's bounds and into the
        // list's padding.
        mRecyclerView.setClipChildren(false);
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setLayoutManager(new PrefetchLinearLayoutManager(mAppContext));

        // This adapter is not attached. The list shows nothing until setData sets an adapter.
        mAdapter = new HorizontalGalleryAdapter(mAppContext, this);
    }

    public List<HorizontalGallerySectionData> getData() {
        return mData;
    }

    /** data is an Array of section objects; a section's items are a JSON string as the vertical gallery's. */
    @Override
    public void setData(FREObject data) throws JSONException {
        mData = new ArrayList<>();
        // Reset and then OR-ed for each section, so it ends up true if any section has labels.
        mHasLabels = false;
        FREObject[] sections = FREObjectUtils.getArray(data);
        // If getArray yields null, no sections are added and the list is shown empty.
        for (int i = 0; sections != null && i < sections.length; i++) {
            mData.add(parseSection(sections[i], i));
        }
        // A new adapter replaces the old one rather than being notified, so no old positions or
        // views carry over.
        mAdapter = new HorizontalGalleryAdapter(mAppContext, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void scrollToNextPage(int section) {
        mAdapter.scrollToNextPage(section);
    }

    /** Drops focus from the focused view in the list (a header's text input), which writes its text back. */
    public void clearFocus() {
        View focused = mRecyclerView.findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles the tap first, then the cell or section overlay event is raised.
        super.onClick(view);

        if (view instanceof GalleryCellView) {
            GalleryCellView cell = (GalleryCellView) view;
            // The level is "section,index": "1,5" for cell 5 of section 1.
            dispatchEvent("itemClick", cell.getSection() + "," + cell.getIndex());
        } else if (view.getTag() instanceof String && ((String) view.getTag()).startsWith(SECTION_OVERLAY_TAG)) {
            dispatchEvent("sectionOverlayClick", ((String) view.getTag()).substring(SECTION_OVERLAY_TAG.length()));
        }
    }

    private HorizontalGallerySectionData parseSection(FREObject section, int index) throws JSONException {
        // Malformed JSON throws JSONException out of setData before the adapter is replaced. mData
        // is then left holding only the sections parsed so far.
        JSONArray items = new JSONArray(FREObjectUtils.getString(section, "items"));
        // As in the vertical gallery, the first item decides whether the section has labels.
        boolean hasLabels = items.length() > 0 && items.getJSONObject(0).has(mLabelField);
        mHasLabels |= hasLabels;
        List<GalleryItemData> cells = new ArrayList<>(items.length());
        for (int i = 0; i < items.length(); i++) {
            JSONObject json = items.getJSONObject(i);
            // When the first item has a label, every item must have one or getString throws. When
            // it has none, the other items' labels are ignored.
            String label = hasLabels ? json.getString(mLabelField) : null;
            // The image field is required. boldLabel defaults to false.
            cells.add(new GalleryItemData(json.getString(mImageField), label, getItemBackgrounds(json),
                    getItemOverlays(json), json.optBoolean("boldLabel", false)));
        }

        GallerySupplementaryViewData header = GallerySupplementaryViewData.fromFREObject(FREObjectUtils.getProperty(section, "header"), mExtContext);
        GallerySupplementaryViewData footer = GallerySupplementaryViewData.fromFREObject(FREObjectUtils.getProperty(section, "footer"), mExtContext);
        // The header and footer are given the section's index, as are the section data.
        if (header != null) {
            header.setSection(index);
        }
        if (footer != null) {
            footer.setSection(index);
        }

        // Defaults: showAll false, cellImageWidthSpan 1, scrollPositionX 0, overlay size 0 by 0.
        // The scroll position is truncated toward zero, so 12.7 becomes 12.
        return new HorizontalGallerySectionData(index, cells, hasLabels, header, footer,
                FREObjectUtils.getBoolean(section, "showAll", false),
                (float) FREObjectUtils.getDouble(section, "cellImageWidthSpan", 1),
                (int) FREObjectUtils.getDouble(section, "scrollPositionX", 0),
                FREObjectUtils.getDrawable(section, "overlay", mAppContext.getResources()),
                (float) FREObjectUtils.getDouble(section, "overlayWidth", 0),
                (float) FREObjectUtils.getDouble(section, "overlayHeight", 0));
    }
}

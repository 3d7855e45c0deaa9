/*
 * Supplies the cells of one horizontal section to the inner RecyclerView owned by
 * HorizontalSectionViewHolder. update copies the section's index, items, label flag and width span
 * into fields. It must run before the list asks for its count, since getItemCount reads mItems.
 * Holders are created at the controller's default cell size and then resized on every bind from
 * the section's width span, so a holder can move between sections of different widths.
 */
package com.velvaren.ane.gallery.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvaren.ane.gallery.HorizontalGalleryController;
import com.velvaren.ane.gallery.model.GalleryItemData;
import com.velvaren.ane.gallery.model.HorizontalGallerySectionData;

import java.util.List;

public class HorizontalSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private HorizontalGalleryController mController;
    private int mSection;
    private List<GalleryItemData> mItems;
    private boolean mHasLabels;
    private float mWidthSpan;

    public HorizontalSectionAdapter(Context context, HorizontalGalleryController controller) {
        mContext = context;
        mController = controller;
    }

    public void update(HorizontalGallerySectionData sectionData) {
        mSection = sectionData.getIndex();
        mItems = sectionData.getItems();
        mHasLabels = sectionData.hasLabels();
        mWidthSpan = sectionData.getCellImageWidthSpan();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int cellWidth = mController.getCellWidth();
        int cellHeight = mController.getCellHeight();
        int imageHeight = mController.getCellImageHeight();

        RelativeLayout frame = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        frame.setLayoutParams(params);
        frame.setClipChildren(false);

        // The cell gets the controller as its click listener.
        GalleryCellView cell = new GalleryCellView(mContext, mController, cellWidth, imageHeight, true);
        cell.setOnClickListener(mController);
        frame.addView(cell, new RelativeLayout.LayoutParams(cellWidth, cellHeight));

        return new CellViewHolder(frame, cell);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int cellHeight = mController.getCellHeight(mHasLabels, mWidthSpan);

        // Width is the default cell width times the span, truncated, and the image height follows
        // the controller's ratio. E.g. width 200 with span 1.5 gives 300, and a ratio of 0.75 then
        // gives an image height of 225.
        int cellWidth = (int)(mController.getCellWidth() * mWidthSpan);
        int imageHeight = (int)(cellWidth * mController.getImageRatio());

        CellViewHolder vh = (CellViewHolder)holder;

        // Both the frame and the cell inside it are resized, because a reused holder still carries
        // the size of the item it showed before.
        ViewGroup.LayoutParams params = vh.itemView.getLayoutParams();
        params.width = cellWidth;
        params.height = cellHeight;
        vh.itemView.setLayoutParams(params);

        GalleryItemData item = mItems.get(position);
        GalleryCellView cell = vh.getCell();

        cell.updateImageSize(cellWidth, imageHeight);
        cell.update(true);
        cell.showLabel(mHasLabels);
        cell.setLabel(item.getLabel(), mController.isLabelBold() || item.isLabelBold());
        cell.addBackgrounds(item.getBackgrounds());
        cell.addOverlays(item.getOverlays());
        // Position and section index are stored on the cell, so whatever handles its clicks can
        // tell which item was pressed.
        cell.setIndex(position);
        cell.setSection(mSection);

        RelativeLayout.LayoutParams cellParams = (RelativeLayout.LayoutParams)cell.getLayoutParams();
        cellParams.width = cellWidth;
        cellParams.height = params.height;
        cell.setLayoutParams(cellParams);

        // The image is requested last, after the image view has been given its new size.
        mController.getImageRequest(item).into(cell.getImageView());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Keeps a direct reference to the cell so binding needn't search the frame for it.
     */
    class CellViewHolder extends RecyclerView.ViewHolder {
        private GalleryCellView cell;

        CellViewHolder(View frame, GalleryCellView cellView) {
            super(frame);
            cell = cellView;
        }

        public GalleryCellView getCell() {
            return cell;
        }
    }
}

/*
 * Lays out an expanded section as a vertical LinearLayout of row LinearLayouts, sizing every cell
 * from the controller and the section's width span. update clears and recreates every view on each
 * call, so nothing from an earlier section survives. Each cell's image is loaded through the
 * controller's image request.
 */
package com.velvaren.ane.gallery.views;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velvaren.ane.gallery.HorizontalGalleryController;
import com.velvaren.ane.gallery.model.GalleryItemData;
import com.velvaren.ane.gallery.model.HorizontalGallerySectionData;

import java.util.List;

/**
 * A section shown whole: all its cells in rows of getNumColumns(), rebuilt on each update. Cells
 * carry their section and index, and report taps to the controller as a horizontal row's do.
 */
public class ExpandedSectionViewHolder extends RecyclerView.ViewHolder {
    private final HorizontalGalleryController mController;

    public ExpandedSectionViewHolder(LinearLayout parent, HorizontalGalleryController controller) {
        super(parent);
        mController = controller;
    }

    void update(HorizontalGallerySectionData sectionData) {
        LinearLayout parent = (LinearLayout) itemView;
        // The old rows are dropped first, so repeated updates do not stack cells.
        parent.removeAllViews();

        // Cells are sized as in a horizontal row of the same section.
        float span = sectionData.getCellImageWidthSpan();
        // With a cell width of 200 and a span of 1.5, cells are 300 wide and the image height is
        // 300 times the image ratio.
        int cellWidth = (int) (mController.getCellWidth() * span);
        int imageHeight = (int) (cellWidth * mController.getImageRatio());
        int cellHeight = mController.getCellHeight(sectionData.hasLabels(), span);
        int n = mController.getNumColumns();

        List<GalleryItemData> items = sectionData.getItems();
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts every n cells: with n = 3 and 7 items, rows begin at 0, 3 and 6,
            // and the last row holds one cell; because i = 0 always creates a row, row is never
            // null below.
            if (i % n == 0) {
                row = new LinearLayout(parent.getContext());
                row.setClipChildren(false);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight);
                // Only rows after the first get the vertical gap above them.
                rowParams.topMargin = i > 0 ? mController.getCellVerticalGap() : 0;
                parent.addView(row, rowParams);
            }

            GalleryItemData it = items.get(i);
            GalleryCellView cell = new GalleryCellView(parent.getContext(), mController, cellWidth, imageHeight, true);
            cell.showLabel(sectionData.hasLabels());
            cell.setLabel(it.getLabel(), mController.isLabelBold() || it.isLabelBold());
            cell.addBackgrounds(it.getBackgrounds());
            cell.addOverlays(it.getOverlays());
            cell.setIndex(i);
            cell.setSection(sectionData.getIndex());
            cell.setOnClickListener(mController);

            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(cellWidth, cellHeight);
            // The horizontal gap goes to the left of every cell except the first of its row.
            cellParams.leftMargin = i % n > 0 ? mController.getCellHorizontalGap() : 0;
            row.addView(cell, cellParams);

            // The image load starts after the cell has been added, into the cell's image view.
            mController.getImageRequest(it).into(cell.getImageView());
        }
    }
}

/*
 * Feeds the vertical gallery's RecyclerView from the NativeGalleryController, mapping each
 * position to a header, the banner row, a row of cells or a footer. A row holder builds its
 * GalleryCellView children once and rebinds them for each row. The banner row nests a
 * SnappyRecyclerView with its own BannerAdapter, which repeats the images. The RecyclerView kept
 * on attach lets the public update methods find bound cells and the banner row, so they do nothing
 * before attach or when their target is not bound.
 */
package com.velvaren.ane.gallery.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvaren.ane.gallery.NativeGalleryController;
import com.velvaren.ane.gallery.model.GalleryCellCustomContent;
import com.velvaren.ane.gallery.model.GalleryCellOverlayData;
import com.velvaren.ane.gallery.model.GalleryItemData;
import com.velvaren.ane.gallery.model.GalleryRowData;
import com.velvaren.ane.gallery.model.HorizontalSpaceItemDecoration;

import java.util.List;

/**
 * Adapter of the vertical gallery: an optional header at 0, then the banner row if there are
 * banners, then one position per row of cells, then an optional footer last. It reads the
 * controller's data on every call, so the controller only has to notify it.
 */
public class GalleryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_BANNERS = 2;
    private static final int TYPE_ROW = 3;
    private static final int TYPE_FOOTER = 4;
    /** The banner row loops: it starts in the middle of this many positions. */
    private static final int BANNER_COUNT = 1 << 20;
    private final Context mContext;
    private final NativeGalleryController mController;
    /**
     * Work is posted to the main thread so that the first banner scroll runs after the current
     * bind returns.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecyclerView mRecyclerView;

    public GalleryItemAdapter(Context context, NativeGalleryController controller) {
        mContext = context;
        mController = controller;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept so that findCell and getBannerView can look up bound holders; until attach, both
        // return null.
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // With a header, banners, 5 rows and a footer, the count is 2 + 5 + 1 = 8, and the footer
        // sits at 7.
        List<GalleryRowData> rows = mController.getData();
        return getRowOffset() + (rows == null ? 0 : rows.size()) + (mController.getFooter() != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mController.getHeader() != null && position == 0) {
            return TYPE_HEADER;
        }
        // The banner row is the last position before the rows: 1 with a header, 0 without.
        if (mController.getBanners() != null && position == getRowOffset() - 1) {
            return TYPE_BANNERS;
        }
        // Every other position is a row, except the last position when a footer exists; with no
        // header, banners or rows, a footer alone sits at 0.
        return mController.getFooter() != null && position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ROW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header and the footer share one holder type, built on a full-width LinearLayout that
        // lets its children draw outside it.
        if (viewType == TYPE_ROW) {
            return new RowViewHolder();
        } else if (viewType == TYPE_BANNERS) {
            return new BannerRowViewHolder();
        }
        LinearLayout view = new LinearLayout(mContext);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setClipChildren(false);
        return new SupplementaryViewHolder(view, mController);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Row positions are shifted back by the row offset to index the controller's rows; a
        // supplementary holder at 0 shows the header when one exists, and otherwise the footer.
        if (holder instanceof RowViewHolder) {
            ((RowViewHolder) holder).bind(position - getRowOffset());
        } else if (holder instanceof BannerRowViewHolder) {
            ((BannerRowViewHolder) holder).bind();
        } else {
            ((SupplementaryViewHolder) holder).update(position == 0 && mController.getHeader() != null ? mController.getHeader() : mController.getFooter());
        }
    }

    /**
     * The banner at the middle of the screen (where the banner row snaps to), counted over the
     * banner images, or -1 when the banner row is not shown.
     */
    public int getCurrentBannerIndex() {
        RecyclerView bannerView = getBannerView();
        // The lookup takes the banner view's child under the screen's horizontal middle at the top
        // edge; no child there gives -1.
        View banner = bannerView == null ? null : bannerView.findChildViewUnder(mContext.getResources().getDisplayMetrics().widthPixels / 2f, 0);
        // The adapter position wraps over the images: position 524286 with 3 images gives 0.
        return banner == null ? -1 : bannerView.getChildAdapterPosition(banner) % mController.getBanners().getImages().length;
    }

    public void scrollToNextBanner() {
        RecyclerView bannerView = getBannerView();
        if (bannerView != null) {
            // One step is a banner width plus the gap the decoration adds, so the list moves by
            // exactly one banner.
            bannerView.smoothScrollBy(getBannerWidth() + mController.getCellHorizontalGap(), 0);
        }
    }

    /** Banner height: the first banner scaled to the banner width; 0 without banners. */
    public int getBannerHeight() {
        if (mController.getBanners() == null) {
            return 0;
        }
        // Only the first image sets the height; every banner view is stretched to this size by
        // FIT_XY.
        Bitmap image = mController.getBanners().getImages()[0];
        // The arithmetic is integer: a 1000-wide banner area with a 1200 by 400 image gives 1000 *
        // 400 / 1200 = 333.
        return getBannerWidth() * image.getHeight() / image.getWidth();
    }

    public void updateCellContentAt(int index, List<GalleryCellCustomContent> contents) {
        // Does nothing when the cell's row is not bound; a later bind takes the content from
        // getCustomContent instead.
        GalleryCellView cell = findCell(index);
        if (cell != null) {
            cell.updateCustomContent(contents);
        }
    }

    public void updateOverlayAt(int index, List<GalleryCellOverlayData> overlays) {
        GalleryCellView cell = findCell(index);
        if (cell != null) {
            cell.addOverlays(overlays);
        }
    }

    public void fadeInOverlayAt(int index, GalleryCellOverlayData overlay, double duration) {
        GalleryCellView cell = findCell(index);
        if (cell != null) {
            cell.fadeInOverlay(overlay, duration);
        }
    }

    /** Cancels the posted work that has not run yet (the banner row's first placing). */
    public void removeDelayedHandlers() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /** Positions before the first row: the header and the banner row. */
    private int getRowOffset() {
        return (mController.getHeader() != null ? 1 : 0) + (mController.getBanners() != null ? 1 : 0);
    }

    private int getBannerWidth() {
        // Banners span the frame width minus the left and right padding.
        return mController.getFrameWidth() - mController.getPaddingLeft() - mController.getPaddingRight();
    }

    /** The bound banner row, or null. */
    private RecyclerView getBannerView() {
        // The banner row's position comes from the row offset, as in getItemViewType.
        RecyclerView.ViewHolder holder = mRecyclerView == null || mController.getBanners() == null ? null : mRecyclerView.findViewHolderForAdapterPosition(getRowOffset() - 1);
        return holder instanceof BannerRowViewHolder ? (RecyclerView) holder.itemView : null;
    }

    /** The bound cell showing the flat cell index, or null when its row is not bound. */
    private GalleryCellView findCell(int index) {
        int n = mController.getNumColumns();
        // With 3 columns, a header and banners, index 7 lies in controller row 2, at adapter
        // position 4, in cell 1.
        RecyclerView.ViewHolder holder = mRecyclerView == null ? null : mRecyclerView.findViewHolderForAdapterPosition(index / n + getRowOffset());
        return holder instanceof RowViewHolder ? ((RowViewHolder) holder).mCells[index % n] : null;
    }

    /** A row of getNumColumns() cells; the cells past the row's items are hidden. */
    class RowViewHolder extends RecyclerView.ViewHolder {
        private final GalleryCellView[] mCells;

        /**
         * The cell count is fixed at creation from getNumColumns, and bind derives flat indices
         * from that same count.
         */
        RowViewHolder() {
            super(new LinearLayout(mContext));
            int cellWidth = mController.getCellWidth();
            int cellHeight = mController.getCellHeight();
            LinearLayout row = (LinearLayout) itemView;
            row.setClipChildren(false);
            // The row takes the full width and the controller's cell height.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            mCells = new GalleryCellView[mController.getNumColumns()];
            for (int c = 0; c < mCells.length; c++) {
                mCells[c] = new GalleryCellView(mContext, mController, cellWidth, mController.getCellImageHeight(), true);
                mCells[c].setOnClickListener(mController);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, cellHeight);
                params.leftMargin = c > 0 ? mController.getCellHorizontalGap() : 0;
                row.addView(mCells[c], params);
            }
        }

        void bind(int row) {
            List<GalleryItemData> items = mController.getData().get(row).getItems();
            for (int c = 0; c < mCells.length; c++) {
                GalleryCellView cell = mCells[c];
                // Unused columns of a short last row are INVISIBLE, not GONE, so the other cells
                // keep their places.
                cell.setVisibility(c < items.size() ? View.VISIBLE : View.INVISIBLE);
                if (c >= items.size()) {
                    continue;
                }
                GalleryItemData it = items.get(c);
                // Flat index: row 2, column 1 with 3 columns gives 7, which matches findCell.
                int index = row * mCells.length + c;
                cell.update(true);
                cell.showLabel(mController.hasLabels());
                cell.setLabel(it.getLabel(), mController.isLabelBold() || it.isLabelBold());
                cell.addBackgrounds(it.getBackgrounds());
                cell.addOverlays(it.getOverlays());
                cell.updateCustomContent(mController.getCustomContent(index));
                cell.setIndex(index);
                mController.getImageRequest(it).into(cell.getImageView());
            }
        }
    }

    /** The banner row: a snapping horizontal list that loops over the banner images. */
    class BannerRowViewHolder extends RecyclerView.ViewHolder {
        private final SnappyRecyclerView mBannerView;

        BannerRowViewHolder() {
            super(new SnappyRecyclerView(mContext, mController.getCellHorizontalGap(), mController));
            mBannerView = (SnappyRecyclerView) itemView;
            mBannerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            // The same gap separates the banners, and scrollToNextBanner adds it to each step.
            mBannerView.addItemDecoration(new HorizontalSpaceItemDecoration(mController.getCellHorizontalGap()));
        }

        void bind() {
            final int width = getBannerWidth();
            mBannerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getBannerHeight()));
            // A new BannerAdapter is set on each bind, so the banner size follows the current
            // frame width.
            mBannerView.setAdapter(new BannerAdapter(width, getBannerHeight()));
            // The first banner starts centred in the middle of the loop.
            final int n = mController.getBanners().getImages().length;
            // BANNER_COUNT / 2 / n * n rounds the middle down to a multiple of n, so the first
            // image lands there: with 3 images, 524288 becomes 524286; the offset (screenWidth -
            // width) / 2 then centres that banner.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                    ((LinearLayoutManager) mBannerView.getLayoutManager()).scrollToPositionWithOffset(BANNER_COUNT / 2 / n * n, (screenWidth - width) / 2);
                }
            });
        }
    }

    class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int mWidth;
        private final int mHeight;

        BannerAdapter(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        @Override
        public int getItemCount() {
            // The count is large but finite; starting in the middle leaves room to scroll both
            // ways.
            return BANNER_COUNT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(new RecyclerView.LayoutParams(mWidth, mHeight));
            return new RecyclerView.ViewHolder(image) {};
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            Bitmap[] images = mController.getBanners().getImages();
            // Position 524287 with 3 images shows image 1.
            final int index = position % images.length;
            ((ImageView) holder.itemView).setImageBitmap(images[index]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The banners are read again at click time, so a click after the banners are
                    // removed or made non-interactive does nothing.
                    if (mController.getBanners() != null && mController.getBanners().isInteractive()) {
                        mController.bannerClicked(index);
                    }
                }
            });
        }
    }
}

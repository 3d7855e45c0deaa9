/*
 * Feeds a vertical RecyclerView whose rows are built from the controller's section list: each
 * section yields an optional header row, one section row and an optional footer row, in that
 * order. getItemViewType, the bind helpers and getSectionData each recompute this row numbering by
 * walking mController.getData() from the start. They must agree with each other and with the
 * per-section counts that getItemCount sums. Section rows either scroll horizontally or are
 * expanded, chosen by showAll(). Each bound section holder is recorded in mSectionMap under its
 * section position, which is how scrollToNextPage reaches a live row.
 */
package com.velvaren.ane.gallery.views;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvaren.ane.gallery.HorizontalGalleryController;
import com.velvaren.ane.gallery.model.GallerySupplementaryViewData;
import com.velvaren.ane.gallery.model.HorizontalGallerySectionData;

public class HorizontalGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header and footer rows share one holder kind; only the two section types get holders of
     * their own.
     */
    private static final int TYPE_HORIZONTAL_SECTION = 1;
    private static final int TYPE_EXPANDED_SECTION = 2;
    private static final int TYPE_HEADER = 3;
    private static final int TYPE_FOOTER = 4;
    private final Context mContext;
    private HorizontalGalleryController mController;
    /**
     * Maps a section's position in the controller's list to the holder currently showing it; a
     * holder is listed under at most one key because getSectionData removes its old entry before
     * adding the new one.
     */
    private SparseArray<RecyclerView.ViewHolder> mSectionMap;

    public HorizontalGalleryAdapter(Context context, HorizontalGalleryController controller) {
        mContext = context;
        mController = controller;
        mSectionMap = new SparseArray<>(4);
    }

    /**
     * index is the section's position in the list, not an adapter row; nothing happens if no
     * holder is recorded for it or if that row is an expanded section.
     */
    public void scrollToNextPage(int index) {
        RecyclerView.ViewHolder viewHolder = mSectionMap.get(index);
        if (viewHolder != null && viewHolder instanceof HorizontalSectionViewHolder) {
            HorizontalSectionViewHolder sectionViewHolder = (HorizontalSectionViewHolder)viewHolder;
            sectionViewHolder.scrollToNextPage();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than the two section types, including an unexpected one, gets a
        // supplementary holder.
        if (viewType == TYPE_HORIZONTAL_SECTION) {
            return getSectionViewHolder();
        } else if (viewType == TYPE_EXPANDED_SECTION) {
            return getExpandedSectionViewHolder();
        } else {
            return getSupplementaryViewHolder();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HorizontalSectionViewHolder) {
            bindSectionViewHolder((HorizontalSectionViewHolder)holder, position);
        } else if (holder instanceof SupplementaryViewHolder) {
            bindSupplementaryViewHolder((SupplementaryViewHolder)holder, position);
        } else if (holder instanceof ExpandedSectionViewHolder) {
            bindExpandedSectionViewHolder((ExpandedSectionViewHolder)holder, position);
        }
    }

    private void bindSectionViewHolder(HorizontalSectionViewHolder viewHolder, int index) {
        HorizontalGallerySectionData sectionData = getSectionData(viewHolder, index);

        if (sectionData == null) {
            return;
        }

        viewHolder.update(sectionData);
    }

    private void bindSupplementaryViewHolder(SupplementaryViewHolder viewHolder, int index) {
        int supplementaryViewIndex = 0;
        GallerySupplementaryViewData supplementaryViewData = null;

        // Walks rows the same way as getItemViewType. E.g. if section A has a header and footer
        // and section B has neither, the rows are A header 0, A section 1, A footer 2 and B
        // section 3, so index 2 resolves to A's footer.
        for (HorizontalGallerySectionData data: mController.getData()) {
            if (data.getHeader() != null) {
                if (supplementaryViewIndex == index) {
                    supplementaryViewData = data.getHeader();
                    break;
                }

                supplementaryViewIndex++;
            }

            // Counts the section's own row, which can never match here, before the footer is
            // checked.
            supplementaryViewIndex++;

            if (data.getFooter() != null) {
                if (supplementaryViewIndex == index) {
                    supplementaryViewData = data.getFooter();
                    break;
                }

                supplementaryViewIndex++;
            }
        }

        // An index that is neither a header row nor a footer row is logged, and the holder keeps
        // whatever it showed before.
        if (supplementaryViewData == null) {
            Log.d("NativeGallery", "Cannot bind supplementary view at position = " + index);
            return;
        }

        viewHolder.update(supplementaryViewData);
    }

    private void bindExpandedSectionViewHolder(ExpandedSectionViewHolder viewHolder, int index) {
        HorizontalGallerySectionData sectionData = getSectionData(viewHolder, index);

        if (sectionData == null) {
            return;
        }

        viewHolder.update(sectionData);
    }

    /**
     * Finds the section whose own row equals index, stepping past header and footer rows, and
     * counts the sections passed to get its position. As a side effect it records the holder under
     * that position in mSectionMap and tags its view. Returns null and records nothing when index
     * is not a section row.
     */
    private HorizontalGallerySectionData getSectionData(RecyclerView.ViewHolder viewHolder, int index) {
        int row = 0;
        int sectionIndex = 0;
        HorizontalGallerySectionData sectionData = null;

        for (HorizontalGallerySectionData data: mController.getData()) {
            if (data.getHeader() != null) {
                row++;
            }

            // Compared after the header is counted, so a header row at the same index is never
            // taken for the section.
            if (row == index) {
                sectionData = data;
                break;
            }

            row++;

            if (data.getFooter() != null) {
                row++;
            }

            sectionIndex++;
        }

        if (sectionData == null) {
            Log.d("NativeGallery", "Cannot bind section view at index = " + index);
            return null;
        }

        // A recycled holder may still be listed under the section it showed earlier; dropping that
        // entry keeps scrollToNextPage from scrolling a row that now shows another section.
        int existingIndex = mSectionMap.indexOfValue(viewHolder);

        if (existingIndex >= 0) {
            mSectionMap.removeAt(existingIndex);
        }

        // put replaces any holder already stored for this section position.
        mSectionMap.put(sectionIndex, viewHolder);

        // The tag is "section" plus the list position, e.g. "section2" for the third section.
        viewHolder.itemView.setTag("section" + sectionIndex);

        return sectionData;
    }

    @Override
    public int getItemViewType(int position) {
        int row = 0;

        for (HorizontalGallerySectionData data: mController.getData()) {
            if (data.getHeader() != null) {
                if (row == position) {
                    return TYPE_HEADER;
                }
                row++;
            }

            if (row == position) {
                if (data.showAll()) {
                    return TYPE_EXPANDED_SECTION;
                } else {
                    return TYPE_HORIZONTAL_SECTION;
                }
            }

            row++;

            if (data.getFooter() != null) {
                if (row == position) {
                    return TYPE_FOOTER;
                }

                row++;
            }
        }

        // A position past the last row falls back to a horizontal section.
        return TYPE_HORIZONTAL_SECTION;
    }

    @Override
    public int getItemCount() {
        // The total is the sum of each section's getNumViews(), which has to match the header,
        // section and footer rows counted by the walks above.
        int count = 0;

        for (HorizontalGallerySectionData data: mController.getData()) {
            count += data.getNumViews();
        }

        return count;
    }

    private RecyclerView.ViewHolder getSupplementaryViewHolder() {
        LinearLayout parent = new LinearLayout(mContext);
        parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Children may draw outside this row's bounds; both section holders below do the same.
        parent.setClipChildren(false);

        return new SupplementaryViewHolder(parent, mController);
    }

    private RecyclerView.ViewHolder getSectionViewHolder() {
        // Section rows take the controller's frame width, while supplementary rows match the
        // parent's width.
        int frameWidth = mController.getFrameWidth();

        RelativeLayout parent = new RelativeLayout(mContext);
        parent.setLayoutParams(new RelativeLayout.LayoutParams(frameWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.setClipChildren(false);

        return new HorizontalSectionViewHolder(parent, mController);
    }

    private RecyclerView.ViewHolder getExpandedSectionViewHolder() {
        int frameWidth = mController.getFrameWidth();

        LinearLayout parent = new LinearLayout(mContext);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(new LinearLayout.LayoutParams(frameWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.setClipChildren(false);

        return new ExpandedSectionViewHolder(parent, mController);
    }
}

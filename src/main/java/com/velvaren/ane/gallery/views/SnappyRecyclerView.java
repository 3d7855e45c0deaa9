/*
 * A horizontal banner list that snaps a cell into the centre of the screen after a fling and after
 * free scrolling stops, then reports the settled banner. fling replaces the normal fling with a
 * computed smoothScrollBy. onScrollStateChanged snaps again on idle unless a fling began within
 * 600 ms, and both methods share mLastFling for this check. The view is its own Runnable:
 * scheduleHandler posts it 300 ms later, replacing any pending post, and run sends "bannerChange"
 * with the controller's current banner index.
 */
package com.velvaren.ane.gallery.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvaren.ane.gallery.NativeGalleryController;

public class SnappyRecyclerView extends RecyclerView implements Runnable {
    /**
     * Time in ms of the last fling or idle snap, used to tell a snap's own idle state from one the
     * user caused.
     */
    private long mLastFling;
    private int mGap;
    /**
     * Set, together with mGap, only by the first constructor.
     */
    private NativeGalleryController mController;
    private Handler mHandler;

    public SnappyRecyclerView(Context context, int gap, NativeGalleryController controller) {
        super(context);
        mGap = gap;
        mController = controller;
    }

    public SnappyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SnappyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)getLayoutManager();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        View firstCell = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstVisibleItemPosition());

        if (firstCell == null) {
            return false;
        }

        int cellWidth = firstCell.getWidth();
        int cellRight = firstCell.getRight();

        scheduleHandler();

        mLastFling = System.currentTimeMillis();

        // A slow fling snaps using the first visible cell only. If its right edge is left of
        // centre, it is scrolled out until that edge lands one gap short of the centred left edge;
        // otherwise it is pulled back to centre. E.g. screen 1080, cell 800 and gap 20 give a
        // centred left of 140, so right edge 300 scrolls by 180 and right edge 700 by -240.
        if (Math.abs(velocityX) < 1000) {
            // snap to left or right
            if (cellRight < screenWidth / 2) {
                smoothScrollBy(cellRight - ((screenWidth - cellWidth) / 2 - mGap), 0);
            } else {
                smoothScrollBy(cellRight - (screenWidth - ((screenWidth - cellWidth) / 2)), 0);
            }
        } else {
            View lastCell = linearLayoutManager.findViewByPosition(linearLayoutManager.findLastVisibleItemPosition());

            if (lastCell == null) {
                return false;
            }

            // A fast fling moves a whole cell. A positive velocity brings the last visible cell's
            // left edge to the centred position, and a negative one brings the first cell's right
            // edge to the centred right. E.g. a last cell starting at 900 with centred left 140
            // scrolls by 760.
            int lastCellLeft = lastCell.getLeft();
            int lastCellDefaultPosition = (screenWidth - lastCell.getWidth()) / 2;

            int centeredCellRight = ((screenWidth - cellWidth) / 2) + cellWidth;

            int snapLeft = lastCellLeft - lastCellDefaultPosition;
            int snapRight = centeredCellRight - cellRight;

            if (velocityX > 0) {
                // snap to left
                smoothScrollBy(snapLeft, 0);
            } else {
                // snap to right
                smoothScrollBy(-snapRight, 0);
            }
        }

        // Returning true claims the fling, so the list's own fling motion does not run.
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            long now = System.currentTimeMillis();

            // Idle states within 600 ms of a fling come from its own snap: they report the banner
            // but do not snap again. Updating mLastFling keeps the snap started below from
            // re-snapping when it stops.
            if (now - mLastFling < 600) {
                scheduleHandler();
                return;
            }

            mLastFling = now;

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)getLayoutManager();
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

            View lastCell = linearLayoutManager.findViewByPosition(linearLayoutManager.findLastVisibleItemPosition());
            View firstCell = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstVisibleItemPosition());

            if (lastCell == null || firstCell == null) {
                return;
            }

            int lastCellDefaultPosition = (screenWidth - lastCell.getWidth()) / 2;
            int centeredCellRight = ((screenWidth - firstCell.getWidth()) / 2) + firstCell.getWidth();

            int lastCellLeft = lastCell.getLeft();
            int firstCellRight = firstCell.getRight();

            int snapLeft = lastCellLeft - lastCellDefaultPosition;
            int snapRight = centeredCellRight - firstCellRight;

            // If the last visible cell starts right of centre, the first cell is centred; else if
            // the first cell ends left of centre, the last cell is centred; when neither holds, no
            // scroll starts.
            int center = screenWidth / 2;

            if (lastCellLeft > center) {
                smoothScrollBy(-snapRight, 0);
            } else if (firstCellRight < center) {
                smoothScrollBy(snapLeft, 0);
            }

            scheduleHandler();
        }
    }

    @Override
    public void run() {
        // A snap still moving reports when it settles.
        if (mController.isDisposed() || mController.getBanners() == null || getScrollState() != SCROLL_STATE_IDLE) {
            return;
        }

        int index = mController.getCurrentBannerIndex();

        if (index < 0) {
            return;
        }

        // The index wraps by the number of banner images, e.g. index 7 with 3 images reports "1".
        mController.dispatchEvent("bannerChange", String.valueOf(index % mController.getBanners().getImages().length));
    }

    /**
     * Only the most recent request runs, 300 ms after the last fling or idle; the Handler is bound
     * to the calling thread's looper.
     */
    private void scheduleHandler() {
        cancelHandler();
        mHandler = new Handler();
        mHandler.postDelayed(this, 300);
    }

    private void cancelHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacks(this);
            mHandler = null;
        }
    }
}

/*
 * Drives the gallery extension under Robolectric by calling its functions by name through AirHost,
 * then inspects the RecyclerView it puts on the activity's window. setUp must run init,
 * setViewFrame, setData and show in that order before it can find that list. The tests then read
 * fixed adapter positions: 0 is the first header, 1 is the first section's horizontal row, 2 is
 * the second section laid out whole, and 3 is its footer. Taps and scrolls are checked through
 * host.lastLevel and the inner row's layout manager.
 */
package com.velvaren.ane.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvaren.ane.gallery.views.GalleryCellView;
import com.velvaren.example.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HorizontalGalleryTest {
    private AirHost host;
    private RecyclerView list;

    /** Two sections: six cells in a row under a header, then two cells shown whole over a footer. */
    @Before
    public void setUp() {
        host = new AirHost(new NativeGalleryExtension());
        host.call("init", true);
        host.call("setViewFrame", 0.0, 0.0, 1080.0, 1920.0);
        host.call("setData", AirHost.array(
                AirHost.object("items", items(6), "header", AirHost.object("title", "First")),
                AirHost.object("items", items(2), "showAll", true, "footer", AirHost.object("title", "Last"))));
        host.call("show");
        ViewGroup root = (ViewGroup) host.activity.getWindow().getDecorView().getRootView();
        // The gallery is taken to be the newest child of the decor root. If a view were added
        // after it, this cast would fail.
        list = (RecyclerView) root.getChildAt(root.getChildCount() - 1);
        // Runs pending work so the list has bound its holders. findViewHolderForAdapterPosition
        // returns null for positions that are not laid out, which would break every test.
        host.idle();
    }

    /**
     * Builds the items JSON by hand, for example items(2) gives
     * [{"image":"/none/0.png"},{"image":"/none/1.png"}]. Only the first entry gets no leading
     * comma.
     */
    private static String items(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            json.append(i > 0 ? "," : "").append("{\"image\":\"/none/").append(i).append(".png\"}");
        }
        return json.append("]").toString();
    }

    private View child(View view, int index) {
        return ((ViewGroup) view).getChildAt(index);
    }

    private RecyclerView row() {
        // Position 1 is the first section's holder, and its first child is the inner horizontal
        // RecyclerView that holds the six cells.
        return (RecyclerView) child(list.findViewHolderForAdapterPosition(1).itemView, 0);
    }

    @Test
    public void sectionsLayOutAsHeaderRowRowFooter() {
        // Two sections give four positions: a header, a row, the showAll section drawn as an
        // expanded block, and a footer. Renaming a holder class breaks this check.
        String[] kinds = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < kinds.length; i++) {
            kinds[i] = list.findViewHolderForAdapterPosition(i).getClass().getSimpleName();
        }
        assertArrayEquals(new String[]{"SupplementaryViewHolder", "HorizontalSectionViewHolder",
                "ExpandedSectionViewHolder", "SupplementaryViewHolder"}, kinds);
    }

    @Test
    public void cellTapsReportSectionAndIndex() {
        // The first child of the second cell in the row is clicked, and it is reported as
        // section,index "0,1".
        child(child(row(), 1), 0).performClick();
        assertEquals("0,1", host.lastLevel("itemClick"));

        View expanded = list.findViewHolderForAdapterPosition(2).itemView;
        // In the expanded section, the cells sit inside its first child, so index 1 there is the
        // second cell of section 1.
        child(child(expanded, 0), 1).performClick();
        assertEquals("1,1", host.lastLevel("itemClick"));
    }

    @Test
    public void cellImagesKeepTheirPaddingInARow() {
        host.call("setCellImagePadding", 10.0);
        host.call("setData", AirHost.array(AirHost.object("items", items(2), "header", AirHost.object("title", "First"))));

        GalleryCellView cell = (GalleryCellView) child(child(row(), 0), 0);
        // A padding of 10 on each side makes the image 20 narrower than its cell, so a 300-wide
        // cell holds a 280-wide image.
        assertEquals(cell.getWidth() - 20, cell.getImageView().getWidth());
    }

    @Test
    public void scrollToNextPageMovesOnByTheColumnCount() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) row().getLayoutManager();
        assertEquals(0, layoutManager.findFirstVisibleItemPosition());

        // Section 0 shows two columns here, so a page moves the first visible cell from 0 to 2.
        host.call("scrollToNextPage", 0);
        // Lets the animated scroll run to its end before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(2, layoutManager.findFirstVisibleItemPosition());
    }

    @Test
    public void aScrollPositionSetWhileHiddenIsShownFirst() throws Exception {
        host.call("hide");
        Object[] sections = new Object[12];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = AirHost.object("items", items(3), "header", AirHost.object("title", "S" + i));
        }
        host.call("setData", AirHost.array(sections));
        // Set while hidden, after data with twelve sections of three cells. The position must
        // survive show and the first layout and read back as 9.
        host.call("setScrollPositionY", 9);
        host.call("show");
        host.idle();

        assertEquals(9, host.call("getScrollPositionY").getAsInt());
    }
}

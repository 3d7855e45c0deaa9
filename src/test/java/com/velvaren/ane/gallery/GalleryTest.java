/*
 * Drives the gallery extension through an AirHost, calling the named functions as AIR would and
 * then inspecting the real view tree Robolectric builds under the activity's decor view. setUp
 * gives every test a 1080x1920 frame, three phone columns and a red overlay image registered as
 * "star". Helpers walk only visible views to find lists, cells, labels, red stickers and
 * identified buttons, and they synthesize touches. Looper and choreographer control let fades and
 * loads be checked at their start and at their end, and events are read back from the host's
 * record.
 */
package com.velvaren.ane.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.views.GalleryCellView;
import com.velvaren.ane.gallery.views.GalleryOverlayView;
import com.velvaren.ane.gallery.views.IIdentifiedButton;
import com.velvaren.ane.gallery.views.SnappyRecyclerView;
import com.velvaren.ane.gallery.views.VerticalRecyclerView;
import com.velvaren.example.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The vertical gallery's jobs and their rules, through the functions as AIR calls them. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Opaque red in ARGB; stickers() counts an image when its top-left pixel is exactly this
     * value.
     */
    private static final int RED = 0xffff0000;
    /**
     * One tappable 40x40 overlay using the "star" image registered in setUp, written as the JSON
     * array the overlay functions take.
     */
    private static final String STAR = "[{\"source\":\"star\",\"width\":40,\"height\":40,\"isTappable\":true}]";
    /**
     * The host wraps this same instance, so a test can call dispose on it directly as AIR would.
     */
    private final NativeGalleryExtension extension = new NativeGalleryExtension();
    private AirHost host;

    @Before
    public void setUp() {
        host = new AirHost(extension);
        // init must come first: a host that never calls it gets null from show, as the last test
        // checks. Passing false sets up the VerticalRecyclerView the helpers look for.
        host.call("init", false);
        // With a 1080 pixel width and three columns, each cell is 360 pixels wide, the base for
        // the sizes checked below.
        host.call("setViewFrame", 0.0, 0.0, 1080.0, 1920.0);
        host.call("setColumnsPhone", 3);
        // Registered under "star" so JSON overlays can name it as their source; its red pixels are
        // what stickers() counts.
        host.call("addCellImageOverlay", "star", AirHost.bitmap(8, 8, RED));
    }

    /** A JSON array of items labelled with the given letters, each with an image that fails to load. */
    private static String items(String letters) {
        StringBuilder json = new StringBuilder("[");
        for (char c : letters.toCharArray()) {
            // A comma goes before every item but the first: until then the builder holds only "[",
            // so its length is 1.
            json.append(json.length() > 1 ? "," : "").append(item(c));
        }
        return json.append("]").toString();
    }

    private static String item(char label) {
        // e.g. item('B') gives {"image":"/none/B.png","label":"B"}.
        return "{\"image\":\"/none/" + label + ".png\",\"label\":\"" + label + "\"}";
    }

    private ViewGroup root() {
        // The decor view's root, where the gallery attaches its list, overlay layer and cover.
        return (ViewGroup) host.activity.getWindow().getDecorView().getRootView();
    }

    private VerticalRecyclerView list() {
        // Takes the first visible list and throws if there is none, as when the gallery is hidden.
        return find(root(), VerticalRecyclerView.class).get(0);
    }

    private void idleFor(int millis) {
        // Advances the main looper's clock so that posts and animation frames due within that time
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Walks depth-first, parent before children; a view that is not VISIBLE is skipped with its
     * whole subtree, so hidden views never count.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    private GalleryCellView cell(int index) {
        // Matches cells by their data index rather than by child position, and returns null if
        // that index is not laid out.
        for (GalleryCellView cell : find(list(), GalleryCellView.class)) {
            if (cell.getIndex() == index) {
                return cell;
            }
        }
        return null;
    }

    /** The labels of the shown cells, row by row: "A B C|D". */
    private String labels() {
        List<String> rows = new ArrayList<>();
        // Each direct child of the list is one segment: a row of cells, or a header, footer or
        // banner strip. A child without cells gives an empty segment, e.g. "|A B C|D|" with a
        // header and a footer.
        for (int i = 0; i < list().getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            for (GalleryCellView cell : find(list().getChildAt(i), GalleryCellView.class)) {
                // Takes the first TextView in each cell, so a cell with no label would throw here.
                row.add(find(cell, TextView.class).get(0).getText().toString());
            }
            rows.add(String.join(" ", row));
        }
        return String.join("|", rows);
    }

    /** The red sticker images in a view. */
    private static int stickers(View view) {
        int n = 0;
        for (ImageView image : find(view, ImageView.class)) {
            // Only bitmap drawables whose top-left pixel is exactly RED count, so the green
            // background and blue placeholder are left out.
            if (image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == RED) {
                n++;
            }
        }
        return n;
    }

    private static View button(View view, String identifier) {
        // Returns the first visible match in depth-first order, or null if no button carries that
        // identifier.
        for (View button : find(view, View.class)) {
            if (button instanceof IIdentifiedButton && identifier.equals(((IIdentifiedButton) button).getIdentifier())) {
                return button;
            }
        }
        return null;
    }

    private static boolean touch(View view, int action, float x, float y) {
        // A single-pointer event at view-local x and y, with down time and event time both now;
        // the result says whether the view consumed it.
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void drag(View view) {
        // Down at y 200, then eleven moves 50 pixels apart from 150 to -350, then up at -400: a
        // steady upward drag that scrolls a free list down.
        touch(view, MotionEvent.ACTION_DOWN, 540, 200);
        for (int y = 150; y > -400; y -= 50) {
            touch(view, MotionEvent.ACTION_MOVE, 540, y);
        }
        touch(view, MotionEvent.ACTION_UP, 540, -400);
    }

    @Test
    public void placeSizeShowFadeHideAndColour() {
        host.call("setViewFrame", 10.0, 20.0, 300.0, 400.0);
        // The colour is RGB with no alpha, yet 0x0000ff comes back as opaque Color.BLUE.
        host.call("setBackgroundColor", 0x0000ff);
        host.call("setData", items("AB"));
        host.call("show");
        RecyclerView list = list();
        // show puts the list straight on the root view, placed and sized by the frame above.
        assertSame(root(), list.getParent());
        assertEquals(10f, list.getX(), 0f);
        assertEquals(20f, list.getY(), 0f);
        assertEquals(300, list.getWidth());
        assertEquals(400, list.getHeight());
        assertEquals(Color.BLUE, ((ColorDrawable) list.getBackground()).getColor());
        // -1 gives a transparent background, not opaque white.
        host.call("setBackgroundColor", -1);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) list.getBackground()).getColor());

        host.call("fadeOut", 0.5);
        // Durations are in seconds, so idling 600 ms outlasts the 0.5 s fade and alpha reaches its
        // end value.
        idleFor(600);
        assertEquals(0f, list.getAlpha(), 0f);
        host.call("fadeIn", 0.5);
        idleFor(600);
        assertEquals(1f, list.getAlpha(), 0f);

        host.call("hide");
        // hide detaches the list from its parent.
        assertNull(list.getParent());
    }

    @Test
    public void dataFillsRowsWithLabelsStickersBackgroundsAndPlaceholder() {
        // A green image registered under "paper", which items name as a background source.
        host.call("addCellImageBackground", "paper", AirHost.bitmap(8, 8, 0xff00ff00));
        // Shown in place of each item's image, since none of the paths load.
        host.call("setCellImagePlaceholder", AirHost.bitmap(4, 4, 0xff0000ff));
        host.call("setCellImageRatio", 0.5);
        host.call("setCellImagePadding", 10.0);
        host.call("setLabelTextFormat", null, 20, 0x0000ff, false);
        // The replace touches A's label only, so A alone is bold and has the sticker and the paper
        // background.
        host.call("setData", items("ABCDEFG").replace("\"label\":\"A\"", "\"label\":\"A\",\"boldLabel\":true,"
                + "\"stickers\":" + STAR + ",\"backgrounds\":[{\"source\":\"paper\"}]"));
        host.call("show");

        // Seven items in three columns make rows of 3, 3 and 1.
        assertEquals("A B C|D E F|G", labels());
        GalleryCellView a = cell(0);
        TextView label = find(a, TextView.class).get(0);
        assertEquals(Color.BLUE, label.getCurrentTextColor());
        assertEquals(Typeface.BOLD, label.getTypeface().getStyle());
        assertEquals(1, stickers(a));
        // The background is the cell's first child, drawn under the rest.
        ImageView background = (ImageView) a.getChildAt(0);
        assertEquals(0xff00ff00, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0));
        ImageView image = a.getImageView();
        assertEquals(0xff0000ff, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        // 360 wide cells at ratio 0.5, less the padding on both sides; the label area goes below.
        assertEquals(340, image.getWidth());
        // 360 × 0.5 = 180, less 10 at the top and at the bottom, gives 160.
        assertEquals(160, image.getHeight());
        // The row is 240 pixels high with the label area below the image; with labels inside the
        // cells, it is 180 pixels.
        assertEquals(180 + 20 + 40, list().getChildAt(0).getHeight());

        host.call("setLabelsInsideCells", true);
        // Plain path strings are accepted as items; without labels, no TextView is built.
        host.call("setData", AirHost.array("/none/1.png", "/none/2.png"));
        assertEquals(2, find(list(), GalleryCellView.class).size());
        assertEquals(0, find(list(), TextView.class).size());
        assertEquals(180, list().getChildAt(0).getHeight());
    }

    @Test
    public void editsShiftCellsAcrossRows() {
        host.call("setData", items("ABCDEF"));
        host.call("show");

        // Inserting at 1 moves B to F one place on, so F spills into a third row.
        host.call("insertCellAt", 1, item('X'), true);
        assertEquals("A X B|C D E|F", labels());
        // Removing index 0 pulls every later cell back a place, which empties the third row.
        host.call("removeCellAt", 0);
        assertEquals("X B C|D E F", labels());
        // Index 4 counts over the current data X B C D E F, so E is replaced.
        host.call("updateDataForCellAt", 4, item('U'), true);
        assertEquals("X B C|D U F", labels());
    }

    @Test
    public void cellOverlaysAreSetFadedInAndReportTaps() throws Exception {
        host.call("setData", items("ABC"));
        host.call("show");

        host.call("updateCellImageOverlayAt", 0, STAR);
        // Indices and JSON entries are paired by position, giving cells 1 and 2 a star each: three
        // stickers with cell 0's.
        host.call("updateCellImageOverlayAtIndices", AirHost.array(1, 2), AirHost.array(STAR, STAR));
        assertEquals(3, stickers(list()));

        // No frame runs while the choreographer is paused, so the fade is seen at its start.
        ShadowChoreographer.setPaused(true);
        // Adds a 20x20 star to cell 2 over 0.5 s; while frames are paused, its alpha is still 0.
        host.call("fadeInCellImageOverlayAt", "{\"source\":\"star\",\"width\":20,\"height\":20}", 2, 0.5);
        List<ImageView> images = find(cell(2), ImageView.class);
        // The faded overlay is the cell's last ImageView, added after the one from STAR.
        ImageView faded = images.get(images.size() - 1);
        assertEquals(0f, faded.getAlpha(), 0f);
        ShadowChoreographer.setPaused(false);
        idleFor(600);
        assertEquals(1f, faded.getAlpha(), 0f);
        // Once the fade has run, cell 2 holds both the STAR sticker and the faded one.
        assertEquals(2, stickers(cell(2)));

        ((View) find(cell(0), ImageView.class).get(1).getParent()).performClick();
        // The click on the parent of cell 0's second ImageView, the tappable star, is reported as
        // the cell index and the source.
        assertEquals("0,star", host.lastLevel("overlayTap"));

        // A tappable overlay from a file with no height takes the bitmap's shape once loaded.
        File file = File.createTempFile("sticker", ".png");
        // A 20x10 PNG, so at width 40 the 2:1 shape gives a height of 40 × 10 / 20 = 20.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.call("updateCellImageOverlayAt", 1, "[{\"source\":\"" + file.getPath() + "\",\"width\":40,\"height\":0,\"isTappable\":true}]");
        images = find(cell(1), ImageView.class);
        ImageView loaded = images.get(images.size() - 1);
        // Waits by alternately idling the looper and sleeping, up to 100 rounds of about 20 ms
        // each, and stops as soon as the height reads 20.
        for (int i = 0; i < 100 && loaded.getLayoutParams().height != 20; i++) {
            idleFor(10);
            Thread.sleep(10);
        }
        assertEquals(20, loaded.getLayoutParams().height);
    }

    @Test
    public void customCellButtonsReportButtonEvents() {
        // Ratio 0.5 makes the cell image 180 pixels high, so the fractions below come out in whole
        // pixels.
        host.call("setCellImageRatio", 0.5);
        host.call("setData", items("ABC"));
        host.call("show");
        // Cell 1 gets a Buy button at x and y 0.5, and a red 10x5 image with width 100, y 0.25 and
        // height 0.5.
        host.call("setCustomCellContentAt", 1, AirHost.array(
                AirHost.object("button", AirHost.object("identifier", "buy", "label", "Buy"), "x", 0.5, "y", 0.5),
                AirHost.object("image", AirHost.bitmap(10, 5, RED), "width", 100.0, "y", 0.25, "height", 0.5)));
        host.idle();
        // Fractions of y and height are of the 360x180 image's height.
        ImageView image = find(cell(1), ImageView.class).get(1);
        // 0.25 × 180 = 45.
        assertEquals(45f, image.getY(), 0f);
        // 0.5 × 180 = 90.
        assertEquals(90, image.getHeight());

        View buy = button(cell(1), "buy");
        assertEquals("Buy", ((TextView) buy).getText());
        // The custom red image counts as one sticker, since its top-left pixel is RED.
        assertEquals(1, stickers(cell(1)));
        touch(buy, MotionEvent.ACTION_DOWN, 1, 1);
        touch(buy, MotionEvent.ACTION_UP, 1, 1);
        // Each recorded event is a code and level pair; the first is the down, with level
        // "down:buy".
        assertEquals("down:buy", host.events().get(0)[1]);
        assertEquals("upInside:buy", host.lastLevel("buttonEvent"));
        touch(buy, MotionEvent.ACTION_DOWN, 1, 1);
        // Lifting at x -10, outside the button, reports upOutside rather than upInside.
        touch(buy, MotionEvent.ACTION_UP, -10, 1);
        assertEquals("upOutside:buy", host.lastLevel("buttonEvent"));
    }

    @Test
    public void headerAndFooterShowTheirPartsAndComeAndGo() {
        // A title, a divider colour, a text input holding "cats", and three buttons: one on the
        // default side, one on the right with a star overlay, and one centred with a green icon.
        host.call("setHeader", AirHost.object("title", "Hello", "dividerColor", 0xcccccc,
                "textInputId", "search", "textInputText", "cats", "textInputWidth", 100.0,
                "buttons", AirHost.array(
                        AirHost.object("identifier", "back", "label", "Back"),
                        AirHost.object("identifier", "menu", "label", "Menu", "align", "right",
                                "overlay", AirHost.object("image", "star", "width", 10.0, "height", 10.0)),
                        AirHost.object("identifier", "logo", "icon", AirHost.bitmap(8, 8, 0xff00ff00), "align", "center"))));
        host.call("setFooter", AirHost.object("title", "The end"));
        host.call("setData", items("ABCD"));
        host.call("show");
        // Idling lets the header and footer rows settle before they are read.
        idleFor(200);

        View header = list().getChildAt(0);
        assertEquals("Hello", find(header, TextView.class).get(0).getText());
        assertEquals("cats", find(header, EditText.class).get(0).getText().toString());
        // Only the menu button's star is red; the green logo icon is not counted.
        assertEquals(1, stickers(header));
        touch(button(header, "back"), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals("down:back", host.lastLevel("buttonEvent"));
        touch(button(header, "logo"), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals("down:logo", host.lastLevel("buttonEvent"));
        // The header and two rows of cells come first, so the footer is child 3.
        assertEquals("The end", find(list().getChildAt(3), TextView.class).get(0).getText());
        assertEquals("|A B C|D|", labels());

        // An array, so the anonymous observer can write the removed position back to the test.
        final int[] removed = {-1};
        list().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] = positionStart;
            }
        });
        // The cast passes one null argument to the varargs call rather than a null array.
        host.call("setFooter", (Object) null);
        idleFor(1000);
        // The footer leaves as a removal at adapter position 3, after the header and two rows.
        assertEquals(3, removed[0]);
        assertEquals("|A B C|D", labels());

        // Removing the header and adding a new one shows the rows with and without it, and the new
        // title in place.
        host.call("setHeader", (Object) null);
        idleFor(1000);
        assertEquals("A B C|D", labels());
        host.call("setHeader", AirHost.object("title", "Top"));
        idleFor(1000);
        assertEquals("|A B C|D", labels());
        assertEquals("Top", find(list().getChildAt(0), TextView.class).get(0).getText());
    }

    @Test
    public void bannersSnapMoveOnAndReport() throws Exception {
        // Twenty-six items give enough rows for the list to scroll the banner strip out of view.
        host.call("setData", items("ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        // Two 200x100 bitmaps, red then green, become banners 0 and 1 in the strip, which is the
        // list's first child.
        host.call("setBanners", AirHost.array(AirHost.bitmap(200, 100, RED), AirHost.bitmap(200, 100, 0xff00ff00)), false, true, 0.0, 0.0);
        host.call("show");
        SnappyRecyclerView banners = (SnappyRecyclerView) list().getChildAt(0);
        // 1080 × 100 / 200 = 540: the full width at the banners' 2:1 shape.
        assertEquals(540, banners.getHeight());
        assertEquals(0, host.call("getCurrentBannerIndex").getAsInt());

        // Moving on is animated, so after 2 s of idling the index reads 1 and a bannerChange of
        // "1" is recorded.
        host.call("scrollToNextBanner");
        idleFor(2000);
        assertEquals(1, host.call("getCurrentBannerIndex").getAsInt());
        assertEquals("1", host.lastLevel("bannerChange"));

        // The view under x 540 at the strip's top is the current banner, so its click reports
        // index 1.
        banners.findChildViewUnder(540, 0).performClick();
        assertEquals("1", host.lastLevel("bannerClick"));

        // A quick drag snaps on to the next banner, which is reported once the snap has settled.
        int reported = host.events().size();
        // Down at x 300, then moves of 20 to the left down to 100, then up there: a 200 pixel drag
        // to the left.
        touch(banners, MotionEvent.ACTION_DOWN, 300, 10);
        for (int x = 280; x >= 100; x -= 20) {
            touch(banners, MotionEvent.ACTION_MOVE, x, 10);
        }
        touch(banners, MotionEvent.ACTION_UP, 100, 10);
        // 350 ms in, the snap has not settled, so no event has been added yet.
        idleFor(350);
        assertEquals(reported, host.events().size());
        idleFor(2000);
        // Once the snap settles, exactly one event is added: a bannerChange of "0".
        assertEquals(reported + 1, host.events().size());
        assertEquals("0", host.lastLevel("bannerChange"));

        // Scrolling the list 1000 pixels down takes the 540 pixel strip out of view; scrolling
        // back brings it in.
        list().scrollBy(0, 1000);
        assertEquals("exitView", host.lastLevel("bannerEvent"));
        list().scrollBy(0, -1000);
        assertEquals("enterView", host.lastLevel("bannerEvent"));
    }

    @Test
    public void overlayWindowButtonsReportAndTheGalleryStopsScrolling() {
        // Touches at the top fall on the padding, where the list itself takes them.
        host.call("setPadding", 300, 0, 0, 0);
        host.call("setData", items("ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        host.call("show");
        // Adds a layer whose one item is a Close button at x 10.
        host.call("setOverlay", 1.0, AirHost.array(AirHost.object("button", AirHost.object("identifier", "close", "label", "Close"), "x", 10.0)));
        // Found because the layer is attached and visible under the root.
        GalleryOverlayView overlay = find(root(), GalleryOverlayView.class).get(0);

        touch(button(overlay, "close"), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals("down:close", host.lastLevel("buttonEvent"));
        // While the layer is up, the same drag that scrolls later leaves the list at offset 0.
        drag(list());
        assertEquals(0, list().computeVerticalScrollOffset());

        // A null array empties the layer, and the layer then takes itself off the root.
        host.call("setOverlay", 1.0, null);
        assertNull(overlay.getParent());
        drag(list());
        assertTrue(list().computeVerticalScrollOffset() > 0);
    }

    @Test
    public void scrollPositionSetWhileHiddenCellTapsAndCoverOverlay() throws Exception {
        host.call("setData", items("ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        // Set before show, while no list exists, and still read back as 3 afterwards.
        host.call("setScrollPositionY", 3);
        host.call("show");
        assertEquals(3, host.call("getScrollPositionY").getAsInt());

        // The click reports the cell's data index as the itemClick level.
        cell(10).performClick();
        assertEquals("10", host.lastLevel("itemClick"));

        host.call("setCoverOverlayVisible", true);
        // The cover is the root's newest and last child, above everything else.
        View cover = root().getChildAt(root().getChildCount() - 1);
        cover.performClick();
        // The tap is checked by event code, the first field, not by level.
        assertEquals("coverOverlayTap", host.events().get(host.events().size() - 1)[0]);
        host.call("setCoverOverlayVisible", false);
        // Hiding the cover detaches it.
        assertNull(cover.getParent());
    }

    @Test
    public void disposeRemovesTheListAndStopsAnimations() {
        host.call("setData", items("ABC"));
        host.call("show");
        RecyclerView list = list();
        // With frames paused, the 1 s fade-out starts but cannot change alpha before dispose.
        ShadowChoreographer.setPaused(true);
        host.call("fadeOut", 1.0);

        // Called on the extension itself, as AIR does, rather than through a named function.
        extension.dispose();
        ShadowChoreographer.setPaused(false);
        idleFor(2000);
        assertNull(list.getParent());
        // After 2 s the list is detached and alpha is still 1, so dispose ended the fade before
        // any frame ran.
        assertEquals(1f, list.getAlpha(), 0f);
    }

    // The rules the jobs rest on

    @Test
    public void cellEditsStayWithinAShortLastRow() {
        host.call("setData", items("ABCDEFG"));
        host.call("show");

        // Index 7 is one past the last of seven items, so the update, the overlay and the removal
        // there change nothing.
        host.call("updateDataForCellAt", 7, item('X'), true);
        host.call("updateCellImageOverlayAt", 7, STAR);
        host.call("removeCellAt", 7);
        assertEquals("A B C|D E F|G", labels());
        assertEquals(0, stickers(list()));
        // Removing index 6 drops the short row; inserting at 6, equal to the count, appends X as a
        // new row.
        host.call("removeCellAt", 6);
        assertEquals("A B C|D E F", labels());
        host.call("insertCellAt", 6, item('X'), true);
        assertEquals("A B C|D E F|X", labels());

        host.call("setData", items("A"));
        // Removing the only item leaves an empty adapter.
        host.call("removeCellAt", 0);
        assertEquals(0, list().getAdapter().getItemCount());
        // Null data is treated as empty.
        host.call("setData", (Object) null);
        assertEquals(0, list().getAdapter().getItemCount());
        host.call("setData", items("AB"));
        // An empty JSON array clears every row.
        host.call("setData", "[]");
        assertEquals("", labels());
    }

    @Test
    public void overlaysForIndicesPairByPositionSkipOutOfRangeAndClearWithADash() {
        // Only A starts with a STAR sticker.
        host.call("setData", items("ABC").replace("\"label\":\"A\"", "\"label\":\"A\",\"stickers\":" + STAR));
        host.call("show");
        assertEquals(1, stickers(cell(0)));

        // An index out of range still takes its entry, so the entries that are no JSON are never read.
        host.call("updateCellImageOverlayAtIndices", AirHost.array(0, 9, -1, 2), AirHost.array("-", "no json", "no json", STAR));
        // The "-" entry cleared cell 0, and STAR, paired with index 2, landed there.
        assertEquals(0, stickers(cell(0)));
        assertEquals(1, stickers(cell(2)));
        // A null array clears the listed index, so cell 2 loses its sticker and none are left.
        host.call("updateCellImageOverlayAtIndices", AirHost.array(2), null);
        assertEquals(0, stickers(list()));
    }

    @Test
    public void customContentWaitsForTheRowAndGoesForNullEmptyOrNewData() {
        FREObject buy = AirHost.array(AirHost.object("button", AirHost.object("identifier", "buy", "label", "Buy")));
        host.call("setData", items("ABC"));
        // Set before show, while no row exists; the button still appears once the row is built.
        host.call("setCustomCellContentAt", 0, buy);
        host.call("show");
        assertTrue(button(cell(0), "buy") != null);

        // Replacing the content with one item that holds only x removes the Buy button.
        host.call("setCustomCellContentAt", 0, AirHost.array(AirHost.object("x", 1.0)));
        assertNull(button(cell(0), "buy"));
        host.call("setCustomCellContentAt", 0, buy);
        // Null content clears what was set.
        host.call("setCustomCellContentAt", 0, null);
        assertNull(button(cell(0), "buy"));
        host.call("setCustomCellContentAt", 0, buy);
        // New data, even identical, drops the custom content.
        host.call("setData", items("ABC"));
        assertNull(button(cell(0), "buy"));
    }

    @Test
    public void fadeInShowsAHiddenGalleryAndFadeOutLeavesItHidden() {
        host.call("setData", items("A"));
        // Fading out a gallery never shown attaches nothing.
        host.call("fadeOut", 0.2);
        assertEquals(0, find(root(), VerticalRecyclerView.class).size());
        // fadeIn attaches the list, which reads full alpha straight after the call without idling.
        host.call("fadeIn", 0.2);
        assertEquals(1f, list().getAlpha(), 0f);
    }

    @Test
    public void aFractionOfATenthOrLessPadsByThatPartOfTheCellWidth() {
        // 0.05 is at most 0.1, so it is a share of the 360 pixel cell width: 0.05 × 360 = 18.
        host.call("setCellImagePadding", 0.05);
        host.call("setData", items("A"));
        host.call("show");
        assertEquals(18f, cell(0).getImageView().getX(), 0f);
    }

    @Test
    public void oneBannerNeitherMovesOnNorReportsScrolling() throws Exception {
        host.call("setData", items("ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        host.call("setBanners", AirHost.array(AirHost.bitmap(200, 100, RED)), false, true, 0.0, 0.0);
        // With a single banner, the current index reads -1, even before show.
        assertEquals(-1, host.call("getCurrentBannerIndex").getAsInt());
        host.call("show");

        // With one banner, neither moving on nor scrolling records an event, so the list stays
        // empty.
        host.call("scrollToNextBanner");
        idleFor(2000);
        list().scrollBy(0, 1000);
        assertEquals(0, host.events().size());
    }

    @Test
    public void initAgainDisposesTheGalleryAndCallsOfTheOtherKindAreIgnored() {
        host.call("setData", items("A"));
        host.call("show");
        RecyclerView vertical = list();

        // Calling init again, here with true, detaches the vertical list.
        host.call("init", true);
        assertNull(vertical.getParent());
        // Both return null, since the new gallery ignores them.
        assertNull(host.call("removeCellAt", 0));
        assertNull(host.call("getCurrentBannerIndex"));
        // A host whose extension was never initialised gets null from show.
        assertNull(new AirHost(new NativeGalleryExtension()).call("show"));
    }
}

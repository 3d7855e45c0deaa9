/*
 * Drives the gallery extension through AirHost the way an AIR app would, printing every call, its
 * int result and the status events that follow. start gives each test a fresh host and always
 * calls init and then setViewFrame before anything else. verticalGallery covers columns, overlays,
 * backgrounds, both forms of data, header, banners and cell edits; horizontalGallery feeds in two
 * sections and pages one of them. The events field is a shared cursor that call, tap and the
 * direct printEvents calls all advance, so each event is printed only once. Views are found by
 * walking the Activity's view tree, and taps are synthesized touch events.
 */
package com.velvaren.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.NativeGalleryExtension;
import com.velvaren.ane.gallery.views.GalleryCellView;
import com.velvaren.ane.gallery.views.IdentifiedButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Plays AIR: calls the gallery's functions by name, prints what they return and every event. */
@RunWith(RobolectricTestRunner.class)
public class GalleryExample {
    /** The photos are PNGs in the build folder, which the printout leaves out. */
    private static final String PHOTOS = new File("target").getAbsolutePath() + "/";
    private AirHost host;
    /**
     * Count of events already printed. Every printEvents result is stored back here.
     */
    private int events;

    @Test
    public void verticalGallery() throws Exception {
        start(false);
        call("setColumnsPhone", 3);
        // The stickers and backgrounds in the JSON data below name these two entries by their
        // sources, "star" and "paper".
        call("addCellImageOverlay", "star", AirHost.bitmap(16, 16, 0xffffcc00));
        call("addCellImageBackground", "paper", AirHost.bitmap(16, 16, 0xfff5f0e6));
        // setData is called first with an Array of image paths and then with a JSON string, so
        // both argument forms are exercised.
        call("setData", AirHost.array(photo("Fox"), photo("Owl"), photo("Elk"), photo("Bee")));
        // Five items. Only the first has a bold label, a 48 by 48 tappable star sticker and the
        // paper background.
        call("setData", "[{\"image\":\"" + photo("Fox") + "\",\"label\":\"Fox\",\"boldLabel\":true,"
                + "\"stickers\":[{\"source\":\"star\",\"width\":48,\"height\":48,\"isTappable\":true}],"
                + "\"backgrounds\":[{\"source\":\"paper\"}]}," + item("Owl") + "," + item("Elk") + ","
                + item("Bee") + "," + item("Yak") + "]");
        call("setHeader", AirHost.object("title", "Animals", "buttons", AirHost.array(
                AirHost.object("identifier", "back", "label", "Back"),
                AirHost.object("identifier", "edit", "label", "Edit", "align", "right"))));
        // The banner colours -1 and -2 expand through bitmap to ff ff ff ff and ff ff ff fe.
        call("setBanners", AirHost.array(AirHost.bitmap(400, 100, -1), AirHost.bitmap(400, 100, -2)), false, true, 0.0, 0.0);
        call("show");
        RecyclerView list = list();
        System.out.println("  list positions: header, banners, 2 rows = " + list.getAdapter().getItemCount());
        call("getScrollPositionY");
        call("getCurrentBannerIndex");

        // The vertical gallery's cells have no section (-1).
        tap("cell 4", cell(list, -1, 4));
        // Takes the first FrameLayout in cell 0's subtree in depth-first order, and the cell
        // itself counts if it is one.
        tap("the star on cell 0", find(cell(list, -1, 0), FrameLayout.class).get(0));
        // Child 0 of the list is taken to be the header, and button index 1 is Edit because the
        // buttons were given in the order back, edit.
        tap("the header's Edit button", find(list.getChildAt(0), IdentifiedButton.class).get(1));
        call("updateDataForCellAt", 1, item("Emu"), true);
        call("insertCellAt", 0, item("Cat"), true);
        call("removeCellAt", 5);
        call("scrollToNextBanner");
        // Moves the looper clock 2 seconds forward so delayed banner work runs before the events
        // are printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        events = host.printEvents(events);
        call("getCurrentBannerIndex");
        // Twenty Fox items and then Owl, 21 in all. The repeat leaves no trailing comma, so the
        // JSON stays valid.
        call("setData", "[" + (item("Fox") + ",").repeat(20) + item("Owl") + "]");
        System.out.println("scroll the list down by 800 px");
        list.scrollBy(0, 800);
        events = host.printEvents(events);
        call("getScrollPositionY");
        host.extension.dispose();
    }

    @Test
    public void horizontalGallery() throws Exception {
        start(true);
        // Eight items per section: seven Fox and then Owl.
        String items = "[" + (item("Fox") + ",").repeat(7) + item("Owl") + "]";
        call("setData", AirHost.array(
                AirHost.object("items", items, "header", AirHost.object("title", "New")),
                AirHost.object("items", items, "showAll", true, "footer", AirHost.object("title", "All shown"))));
        call("show");
        RecyclerView list = list();
        // Horizontal cells carry their section number, unlike the vertical cells' -1.
        tap("cell 1 of section 0", cell(list, 0, 1));
        tap("cell 5 of section 1", cell(list, 1, 5));
        call("scrollToNextPage", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Index 0 is the list itself, because find counts its root, so index 1 is the first nested
        // RecyclerView.
        RecyclerView row = find(list, RecyclerView.class).get(1);
        // The child under point (1, 1) is the leftmost visible cell. Its adapter position shows
        // how far scrollToNextPage moved the row.
        System.out.println("  section 0 now starts at cell " + row.getChildAdapterPosition(row.findChildViewUnder(1, 1)));
        host.extension.dispose();
    }

    private void start(boolean horizontal) throws Exception {
        host = new AirHost(new NativeGalleryExtension());
        call("init", horizontal);
        call("setViewFrame", 0.0, 0.0, 1080.0, 1920.0);
    }

    /**
     * Writes a 64 by 64 PNG to the build folder, overwriting any earlier file of that name, and
     * returns its path.
     */
    private static String photo(String name) throws Exception {
        File file = new File(PHOTOS + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * The label goes into the JSON without escaping, so it must not contain quotes or backslashes.
     */
    private static String item(String label) throws Exception {
        return "{\"image\":\"" + photo(label) + "\",\"label\":\"" + label + "\"}";
    }

    /** Calls a function; prints the call, what it returns and the events it brings. */
    private void call(String name, Object... args) throws Exception {
        FREObject result = host.call(name, args);
        List<String> shown = new ArrayList<>();
        for (Object arg : args) {
            // FREArray is tested before FREObject because FREArray is a kind of FREObject. Strings
            // are quoted with the photo folder removed.
            String text = arg instanceof String ? "'" + arg.toString().replace(PHOTOS, "") + "'"
                    : arg instanceof FREArray ? "[...]" : arg instanceof FREObject ? "{...}" : String.valueOf(arg);
            // Text longer than 70 characters is cut to 66 and "...'" is added, so the result is 70
            // characters long.
            shown.add(text.length() > 70 ? text.substring(0, 66) + "...'" : text);
        }
        // Any non-null result is read as an int, so a function returning another type would throw
        // here.
        System.out.println(name + "(" + String.join(", ", shown) + ")" + (result == null ? "" : " returns " + result.getAsInt()));
        events = host.printEvents(events);
    }

    /** A finger put down on the view and lifted. */
    private void tap(String what, View view) {
        System.out.println("tap " + what);
        // A down and an up at point (1, 1) with the same time stamps make a tap. The idle below
        // then runs any click the view posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        host.idle();
        events = host.printEvents(events);
    }

    private RecyclerView list() {
        // The first RecyclerView in depth-first order under the window's root, which is the outer
        // gallery list.
        return find(host.activity.getWindow().getDecorView().getRootView(), RecyclerView.class).get(0);
    }

    /**
     * Searches only views attached under list, so a cell scrolled out of view is not found and the
     * result is null.
     */
    private static GalleryCellView cell(View list, int section, int index) {
        for (GalleryCellView cell : find(list, GalleryCellView.class)) {
            if (cell.getSection() == section && cell.getIndex() == index) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Depth-first pre-order search. The view itself is included when it matches, so a parent
     * always comes before its descendants.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}

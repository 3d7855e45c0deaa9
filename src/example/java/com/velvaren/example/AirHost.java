/*
 * Stands in for the AIR runtime in Robolectric tests. The constructor builds and sets up an
 * Activity, initializes the extension, creates a context, gives it the Activity and caches its
 * function map. call turns plain Java values into FREObjects through toFRE, which recurses through
 * array and object for nested values. It then runs the named function and drains the main looper
 * so that posted work finishes before the result comes back. Status events are read from the
 * context's own list. awaitEvent keeps a cursor across calls, while printEvents leaves the cursor
 * to its caller.
 */
package com.velvaren.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/**
 * Plays AIR's part under Robolectric: builds an Activity, loads an extension, creates its context,
 * calls the context's functions by name with FREObjects and reads its status events.
 */
public class AirHost {
    public final Activity activity;
    public final FREExtension extension;
    public final FREContext context;
    /**
     * Fetched once in the constructor and reused by every call.
     */
    private final Map<String, FREFunction> functions;
    /**
     * Index into events() of the next event awaitEvent will examine; it starts at 0 and only moves
     * forward.
     */
    private int awaited;

    public AirHost(FREExtension extension) {
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        this.extension = extension;
        // The extension is initialized before any context is created, in the order AIR follows.
        extension.initialize();
        this.context = extension.createContext("");
        // The Activity is handed over before any function runs, so functions that add views have a
        // window to use.
        context.setActivity(activity);
        this.functions = context.getFunctions();
    }

    /** Calls a function by name; each argument is an FREObject, null, or a value that becomes one. */
    public FREObject call(String name, Object... args) {
        FREFunction function = functions.get(name);
        // An unknown name fails here instead of with a NullPointerException on a null function.
        if (function == null) {
            throw new IllegalArgumentException("no function " + name);
        }
        FREObject[] freArgs = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            freArgs[i] = toFRE(args[i]);
        }
        FREObject result = function.call(context, freArgs);
        // Work the function posted to the main looper, and the events it raises, are done by the
        // time call returns.
        idle();
        return result;
    }

    public static FREObject toFRE(Object value) {
        // Null and ready-made FREObjects pass through unchanged; casting null is allowed.
        if (value == null || value instanceof FREObject) {
            return (FREObject) value;
        } else if (value instanceof String) {
            return FREObject.newObject((String) value);
        } else if (value instanceof Integer) {
            return FREObject.newObject((Integer) value);
        } else if (value instanceof Number) {
            return FREObject.newObject(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            return FREObject.newObject((Boolean) value);
        } else if (value instanceof Object[]) {
            return array((Object[]) value);
        }
        // Any other type, such as a Character or a List, is rejected.
        throw new IllegalArgumentException("no FREObject for " + value);
    }

    /** An ActionScript Object from name, value pairs. */
    public static FREObject object(Object... namesAndValues) {
        try {
            FREObject object = FREObject.newObject("Object", null);
            // Arguments are read as name, value pairs. An odd count fails at i + 1 and a
            // non-String name fails the cast, and the catch below rewraps both.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                object.setProperty((String) namesAndValues[i], toFRE(namesAndValues[i + 1]));
            }
            return object;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static FREArray array(Object... values) {
        try {
            FREArray array = FREArray.newArray(values.length);
            for (int i = 0; i < values.length; i++) {
                array.setObjectAt(i, toFRE(values[i]));
            }
            return array;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A BitmapData of one colour. */
    public static FREBitmapData bitmap(int width, int height, int argb) {
        // Bytes go in the order alpha, red, green, blue: 0xffffcc00 gives ff, ff, cc, 00. The cast
        // keeps only the low 8 bits, so using >> rather than >>> makes no difference, and -1 gives
        // four ff bytes.
        return FREBitmapData.newBitmapData(width, height, true,
                new Byte[]{(byte) (argb >>> 24), (byte) (argb >> 16), (byte) (argb >> 8), (byte) argb});
    }

    /** Runs what is due on the main looper. */
    public void idle() {
        // This runs only tasks already due at the looper's current time. Delayed tasks need
        // idleFor, as the examples use.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public List<String[]> events() {
        return context.getStatusEvents();
    }

    /** The last event so far with this code, or null. */
    public String lastLevel(String code) {
        // Every event is scanned and later matches overwrite earlier ones, so the last match wins.
        // The result is the event's second element, or null when nothing matched.
        String level = null;
        for (String[] event : events()) {
            if (event[0].equals(code)) {
                level = event[1];
            }
        }
        return level;
    }

    /**
     * Waits, running the main looper, until an event with one of these codes comes after the one
     * the last call returned; returns it, or null after the timeout.
     */
    public String[] awaitEvent(long timeoutMillis, String... codes) {
        // The timeout counts wall-clock time. The main looper is idled on each pass, and
        // background threads keep running during the sleep.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            List<String[]> all = events();
            // The cursor also moves past events that don't match. Those events are skipped for
            // good, and a later awaitEvent asking for their codes won't see them.
            for (; awaited < all.size(); awaited++) {
                for (String code : codes) {
                    if (all.get(awaited)[0].equals(code)) {
                        // The post-increment returns the match and moves the cursor past it, so
                        // the next call starts with the event after it.
                        return all.get(awaited++);
                    }
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait gives up with null, the same result
                // as a timeout.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /** Prints the events from index from on, and returns the new count. */
    public int printEvents(int from) {
        List<String[]> all = events();
        // A from at or beyond the list's size prints nothing. The return value is meant to be
        // passed back as the next from.
        for (int i = from; i < all.size(); i++) {
            System.out.println("  event " + all.get(i)[0] + " \"" + all.get(i)[1] + "\"");
        }
        return all.size();
    }
}

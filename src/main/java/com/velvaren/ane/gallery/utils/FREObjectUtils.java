/*
 * Wraps the FRE calls that throw checked exceptions so the model parsers can read each
 * ActionScript value in one line. Every helper catches every exception, so a null object, a
 * missing property, a wrong type or a failed conversion all come back as null or as the caller's
 * default. The array helpers build on getArray, and getDrawable builds on getBitmap, which copies
 * pixels out of a BitmapData.
 */
package com.velvaren.ane.gallery.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREObject;

import java.nio.IntBuffer;

/**
 * Reads ActionScript values without checked exceptions: a missing value, or one of another type,
 * gives null (or the given default).
 */
public class FREObjectUtils {
    public static String getString(FREObject object) {
        try {
            return object.getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Also gives null when object itself is null, because the call then throws.
     */
    public static FREObject getProperty(FREObject object, String name) {
        try {
            return object.getProperty(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(FREObject object, String name) {
        return getString(getProperty(object, name));
    }

    public static double getDouble(FREObject object, String name, double defaultValue) {
        try {
            // A null property makes the chained call throw, which lands in the default.
            return object.getProperty(name).getAsDouble();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(FREObject object, String name, boolean defaultValue) {
        try {
            return object.getProperty(name).getAsBool();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The elements of an array, or null when the object is no array. */
    public static FREObject[] getArray(FREObject array) {
        try {
            // A non-array object fails the cast and gives null; a null object fails on getLength
            // and also gives null.
            FREArray a = (FREArray) array;
            FREObject[] result = new FREObject[(int) a.getLength()];
            for (int i = 0; i < result.length; i++) {
                result[i] = a.getObjectAt(i);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static int[] getArrayOfInt(FREArray array) {
        try {
            FREObject[] objects = getArray(array);
            // A null from getArray throws here and is caught, and so does a single element that is
            // not an int, so the result is all or nothing.
            int[] result = new int[objects.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = objects[i].getAsInt();
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static String[] getArrayOfString(FREArray array) {
        try {
            FREObject[] objects = getArray(array);
            String[] result = new String[objects.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = objects[i].getAsString();
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /** Copies a BitmapData's ARGB pixels into an ARGB_8888 Bitmap. */
    public static Bitmap getBitmap(FREObject object) {
        try {
            FREBitmapData bitmapData = (FREBitmapData) object;
            // The bitmap must be acquired before its size and bits are read; the finally block
            // releases it even when the copy fails.
            bitmapData.acquire();
            try {
                // One int per pixel: a 4 by 3 bitmap needs 12.
                int[] pixels = new int[bitmapData.getWidth() * bitmapData.getHeight()];
                IntBuffer bits = bitmapData.getBits().asIntBuffer();
                bits.get(pixels);
                // createBitmap copies the int array into a new Bitmap, so the result stays valid
                // after release.
                return Bitmap.createBitmap(pixels, bitmapData.getWidth(), bitmapData.getHeight(), Bitmap.Config.ARGB_8888);
            } finally {
                bitmapData.release();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The bitmap of a property, or null. */
    public static Bitmap getBitmap(FREObject object, String name) {
        return getBitmap(getProperty(object, name));
    }

    /** The bitmap of a property as a drawable, or null. */
    public static BitmapDrawable getDrawable(FREObject object, String name, Resources resources) {
        Bitmap bitmap = getBitmap(object, name);
        // No bitmap gives no drawable, so callers can test the result for null.
        return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
    }
}

/*
 * Stand-in for Adobe AIR's Java extension API (the AIR runtime is not to be had here). Written from
 * this project's callers: only the members they call, holding real values, plus what the host needs.
 */
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A BitmapData: 32-bit ARGB pixels, one int each in the machine's byte order, rows top to bottom. */
public class FREBitmapData extends FREObject {
    private final int width;
    private final int height;
    private final ByteBuffer bits;

    private FREBitmapData(int width, int height) {
        super(null);
        this.width = width;
        this.height = height;
        this.bits = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
    }

    /** fillColor holds the ARGB bytes, alpha first. */
    public static FREBitmapData newBitmapData(int width, int height, boolean transparent, Byte[] fillColor) {
        FREBitmapData bitmapData = new FREBitmapData(width, height);
        int argb = 0;
        for (Byte b : fillColor) {
            argb = (argb << 8) | (b & 0xFF);
        }
        if (!transparent) {
            argb |= 0xFF000000;
        }
        for (int i = 0; i < width * height; i++) {
            bitmapData.bits.putInt(i * 4, argb);
        }
        return bitmapData;
    }

    /**
     * Empty here, so size and pixels can be read without acquire and with nothing to release. In
     * AIR, getBits is usable only between acquire, which locks the bitmap, and release.
     */
    public void acquire() throws FREInvalidObjectException, FREWrongThreadException {}

    public void release() throws FREInvalidObjectException, FREWrongThreadException {}

    public int getWidth() throws FREInvalidObjectException, FREWrongThreadException {
        return width;
    }

    public int getHeight() throws FREInvalidObjectException, FREWrongThreadException {
        return height;
    }

    public ByteBuffer getBits() throws FREInvalidObjectException, FREWrongThreadException {
        return bits.duplicate().order(ByteOrder.nativeOrder());
    }
}

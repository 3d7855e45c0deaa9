/*
 * Gives the controller an overlay drawable built from the bitmap in args[1], keyed by the string
 * in args[0]. The controller takes the drawable first and the name second, which is the reverse of
 * the argument order. Exceptions are printed and null is returned.
 */
package com.velvaren.ane.gallery.functions;

import android.graphics.drawable.BitmapDrawable;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.NativeGalleryExtensionContext;
import com.velvaren.ane.gallery.utils.FREObjectUtils;

public class AddCellImageOverlay implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            BitmapDrawable overlay = new BitmapDrawable(context.getActivity().getResources(), FREObjectUtils.getBitmap(args[1]));
            NativeGalleryExtensionContext.getController(context).addCellImageOverlay(overlay, args[0].getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

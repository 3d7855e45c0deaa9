/*
 * Sets the label text format from four arguments, in order: a string read through
 * FREObjectUtils.getString from args[0], ints from args[1] and args[2], and a boolean from
 * args[3]. Exceptions are printed and null is returned.
 */
package com.velvaren.ane.gallery.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.NativeGalleryExtensionContext;
import com.velvaren.ane.gallery.utils.FREObjectUtils;

public class SetLabelTextFormat implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            NativeGalleryExtensionContext.getController(context).setLabelTextFormat(FREObjectUtils.getString(args[0]), args[1].getAsInt(), args[2].getAsInt(),
                    args[3].getAsBool());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

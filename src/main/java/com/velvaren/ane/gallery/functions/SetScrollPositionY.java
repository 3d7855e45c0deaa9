/*
 * Sets the vertical scroll position from the int in args[0], passed to the controller unchanged.
 * Any exception is printed and null is returned.
 */
package com.velvaren.ane.gallery.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.NativeGalleryExtensionContext;

public class SetScrollPositionY implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            NativeGalleryExtensionContext.getController(context).setScrollPositionY(args[0].getAsInt());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

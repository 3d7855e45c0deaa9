/*
 * Passes the banner array in args[0], the two booleans in args[1] and args[2], and the two doubles
 * in args[3] and args[4] to the controller, in that order.
 */
package com.velvaren.ane.gallery.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.NativeGalleryController;
import com.velvaren.ane.gallery.NativeGalleryExtensionContext;

public class SetBanners implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            NativeGalleryController controller = NativeGalleryExtensionContext.getController(context);
            // If args[0] is not an FREArray the cast throws, so the controller is not called and
            // nothing changes.
            controller.setBanners((FREArray) args[0], args[1].getAsBool(), args[2].getAsBool(),
                    args[3].getAsDouble(), args[4].getAsDouble());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Tells the controller to scroll the banner row to its next banner. No arguments are read; any
 * exception is printed and null is returned.
 */
package com.velvaren.ane.gallery.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.NativeGalleryController;
import com.velvaren.ane.gallery.NativeGalleryExtensionContext;

public class ScrollToNextBanner implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            NativeGalleryController controller = NativeGalleryExtensionContext.getController(context);
            controller.scrollToNextBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

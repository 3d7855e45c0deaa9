/*
 * Scrolls the gallery to its next page by passing the int in args[0] to the controller. Unlike
 * most functions here, it holds the controller as a HorizontalGalleryController. Exceptions are
 * printed and null is returned.
 */
package com.velvaren.ane.gallery.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.HorizontalGalleryController;
import com.velvaren.ane.gallery.NativeGalleryExtensionContext;

public class ScrollToNextPage implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            HorizontalGalleryController controller = NativeGalleryExtensionContext.getController(context);
            controller.scrollToNextPage(args[0].getAsInt());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

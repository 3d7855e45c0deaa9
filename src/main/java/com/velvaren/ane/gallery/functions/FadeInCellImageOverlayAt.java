/*
 * Parses args[0] as a JSON object and passes it to the controller's overlay fade-in, together with
 * the int in args[1] and the double in args[2].
 */
package com.velvaren.ane.gallery.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.NativeGalleryController;
import com.velvaren.ane.gallery.NativeGalleryExtensionContext;

import org.json.JSONObject;

public class FadeInCellImageOverlayAt implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            NativeGalleryController controller = NativeGalleryExtensionContext.getController(context);
            // Malformed JSON throws before the controller is reached, so nothing is faded; the
            // exception is printed and null is returned.
            controller.fadeInCellImageOverlayAt(new JSONObject(args[0].getAsString()), args[1].getAsInt(), args[2].getAsDouble());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

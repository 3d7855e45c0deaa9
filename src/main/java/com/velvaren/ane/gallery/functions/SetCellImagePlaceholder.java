/*
 * Converts args[0] to a bitmap with FREObjectUtils and gives it to the controller as the cell
 * image placeholder. If the conversion fails, the exception is printed and the controller is not
 * called.
 */
package com.velvaren.ane.gallery.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.ane.gallery.NativeGalleryExtensionContext;
import com.velvaren.ane.gallery.utils.FREObjectUtils;

public class SetCellImagePlaceholder implements FREFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            NativeGalleryExtensionContext.getController(context).setCellImagePlaceholder(FREObjectUtils.getBitmap(args[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

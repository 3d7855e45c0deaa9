package com.velvaren.ane.gallery;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/** Placeholder until the gallery's functions are written. */
public class NativeGalleryExtensionContext extends FREContext {
    @Override
    public Map<String, FREFunction> getFunctions() {
        return new HashMap<>();
    }

    @Override
    public void dispose() {}

    public BaseGalleryController getController() {
        return null;
    }
}

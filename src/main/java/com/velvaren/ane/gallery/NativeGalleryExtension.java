/*
 * Entry point for the AIR runtime: each createContext call builds a new context and keeps only the
 * latest, which dispose releases and clears.
 */
package com.velvaren.ane.gallery;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class NativeGalleryExtension implements FREExtension {
    public static final String TAG = "NativeGallery";

    private NativeGalleryExtensionContext mContext;

    @Override
    public void initialize() {}

    @Override
    public FREContext createContext(String extId) {
        return mContext = new NativeGalleryExtensionContext();
    }

    @Override
    public void dispose() {
        if (mContext != null) {
            mContext.dispose();
            mContext = null;
        }
    }
}

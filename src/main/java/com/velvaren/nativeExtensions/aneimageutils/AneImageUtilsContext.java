/*
 * The FRE context for the image utilities; it holds no state, so dispose has nothing to release.
 */
package com.velvaren.nativeExtensions.aneimageutils;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.velvaren.nativeExtensions.aneimageutils.functions.DownloadImage;
import com.velvaren.nativeExtensions.aneimageutils.functions.ResizeImage;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the names the calling side uses to the image functions; both answer later through status
 * events.
 */
public class AneImageUtilsContext extends FREContext
{
    public void dispose() {}

    public Map<String,FREFunction> getFunctions()
    {
        // A new map and new function objects are built on every call, keyed by the exact names the
        // calling side uses.
        Map<String,FREFunction> functions = new HashMap<String,FREFunction>();
        functions.put("downloadImage", new DownloadImage());
        functions.put("resizeImage", new ResizeImage());

        return functions;
    }
}

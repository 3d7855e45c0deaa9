/*
 * Entry point for the image utilities: it ignores the requested context type and has nothing to
 * set up or tear down.
 */
package com.velvaren.nativeExtensions.aneimageutils;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class AIR loads for the image utilities; every context it creates is an AneImageUtilsContext.
 */
public class AneImageUtilsExtension implements FREExtension
{
    public void initialize() {}

    public FREContext createContext(String contextType)
    {
        return new AneImageUtilsContext();
    }

    public void dispose() {}
}

/*
 * Entry point for the web view extension: initialize and dispose do nothing, and createContext
 * ignores the requested context type.
 */
package com.velvaren.nativeExtensions.airWebView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class AIR loads for the web view; every context it creates is an AirWebViewContext.
 */
public class AirWebViewExtension implements FREExtension
{
    public void initialize() {}

    public FREContext createContext(String contextType)
    {
        return new AirWebViewContext();
    }

    public void dispose() {}
}

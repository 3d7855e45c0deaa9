/*
 * Asks the context's AirWebView to invalidate and returns null; with no try block, a failing cast
 * or call escapes this method.
 */
package com.velvaren.nativeExtensions.airWebView.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.nativeExtensions.airWebView.AirWebViewContext;

public class Invalidate implements FREFunction
{
    @Override
    public FREObject call(FREContext ctx, FREObject[] args)
    {
        ((AirWebViewContext) ctx).getAirWebView().invalidate();
        return null;
    }
}

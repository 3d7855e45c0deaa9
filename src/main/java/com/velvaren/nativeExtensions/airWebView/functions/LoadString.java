/*
 * Hands the first two arguments, both read as strings, in order to the context's AirWebView
 * loadString, and returns null.
 */
package com.velvaren.nativeExtensions.airWebView.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.nativeExtensions.airWebView.AirWebViewContext;

public class LoadString implements FREFunction
{
    @Override
    public FREObject call(FREContext ctx, FREObject[] args)
    {
        try
        {
            ((AirWebViewContext) ctx).getAirWebView().loadString(args[0].getAsString(), args[1].getAsString());
        }
        catch (Exception e)
        {
            // Fewer than two arguments or a non-string value is printed here, not thrown.
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Runs the first argument, read as a string, through the context's AirWebView and wraps what
 * callJavascript returns for AIR.
 */
package com.velvaren.nativeExtensions.airWebView.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.nativeExtensions.airWebView.AirWebViewContext;

public class CallJavascript implements FREFunction
{
    @Override
    public FREObject call(FREContext ctx, FREObject[] args)
    {
        try
        {
            return FREObject.newObject(((AirWebViewContext) ctx).getAirWebView().callJavascript(args[0].getAsString()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure, such as a missing or non-string argument, is printed, and AIR gets
            // null.
            return null;
        }
    }
}

/*
 * Reads the first argument as a boolean and passes it to the context's AirWebView
 * setOverscrollShadow, returning null.
 */
package com.velvaren.nativeExtensions.airWebView.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.nativeExtensions.airWebView.AirWebViewContext;

public class SetOverscrollShadow implements FREFunction
{
    @Override
    public FREObject call(FREContext ctx, FREObject[] args)
    {
        try
        {
            ((AirWebViewContext) ctx).getAirWebView().setOverscrollShadow(args[0].getAsBool());
        }
        catch (Exception e)
        {
            // A missing or non-boolean argument is printed; nothing is changed and null is still
            // returned.
            e.printStackTrace();
        }
        return null;
    }
}

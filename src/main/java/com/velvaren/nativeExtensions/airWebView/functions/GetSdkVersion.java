/*
 * Returns Build.VERSION.SDK_INT, the running platform's API level, to AIR as an int, ignoring the
 * context and arguments.
 */
package com.velvaren.nativeExtensions.airWebView.functions;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetSdkVersion implements FREFunction
{
    @Override
    public FREObject call(FREContext ctx, FREObject[] args)
    {
        try
        {
            return FREObject.newObject(Build.VERSION.SDK_INT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On a wrapping failure the stack trace is printed and AIR receives null.
            return null;
        }
    }
}

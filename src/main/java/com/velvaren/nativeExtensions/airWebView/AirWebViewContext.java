/*
 * Supplies the AIR runtime with this extension's callable functions and owns the single AirWebView
 * behind them. The view is created lazily on the first getAirWebView call, which also adds it to
 * the window. dispose tears that view down and clears the reference, so a later getAirWebView call
 * would create a fresh one.
 */
package com.velvaren.nativeExtensions.airWebView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.velvaren.nativeExtensions.airWebView.functions.BringToFront;
import com.velvaren.nativeExtensions.airWebView.functions.CallJavascript;
import com.velvaren.nativeExtensions.airWebView.functions.FadeIn;
import com.velvaren.nativeExtensions.airWebView.functions.FadeOut;
import com.velvaren.nativeExtensions.airWebView.functions.GetDeviceModel;
import com.velvaren.nativeExtensions.airWebView.functions.GetSdkVersion;
import com.velvaren.nativeExtensions.airWebView.functions.Invalidate;
import com.velvaren.nativeExtensions.airWebView.functions.LoadString;
import com.velvaren.nativeExtensions.airWebView.functions.LoadUrl;
import com.velvaren.nativeExtensions.airWebView.functions.SetAllowInteraction;
import com.velvaren.nativeExtensions.airWebView.functions.SetAllowOverscroll;
import com.velvaren.nativeExtensions.airWebView.functions.SetAllowScrolling;
import com.velvaren.nativeExtensions.airWebView.functions.SetAllowZoom;
import com.velvaren.nativeExtensions.airWebView.functions.SetAlpha;
import com.velvaren.nativeExtensions.airWebView.functions.SetHardwareAcceleration;
import com.velvaren.nativeExtensions.airWebView.functions.SetOverscrollShadow;
import com.velvaren.nativeExtensions.airWebView.functions.SetPosition;
import com.velvaren.nativeExtensions.airWebView.functions.SetShowScrollbars;
import com.velvaren.nativeExtensions.airWebView.functions.SetTransparent;
import com.velvaren.nativeExtensions.airWebView.functions.SetVisible;
import com.velvaren.nativeExtensions.airWebView.functions.StopFade;

import java.util.HashMap;
import java.util.Map;

public class AirWebViewContext extends FREContext
{
    /**
     * Stays null until first requested, and again after dispose.
     */
    private AirWebView airWebView;

    public void dispose()
    {
        // The runtime calls this when the ActionScript side disposes its extension context, so the
        // view is removed from the window and destroyed here.
        if (this.airWebView != null)
        {
            this.airWebView.dispose();
            this.airWebView = null;
        }
    }

    public AirWebView getAirWebView()
    {
        // Creation has side effects: the AirWebView constructor configures a WebView and attaches
        // it to the activity's root view.
        if (this.airWebView == null)
            this.airWebView = new AirWebView(this);

        return this.airWebView;
    }

    public Map<String,FREFunction> getFunctions()
    {
        // Each key is the name ActionScript uses to call the function. A new map with 21 entries
        // is built on every call, and a name missing from it cannot be called.
        Map<String,FREFunction> functions = new HashMap<String,FREFunction>();
        functions.put("setPosition", new SetPosition());
        functions.put("setVisible", new SetVisible());
        functions.put("setTransparent", new SetTransparent());
        functions.put("setAllowScrolling", new SetAllowScrolling());
        functions.put("setAllowInteraction", new SetAllowInteraction());
        functions.put("setShowScrollbars", new SetShowScrollbars());
        functions.put("setAllowZoom", new SetAllowZoom());
        functions.put("setAlpha", new SetAlpha());
        functions.put("setOverscrollShadow", new SetOverscrollShadow());
        functions.put("setAllowOverscroll", new SetAllowOverscroll());
        functions.put("fadeIn", new FadeIn());
        functions.put("fadeOut", new FadeOut());
        functions.put("stopFade", new StopFade());
        functions.put("getSdkVersion", new GetSdkVersion());
        functions.put("getDeviceModel", new GetDeviceModel());
        functions.put("setHardwareAcceleration", new SetHardwareAcceleration());
        functions.put("invalidate", new Invalidate());
        functions.put("loadUrl", new LoadUrl());
        functions.put("loadString", new LoadString());
        functions.put("callJavascript", new CallJavascript());
        functions.put("bringToFront", new BringToFront());

        return functions;
    }
}

/*
 * A WebView subclass built from a context, with forceInvalidate as a named entry point that
 * schedules a redraw through the standard invalidate call.
 */
package com.velvaren.nativeExtensions.airWebView;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView that AirWebView lays over the window.
 */
public class WebViewObject extends WebView
{
    public WebViewObject(AirWebView airWebView, Context context)
    {
        super(context);
    }

    /**
     * Asks for a redraw of the whole view, its cached drawing included.
     */
    public void forceInvalidate()
    {
        this.invalidate();
    }
}

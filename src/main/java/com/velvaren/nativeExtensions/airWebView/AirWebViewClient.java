/*
 * Turns WebView page events into AIR status events. A page start sends LOCATION_CHANGED with the
 * URL, a finished load sends FINISHED_LOADED, and an error sends LOAD_ERROR with the description
 * text.
 */
package com.velvaren.nativeExtensions.airWebView;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AirWebViewClient extends WebViewClient
{
    private AirWebView airWebView;

    public AirWebViewClient(AirWebView airWebView)
    {
        super();

        this.airWebView = airWebView;
    }

    public void onPageFinished(WebView webView, String url)
    {
        try
        {
            this.airWebView.getContext().dispatchStatusEventAsync("FINISHED_LOADED", url);
        }
        catch (Exception e)
        {
        }
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon)
    {
        // Unlike the other callbacks, this dispatch is not wrapped in a try, so an exception here
        // is not swallowed.
        this.airWebView.getContext().dispatchStatusEventAsync("LOCATION_CHANGED", url);
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
    {
        try
        {
            this.airWebView.getContext().dispatchStatusEventAsync("LOAD_ERROR", description);
        }
        catch (Exception e)
        {
        }
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // A navigation to an "as:" URL is how the page signals AIR. The whole URL goes out as
        // JS_EVENT, and returning true stops the WebView from loading it.
        if (url.startsWith("as:"))
        {
            try
            {
                this.airWebView.getContext().dispatchStatusEventAsync("JS_EVENT", url);
            }
            catch (Exception e)
            {
            }
            return true;
        }
        return false;
    }
}

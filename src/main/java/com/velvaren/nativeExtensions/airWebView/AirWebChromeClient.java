package com.velvaren.nativeExtensions.airWebView;

import android.webkit.WebChromeClient;

/**
 * The view's chrome client; the default behaviour is all the extension needs.
 */
public class AirWebChromeClient extends WebChromeClient
{
}

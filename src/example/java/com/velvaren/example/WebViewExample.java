/*
 * Drives the web view extension through AirHost. It reads device information, positions the view
 * and finds it as a direct child of the window's root, then loads a URL and an HTML string and
 * checks both through Robolectric's WebView shadow. Robolectric runs no page engine, so the test
 * calls the view's WebViewClient callbacks itself to produce page events and to try the as: link.
 * Finally it fades the view in, disposes the context and the extension, and prints whether the
 * view is still attached.
 */
package com.velvaren.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvaren.nativeExtensions.airWebView.AirWebViewExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Plays AIR with the web view extension and prints what comes back and every status event. */
@RunWith(RobolectricTestRunner.class)
public class WebViewExample {
    @Test
    public void webView() throws Exception {
        AirHost host = new AirHost(new AirWebViewExtension());
        System.out.println("Web view: getSdkVersion " + host.call("getSdkVersion").getAsInt()
                + ", getDeviceModel " + host.call("getDeviceModel").getAsString());

        host.call("setPosition", 10.0, 20.0, 300.0, 400.0);
        WebView webView = null;
        ViewGroup root = (ViewGroup) host.activity.getWindow().getDecorView().getRootView();
        // Only direct children of the root are checked and the last WebView found is kept. If
        // there is none, webView stays null and the printout below throws.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) {
                webView = (WebView) root.getChildAt(i);
            }
        }
        System.out.println("  placed at " + webView.getX() + "," + webView.getY() + " size "
                + webView.getLayoutParams().width + "x" + webView.getLayoutParams().height);

        host.call("loadUrl", "https://example.com/");
        // The shadow records the URL passed to loadUrl; nothing is fetched.
        System.out.println("  loadUrl: the view loads " + shadowOf(webView).getLastLoadedUrl());
        host.call("loadString", "<a href=\"as:hello\">hello</a>", "https://example.com/");
        System.out.println("  loadString: the view shows "
                + shadowOf(webView).getLastLoadDataWithBaseURL().data);
        System.out.println("  callJavascript returns \""
                + host.call("callJavascript", "document.title").getAsString() + "\"");

        System.out.println("  Robolectric runs no page engine: calling the view's client as the engine would");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "https://example.com/", null);
        client.onPageFinished(webView, "https://example.com/");
        // A true result from shouldOverrideUrlLoading means the client handled the URL itself and
        // the view does not navigate.
        System.out.println("  link as:hello stops navigation: " + client.shouldOverrideUrlLoading(webView, "as:hello"));
        int seen = host.printEvents(0);

        host.call("fadeIn", 0.5);
        // 600 ms of looper time goes past the 0.5 second fade, so the alpha printed next is read
        // after the fade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        System.out.println("  fadeIn 0.5 s: alpha " + webView.getAlpha());
        seen = host.printEvents(seen);

        // The context is disposed before the extension, and the parent check afterwards shows
        // whether the view was removed from the window.
        host.context.dispose();
        host.extension.dispose();
        System.out.println("  disposed: view on the window " + (webView.getParent() != null));
    }
}

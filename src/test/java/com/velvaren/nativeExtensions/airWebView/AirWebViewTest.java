/*
 * Exercises the web view extension under Robolectric: AirHost calls it by function name, and the
 * WebView it adds is found among the window root's children. Robolectric loads no page, so the
 * WebViewClient the extension installed is fetched from the shadow and its callbacks are called by
 * hand. The events sent back to AIR are then read from host.lastLevel and host.events. Touch
 * checks dispatch synthetic MotionEvents straight to the view and look at whether it consumed
 * them.
 */
package com.velvaren.nativeExtensions.airWebView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adobe.fre.FREObject;
import com.velvaren.example.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AirWebViewTest {
    private AirHost host;
    private WebView webView;

    @Before
    public void setUp() {
        host = new AirHost(new AirWebViewExtension());
        host.call("setVisible", true); // the first call puts the view on the window
        ViewGroup root = (ViewGroup) host.activity.getWindow().getDecorView().getRootView();
        // If more than one WebView were on the root, the last one would win. If none were found,
        // webView would stay null and every test would fail.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) {
                webView = (WebView) root.getChildAt(i);
            }
        }
    }

    private WebViewClient client() {
        // The shadow keeps the client passed to setWebViewClient, so the tests talk to the
        // extension's own client.
        return shadowOf(webView).getWebViewClient();
    }

    private boolean touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Sends a one-point event at (5,5) with no meta state. The result tells whether the view
        // consumed it.
        return webView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    @Test
    public void aPageLoadsAndReportsItsEvents() {
        host.call("loadUrl", "http://127.0.0.1/page.html");
        assertEquals("http://127.0.0.1/page.html", shadowOf(webView).getLastLoadedUrl());

        // The start callback yields LOCATION_CHANGED and the finish callback yields
        // FINISHED_LOADED, each with the URL as its level.
        client().onPageStarted(webView, "http://127.0.0.1/page.html", null);
        client().onPageFinished(webView, "http://127.0.0.1/page.html");
        assertEquals("http://127.0.0.1/page.html", host.lastLevel("LOCATION_CHANGED"));
        assertEquals("http://127.0.0.1/page.html", host.lastLevel("FINISHED_LOADED"));
    }

    @Test
    public void anAsLinkIsAJsEventAndStopsNavigation() {
        // An "as:" URL is consumed and sent as a JS_EVENT carrying the whole URL. A plain http URL
        // is left to the WebView and sends nothing, so exactly one event is recorded.
        assertTrue(client().shouldOverrideUrlLoading(webView, "as:clicked"));
        assertFalse(client().shouldOverrideUrlLoading(webView, "http://127.0.0.1/next.html"));
        assertArrayEquals(new String[]{"JS_EVENT", "as:clicked"}, host.events().get(0));
        assertEquals(1, host.events().size());
    }

    @Test
    public void fadeInEndsInFinishedAnimation() {
        // Called as AIR calls it, without running the looper, so the fade has not moved yet.
        host.context.getFunctions().get("fadeIn").call(host.context, new FREObject[]{FREObject.newObject(0.5)});
        assertNull(host.lastLevel("FINISHED_ANIMATION"));
        // The fade begins from a fully transparent view.
        assertEquals(0f, webView.getAlpha(), 0f);

        // 600 ms of looper time covers the 0.5 s fade. The view ends opaque and the event's level
        // names the function, "fadeIn".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("fadeIn", host.lastLevel("FINISHED_ANIMATION"));
        assertEquals(1f, webView.getAlpha(), 0f);
    }

    @Test
    public void blockedInteractionOrScrollingConsumesTouches() {
        host.call("setAllowInteraction", false);
        // With interaction off, even a DOWN is swallowed.
        assertTrue(touch(MotionEvent.ACTION_DOWN));

        host.call("setAllowInteraction", true);
        host.call("setAllowScrolling", false);
        assertTrue(touch(MotionEvent.ACTION_MOVE));
        // With only scrolling off, MOVE events are swallowed but a DOWN still reaches the WebView
        // and is not consumed.
        assertFalse(touch(MotionEvent.ACTION_DOWN));
    }

    @Test
    public void setPositionPlacesAndSizesTheView() {
        // A height of 200.9 ends as 200, so the size is truncated rather than rounded.
        host.call("setPosition", 10.0, 20.0, 300.0, 200.9);
        assertEquals(10f, webView.getX(), 0f);
        assertEquals(20f, webView.getY(), 0f);
        assertEquals(300, webView.getLayoutParams().width);
        assertEquals(200, webView.getLayoutParams().height);
    }

    @Test
    public void hardwareAccelerationPicksTheLayerType() {
        host.call("setHardwareAcceleration", true);
        assertEquals(View.LAYER_TYPE_HARDWARE, webView.getLayerType());
        host.call("setHardwareAcceleration", false);
        // Turning acceleration off picks a software layer, not LAYER_TYPE_NONE.
        assertEquals(View.LAYER_TYPE_SOFTWARE, webView.getLayerType());
    }

    @Test
    public void disposeTakesTheViewOffTheWindow() {
        // The context is disposed before the extension, as AIR would; afterwards the view has no
        // parent.
        host.context.dispose();
        host.extension.dispose();
        assertNull(webView.getParent());
    }
}

/*
 * Wraps one Android WebView in an AIR native extension and drives it from the extension context.
 * The constructor builds the view, turns on JavaScript and wide-viewport settings, attaches the
 * page and chrome clients, registers itself as the touch listener and adds the view over the
 * activity window. Later calls mostly forward to that view. Fades share the single mAnimation
 * field, and each new fade cancels the previous one first. Only invalidate checks webView for
 * null, so it is the one method that still works once dispose has cleared the view.
 */
package com.velvaren.nativeExtensions.airWebView;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.adobe.fre.FREContext;

public class AirWebView implements View.OnTouchListener
{
    /**
     * Holds the animator of the latest fade. Each fadeIn or fadeOut replaces it, and stopFade
     * clears it only when it is still running.
     */
    private ObjectAnimator mAnimation;
    private FREContext context;
    private WebViewObject webView;
    /**
     * The interaction and scrolling flags are read by onTouch on every touch event.
     */
    private boolean mAllowInteraction = true;
    private boolean mAllowScrolling = true;

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public AirWebView(FREContext context)
    {
        this.context = context;

        this.webView = new WebViewObject(this, context.getActivity());
        // New views start with a hardware layer; setHardwareAcceleration can later switch between
        // hardware and software layers.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // setAllowUniversalAccessFromFileURLs exists only from API 16, so older devices skip the
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            webSettings.setAllowUniversalAccessFromFileURLs(false);

        this.webView.setWebChromeClient(new AirWebChromeClient());
        this.webView.setWebViewClient(new AirWebViewClient(this));
        this.webView.setOnTouchListener(this);
        this.webView.setSoundEffectsEnabled(false);

        // The view is added to the window's root view, above the AIR content; getRootView returns
        // the same group again in dispose.
        this.getRootView().addView(this.webView);
    }

    public void bringToFront()
    {
        this.webView.bringToFront();
    }

    public String callJavascript(String script)
    {
        // The script runs through a javascript: URL in the current page, which gives back no
        // result, so this method always returns an empty string.
        this.webView.loadUrl("javascript:" + script);

        return "";
    }

    public void dispose()
    {
        // Make sure webView is not visible
        this.setVisible(false);

        // Cancelling makes the animator call its end listener, so a fade still running at dispose
        // sends its FINISHED_ANIMATION event here.
        this.stopFade();

        // Remove webView, shutdown
        if (this.webView.getParent() != null)
            this.getRootView().removeView(this.webView);

        // The field is nulled after destroy so that invalidate, which can still run from an
        // animation callback, skips the dead view.
        this.webView.destroy();
        this.webView = null;
    }

    public void fadeIn(double seconds)
    {
        this.stopFade();
        // Seconds become whole milliseconds by truncation: 0.25 gives 250 ms, and 0.0004 gives 0,
        // an instant fade.
        this.mAnimation = ObjectAnimator.ofFloat(this.webView, "alpha", 0.0F, 1.0F).setDuration((long)(1000.0D * seconds));
        this.mAnimation.addListener(new Animator.AnimatorListener()
        {
            public void onAnimationCancel(Animator animator) {}

            public void onAnimationEnd(Animator animator)
            {
                // The second argument tells ActionScript which fade ended; a cancelled fade
                // reports the same way.
                AirWebView.this.context.dispatchStatusEventAsync("FINISHED_ANIMATION", "fadeIn");
                AirWebView.this.invalidate();
            }

            public void onAnimationRepeat(Animator animator) {}

            public void onAnimationStart(Animator animator) {}
        });
        this.mAnimation.start();
        // Only fadeIn invalidates right after starting; fadeOut redraws only when its animation
        // ends.
        this.invalidate();
    }

    public void fadeOut(double seconds)
    {
        this.stopFade();
        this.mAnimation = ObjectAnimator.ofFloat(this.webView, "alpha", 1.0F, 0.0F).setDuration((long)(1000.0D * seconds));
        this.mAnimation.addListener(new Animator.AnimatorListener()
        {
            public void onAnimationCancel(Animator animator) {}

            public void onAnimationEnd(Animator animator)
            {
                AirWebView.this.context.dispatchStatusEventAsync("FINISHED_ANIMATION", "fadeOut");
                AirWebView.this.invalidate();
            }

            public void onAnimationRepeat(Animator animator) {}

            public void onAnimationStart(Animator animator) {}
        });
        this.mAnimation.start();
    }

    public FREContext getContext()
    {
        return this.context;
    }

    public ViewGroup getRootView()
    {
        return (ViewGroup)context.getActivity().getWindow().getDecorView().getRootView();
    }

    public void invalidate()
    {
        if (this.webView != null)
            this.webView.forceInvalidate();
    }

    public void loadString(String str, String url)
    {
        // The url is used only as the base for resolving relative links in the HTML; the history
        // URL is left null.
        this.webView.loadDataWithBaseURL(url, str, "text/html", "UTF-8", null);
    }

    public void loadUrl(String url)
    {
        this.webView.loadUrl(url);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent event)
    {
        // With interaction off, every touch is consumed and the page gets none. With scrolling
        // off, only ACTION_MOVE is consumed, so taps still reach the page but drags do not
        // scroll it.
        if (!this.mAllowInteraction)
            return true;
        else
            return !this.mAllowScrolling && (event.getAction() == MotionEvent.ACTION_MOVE);
    }

    /**
     * The Boolean is unboxed on assignment, so a null argument throws a NullPointerException.
     */
    public void setAllowInteraction(Boolean allow)
    {
        this.mAllowInteraction = allow;
    }

    public void setAllowOverscroll(boolean value) {}

    public void setAllowScrolling(Boolean allow)
    {
        this.mAllowScrolling = allow;
    }

    public void setAllowZoom(Boolean allow) {}

    public void setAlpha(double alpha)
    {
        this.webView.setAlpha((float)alpha);
        this.invalidate();
    }

    public void setHardwareAcceleration(Boolean value)
    {
        if (value)
            this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setOverscrollShadow(boolean value)
    {
        if (value)
            this.webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        else
            this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * x and y are pixels relative to the root view. width and height are truncated, so 320.9
     * becomes 320.
     */
    public void setPosition(double x, double y, double width, double height)
    {
        this.webView.setX((float)x);
        this.webView.setY((float)y);

        ViewGroup.LayoutParams params = this.webView.getLayoutParams();
        params.width = (int)width;
        params.height = (int)height;

        this.webView.setLayoutParams(params);
    }

    public void setShowScrollbars(Boolean visible)
    {
        this.webView.setVerticalScrollBarEnabled(visible);
        this.webView.setHorizontalScrollBarEnabled(visible);
    }

    public void setTransparent(Boolean transparent)
    {
        // Turning transparency off always sets white, not whatever colour the view had before.
        if (transparent)
            this.webView.setBackgroundColor(Color.TRANSPARENT);
        else
            this.webView.setBackgroundColor(Color.WHITE);
        this.invalidate();
    }

    public void setVisible(Boolean visible)
    {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        if (!visible)
            this.webView.setVisibility(View.GONE);
        else
        {
            this.webView.setVisibility(View.VISIBLE);
            this.invalidate();
        }
    }

    public void stopFade()
    {
        // A fade that has already finished is neither cancelled nor cleared, and the next fade
        // simply replaces it.
        if ((this.mAnimation != null) && (this.mAnimation.isRunning()))
        {
            this.mAnimation.cancel();
            this.mAnimation = null;
        }
    }
}

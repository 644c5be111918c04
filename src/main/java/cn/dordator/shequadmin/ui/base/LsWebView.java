package cn.dordator.shequadmin.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's web view. It installs its own WebViewClient with the usual page settings and hands the
 * page events to the EventListener set by the screen that hosts it.
 */
public class LsWebView extends WebView {

    public interface EventListener {
        boolean shouldOverrideUrl(WebView view, String url);

        void onPageStarted2(WebView view, String url);

        void onPageFinished2(WebView view, String url);

        void onReceivedError2(WebView view, int errorCode, String description, String failingUrl);
    }

    public EventListener eventListener;

    public LsWebView(Context context) {
        super(context);
        init();
    }

    public LsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(false);
        }
        setWebViewClient(new LsWebViewClient());
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Stops loading, leaves the parent and destroys the view; called when the hosting screen is
     * destroyed.
     */
    public void release() {
        eventListener = null;
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    public class LsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (eventListener != null && eventListener.shouldOverrideUrl(view, url)) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (eventListener != null) {
                eventListener.onPageStarted2(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (eventListener != null) {
                eventListener.onPageFinished2(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (eventListener != null) {
                eventListener.onReceivedError2(view, errorCode, description, failingUrl);
            }
        }
    }
}

package cn.dordator.shequadmin.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.utils.handler.HandlerName;

import com.smallbuer.jsbridge.core.BridgeHandler;
import com.smallbuer.jsbridge.core.CallBackFunction;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's web view. It installs its own WebViewClient with the usual page settings and hands the
 * page events to the EventListener set by the screen that hosts it. Pages call the app's bridge
 * handlers (HandlerName.getHandlers) through the script object BRIDGE_NAME:
 * {@code LsJsBridge.callHandler(name, dataJson, callbackId)}; an answer comes back to the page's
 * {@code window.lsBridgeCallback(callbackId, answer)}. Only pages on the app's own hosts
 * (isAppPage) reach the handlers.
 */
public class LsWebView extends WebView {

    public interface EventListener {
        boolean shouldOverrideUrl(WebView view, String url);

        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    public static final String BRIDGE_NAME = "LsJsBridge";

    public EventListener eventListener;
    public final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();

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
        handlers.putAll(HandlerName.getHandlers());
        addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
    }

    /** The script object pages call; calls arrive on a script thread and run on the main thread. */
    public class JsBridge {

        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(name);
                    if (handler == null || !isAppPage(getUrl())) {
                        return;
                    }
                    handler.handler(getContext(), data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackId == null || callbackId.isEmpty()) {
                                return;
                            }
                            evaluateJavascript("window.lsBridgeCallback && window.lsBridgeCallback("
                                    + JSONObject.quote(callbackId) + ", " + JSONObject.quote(answer) + ")", null);
                        }
                    });
                }
            });
        }
    }

    /** Whether url is on one of the app's own hosts named in URLs. */
    public static boolean isAppPage(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        for (String appHost : new String[]{URLs.SHEQU_HOST_NAME, URLs.CLOUD_HOST_NAME, URLs.KA_HOST_NAME,
                URLs.DISTRICT_HOST_NAME, URLs.KA_HOST_ALT_NAME, URLs.DISTRICT_HOST_ALT_NAME}) {
            if (appHost.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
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
                eventListener.onPageStarted(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (eventListener != null) {
                eventListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (eventListener != null) {
                eventListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }
}

/*
 * Full-screen web page whose title and URL come from intent extras. A loading layout is shown from
 * the first load until onPageFinished hides it. The back key walks the web history before it
 * closes the activity. When the page asks for a file, LsWebChromeClient keeps the page's callback
 * and opens an image chooser. onActivityResult then hands back the chosen Uri, or null, and clears
 * the callback, so each request is answered once.
 */
package cn.dordator.shequadmin.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.LsWebView;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.kymjs.kjframe.ui.BindView;

/**
 * Desc:app通用webview
 * <p/>
 */
public class DetailWebViewActivity extends BaseActivity {
    /**
     * Extra keys; their values equal the literals that initData reads.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    /**
     * Request code that onActivityResult uses to recognise the chooser's result.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
    @BindView(id = R.id.webView)
    public LsWebView mWebView;
    @BindView(id = R.id.error_layout)
    public EmptyLayout mErrorLayout;
    @BindView(id = R.id.tv_title)
    public TextView mTvTitle;
    @BindView(id = R.id.iv_back, click = true)
    public ImageView mIvBack;
    public String title;
    public String url;
    /**
     * Callback from the page's pending file request; null when no request is waiting.
     */
    public ValueCallback<Uri> filePathCallback;

    /**
     * True between onPageStarted and onPageFinished.
     */
    public boolean pageLoaded = false;

    @Override
    public void initData() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_webview;
    }

    @Override
    public void initWidget() {
        mTvTitle.setText(title);
        mWebView.loadUrl(url);
        // The loading state is set after loadUrl; LsEventListener.onPageFinished hides it.
        mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        mWebView.setEventListener(new LsEventListener());
        mWebView.setWebChromeClient(new LsWebChromeClient());
    }

    @Override
    public void onActivityResult(int req, int rsp, Intent data) {
        if (req == REQUEST_FILE_CHOOSER) {
            if (null == filePathCallback)
                return;
            // A missing intent or a result other than RESULT_OK gives null, so the page still gets
            // an answer when the user cancels.
            Uri result = data == null || rsp != RESULT_OK ? null : data
                    .getData();

            filePathCallback.onReceiveValue(result);
            // Cleared so a later result cannot call the same callback a second time.
            filePathCallback = null;
            return;
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The web view is released and the field set to null before the base class is
            // destroyed.
            mWebView.release();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key in both cases, so the base onKeyUp is not
            // reached.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void widgetClick(View v) {
        // The back icon closes the screen; every click is still passed on to super.widgetClick.
        if (v.getId() == mIvBack.getId()) {
            finish();
        }
        super.widgetClick(v);
    }

    /**
     * 负责使用 WebChoose 引导加载图片;
     */
    public class LsWebChromeClient extends WebChromeClient {

        private LsWebChromeClient() {
        }

        /**
         * Three overloads with one, two and three arguments act the same: acceptType and capture
         * are ignored and only images are offered.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            DetailWebViewActivity.this.filePathCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            // The pick comes back through onActivityResult with REQUEST_FILE_CHOOSER.
            startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
                    REQUEST_FILE_CHOOSER);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                    String acceptType) {
            DetailWebViewActivity.this.filePathCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
                    REQUEST_FILE_CHOOSER);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                    String acceptType, String capture) {
            DetailWebViewActivity.this.filePathCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
                    REQUEST_FILE_CHOOSER);
        }
    }

    public class LsEventListener implements LsWebView.EventListener {

        private LsEventListener() {
        }

        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
            // Returning false lets the web view load every URL itself.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errCode,
                                     String description, String failingUrl) {

        }

        @Override
        public void onPageStarted(WebView view, String url) {
            pageLoaded = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoaded = false;
            // Hidden only if it is still shown, so later page loads do not reset it.
            if (mErrorLayout.isShown()) {
                mErrorLayout
                        .setErrorType(EmptyLayout.STATE_HIDDEN);
            }
        }
    }
}

/*
 * Shows a web page inside a fragment. initData reads "title" and "url" from the host activity's
 * intent and sets the title bar. onViewCreated turns on JavaScript, DOM storage, the database and
 * file access, then loads the url. The inner chrome client drives the ProgressWebView's progress
 * bar.
 */
package cn.dordator.shequadmin.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.base.SimpleBaseFragment;
import cn.dordator.shequadmin.widget.ProgressWebView;

import org.kymjs.kjframe.ui.BindView;

public class ComWebViewFragment extends SimpleBaseFragment {

	public String title;
	public String url;
	@BindView(id = R.id.webview)
	public ProgressWebView webView;
	public xWebChromeClient chromeClient;

	@Override
	public void initData() {
		super.initData();
		title = this.activity.getIntent().getStringExtra("title");
		url = this.activity.getIntent().getStringExtra("url");
		getTitleBuilder().setTitle(title);
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		WebSettings webSeting = webView.getSettings();
		webSeting.setJavaScriptEnabled(true);
		webSeting.setDomStorageEnabled(true);
		webSeting.setDatabaseEnabled(true);
		webSeting.setAppCacheMaxSize(8 * 1024 * 1024);// 缓存最多8M
		webSeting.setAllowFileAccess(true);
		chromeClient = new xWebChromeClient();
		webView.setWebChromeClient(chromeClient);
		webView.loadUrl(url);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_comwebview;
	}

	public class xWebChromeClient extends WebChromeClient {
		public Bitmap xdefaltvideo;
		public View xprogressvideo;

		// 设置网页加载的进度条
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden. Any lower value shows the bar again if it was hidden, so a
			// new load after a finished one shows progress again.
			if (newProgress == 100) {
				webView.getProgressbar().setVisibility(View.GONE);
			} else {
				if (webView.getProgressbar().getVisibility() == View.GONE)
					webView.getProgressbar().setVisibility(View.VISIBLE);
				webView.getProgressbar().setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}
}

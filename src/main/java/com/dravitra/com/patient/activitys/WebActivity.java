/*
 * Shows a web page or an HTML string in a WebView with JavaScript enabled, titled from the
 * extra:title extra. initData picks the source: a URL loaded by GET, or by POST when
 * extra:url_byte bytes are given, and only when no URL is set the extra:web_data HTML. The shared
 * WebViewClient keeps every link inside this WebView, shows progress while a page loads and hides
 * it when loading ends or fails.
 */
package com.dravitra.com.patient.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dravitra.com.R;
import com.quanenix.lib.activity.BaseActivity;

/**
 * 显示网页
 */
@SuppressLint("JavascriptInterface")
public class WebActivity extends BaseActivity {
	private WebView webView;
	private TextView titleView;
	/**
	 * MIME type and encoding used only for the inline HTML load.
	 */
	private final String mimeType = "text/html";
	private final String encoding = "utf-8";


	@Override
	public void onRestore(Bundle savedInstanceState, String params) {
		setContentView(R.layout.web_activity);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.title_tv);
 
		webView = (WebView) findViewById(R.id.web_wv);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webView.setClickable(true);
		webSettings.setSupportZoom(false);
		// Single-column layout with a wide viewport and overview mode fits pages to the screen
		// width, with zoom turned off.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void initData() {

		String title = getIntent().getStringExtra("extra:title");
		String url = getIntent().getStringExtra("extra:url");
		byte[] postData = getIntent().getByteArrayExtra(
				"extra:url_byte");
		String webData = getIntent().getStringExtra("extra:web_data");
		if (!TextUtils.isEmpty(title))
			titleView.setText(title);
		if (!TextUtils.isEmpty(url)) {
			if (postData == null) {
				webView.loadUrl(url);
			} else {
				webView.postUrl(url, postData);
			}
		} else if (!TextUtils.isEmpty(webData)) {
			// CR and LF characters are removed before loading; with a null base URL the content
			// loads as about:blank.
			webView.loadDataWithBaseURL(null, webData.replaceAll("\n", "")
					.replaceAll("\r", ""),mimeType, encoding, null);
		}
	}

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgress();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this same WebView; returning true stops the default handling.
			webView.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Each finished page sets RESULT_OK for the caller, then runs script that passes the
			// body HTML to window.handler.show.
			setResult(Activity.RESULT_OK);
			view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
			hideProgress();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels that load.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			hideProgress();// 关闭等待视图
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the WebView after super frees its resources once the screen closes.
		webView.destroy();
	}
}

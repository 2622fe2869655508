/*
 * Sets up a WebView to show a page. initWebview turns on JavaScript and loads the routed start
 * URL. It also keeps every clicked link, routed the same way, in the same WebView, and hides the
 * activity's R.id.pro view after each page finishes. Nothing loads until initWebview is called.
 */
package com.raldemex.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.velmeria.hwp.config.HttpUrlConfig;

import com.raldemex.R;

/**
 * 网页显示: 打开 JavaScript, 页面里的链接在本 WebView 中打开 (返回键可以后退);
 * 页面加载完后隐藏等待条 (R.id.pro).
 */
public class WebViewHelper {

	private Activity activity;
	private WebView web;
	private String url;

	public WebViewHelper(Activity activity, WebView web, String url) {
		this.activity = activity;
		this.web = web;
		this.url = url;
	}

	public void initWebview() {
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Returning true stops the system from handling the link itself.
				view.loadUrl(HttpUrlConfig.route(link));
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String link) {
				// Looked up on every finished page; a layout without R.id.pro is simply skipped.
				View pro = activity.findViewById(R.id.pro);
				if (pro != null) {
					pro.setVisibility(View.GONE);
				}
			}
		});
		web.loadUrl(HttpUrlConfig.route(url));
	}
}

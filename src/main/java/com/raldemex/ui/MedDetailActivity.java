/*
 * Shows a web page whose address comes from the launching intent's "add" extra, under an action
 * bar whose back icon closes the screen. WebViewHelper configures the WebView with that address,
 * and the hardware back key steps through page history before leaving.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.WebViewHelper;

public class MedDetailActivity extends Activity{
	private String add = "";
	private WebView web;
	LinearLayout pro;
	private ActionbarSettings actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getExtras() returns null when the intent carries no extras, so this line needs the "add"
		// extra to be present or it throws.
		add = getIntent().getExtras().getString("add");
		setContentView(R.layout.activity_meddetail);
		web = (WebView)findViewById(R.id.content);
		pro = (LinearLayout)findViewById(R.id.pro);
		actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.price_parity);
		WebViewHelper help = new WebViewHelper(this, web, add);
		help.initWebview();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean reflag;
		// Back goes to the previous page while one exists; otherwise the key gets the default
		// Activity handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
			web.goBack();
			reflag = true;
		} else {
			reflag = super.onKeyDown(keyCode, event);
		}
		return reflag;
	}

}

/*
 * Shows the page whose address arrives in the webview_url extra in a WebView with JavaScript on,
 * keeping link clicks inside the view. Back, from the key or the title bar's left button, calls
 * finish directly, so web history is never stepped back through.
 */
package com.norronix.activity.index;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norronix.activity.CommonActivity;
import com.norronix.jobhunting.R;
import com.widget.TitleBar;

/**
 * 网页显示（头图链接、公告链接），参数 webview_url
 */
public class WebviewActivity extends CommonActivity implements View.OnClickListener {
	private static final String WEBVIEW_URL = "webview_url";

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		TitleBar titleBar = (TitleBar) findViewById(R.id.Title_Bar);
		titleBar.setWidgetClick(this);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		// The extra is read once here; when it is missing, loadUrl gets null.
		webView.loadUrl(getIntent().getStringExtra(WEBVIEW_URL));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_leftbutton) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		slideOutToBottom(this);
	}
}

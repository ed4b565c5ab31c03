/*
 * Shows a web page inside the app. The title comes from the "title" extra, the page loaded is the
 * server address from data.now_status, and the back button finishes the activity.
 */
package jdyl.gdream.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jdyl.gdream.transport.data;
import jdyl.gdream.views.TitleView;

/**
 * 网页：标题来自"title"，显示公司官网（服务器地址）
 */
public class WebActivity extends Activity {
	private TitleView title;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		title = (TitleView) findViewById(R.id.web_title);
		webView = (WebView) findViewById(R.id.webView1);
		title.setTitleText(getIntent().getStringExtra("title"));
		title.setBackbuttonOnClickLiner(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WebActivity.this.finish();
			}
		});
		// 在本页面内打开链接
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(data.now_status.getServerUrl());
	}
}

/*
 * Shows a fixed web page inside a WebView, under a title bar whose back image returns to
 * MainvActivity. onCreate inflates the layout, then initView binds the views, and initData
 * configures the settings, starts the load and installs the clients, so initView must run first.
 * The page client hides the progress bar when a page finishes, and the chrome client only logs
 * progress. The lifecycle methods pause, resume and destroy the same WebView held in mWeb_view.
 */
package com.tortetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.cpwb.Logger;

public class BlogActivity extends BaseActivity {

	private ImageView mReturn_back;

	private TextView mTitle_text;

	private WebView mWeb_view;
	private ProgressBar mProgressBar;

	private WebSettings mWebSettings;

	/**
	 * Starting address, loaded once in initData; later pages come only from links followed inside
	 * the view.
	 */
	private static String uri = "http://www.camera.example/blog";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blog);
		initView();
		initData();
	}

	private void initView() {
		mWeb_view = (WebView) findViewById(R.id.web_view);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mReturn_back = (ImageView) findViewById(R.id.return_back);

		mTitle_text = (TextView) findViewById(R.id.title_text);

	}

	private void initData() {
		// Opens MainvActivity explicitly and finishes, instead of relying on the back stack.
		mReturn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BlogActivity.this,
						MainvActivity.class);
				startActivity(intent);
				finish();
			}
		});

		mTitle_text.setText(R.string.Blog);

		// Stays visible until the first onPageFinished, and nothing shows it again for later
		// pages.
		mProgressBar.setVisibility(View.VISIBLE);
		mWebSettings = mWeb_view.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		// Uses a cached copy whenever one exists, even a stale one, and goes to the network only
		// when none is cached.
		mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebSettings.setAppCacheEnabled(true);

		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/gefdemoweb";
		mWebSettings.setAppCachePath(path);

		mWeb_view.loadUrl(uri);
		mWeb_view.setWebChromeClient(new MapleWebViewClient());
		mWeb_view.setWebViewClient(new WebViewClient() {
			// Loads every followed link in this same view, so navigation stays inside the
			// activity.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}

		});
	}

	public class MapleWebViewClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Logger.i("newProgress", "newProgress:=" + newProgress);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers applies to every WebView in the process, not just this one, until onResume
		// resumes them.
		mWeb_view.pauseTimers();
		mWeb_view.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWeb_view.resumeTimers();
		mWeb_view.onResume();
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy and then dropped, so the activity keeps no reference to
		// the released view.
		mWeb_view.destroy();
		mWeb_view = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first steps through the page history, and the activity handles it only when
		// there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWeb_view.canGoBack()) {
			mWeb_view.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}

/*
 * Presents a fixed website inside a WebView, with a custom title bar and no window title. The
 * steps in onCreate run in a required order: request the window feature, inflate the layout, bind
 * views, then configure and load. Settings enable JavaScript, fit-to-screen layout and a
 * cache-first policy backed by an external-storage cache folder. Link clicks stay in the view, and
 * the progress bar hides on page finish. The back image returns to MainvActivity, and the back key
 * first navigates page history.
 */
package com.tortetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.cpwb.Logger;

public class WebActvity extends BaseActivity {

	private ImageView mReturn_back;

	private TextView mTitle_text;

	private WebView mWeb_view;
	private ProgressBar mProgressBar;

	private WebSettings mWebSettings;

	/**
	 * Loaded once in initData; every later page comes from navigation inside the view.
	 */
	private static String uri = "http://www.camera.example/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_actvity);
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
		mReturn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts MainvActivity directly and finishes, instead of popping back to whatever
				// screen opened this one.
				Intent intent = new Intent(WebActvity.this, MainvActivity.class);
				startActivity(intent);
				finish();
			}
		});

		mTitle_text.setText(R.string.WebSite);

		mProgressBar.setVisibility(View.VISIBLE);
		mWebSettings = mWeb_view.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		// A cached copy is used whenever one exists, whether or not it has expired, and the
		// network is used only otherwise.
		mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebSettings.setAppCacheEnabled(true);

		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/gefdemoweb";
		mWebSettings.setAppCachePath(path);

		mWeb_view.loadUrl(uri);
		mWeb_view.setWebChromeClient(new MapleWebViewClient());
		mWeb_view.setWebViewClient(new WebViewClient() {
			// Loads the link in this same view rather than handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hidden once the first page completes and never shown again for later pages.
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous page while there is one; otherwise the default handling
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWeb_view.canGoBack()) {
			mWeb_view.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers stops timers for every WebView in the process; onResume restarts them.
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
		// Destroyed before super.onDestroy, then the field is cleared so the released view is no
		// longer referenced.
		mWeb_view.destroy();
		mWeb_view = null;
		super.onDestroy();
	}

}

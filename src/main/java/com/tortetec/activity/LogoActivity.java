/*
 * Shows a short countdown logo screen and then opens SplashActivity. A Handler runs mRunnable once
 * a second, and each tick lowers count and shows it. The tick that reaches zero starts
 * SplashActivity with a fade and finishes. Tapping either layout skips the wait, and each exit
 * path removes the pending callback so no further tick runs.
 */
package com.tortetec.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.maple.innovv.R;

public class LogoActivity extends BaseActivity {
	private SharedPreferences mSp;
	private SharedPreferences mFirst;
	private RelativeLayout mLogo;
	private LinearLayout mLayout;
	private TextView mCount;
	private TextView mLogo_text, mLogo_text2, mLogo_text3, mLogo_text4;
	/**
	 * Seconds left: with 2, the ticks show "1s" after one second and "0s" after two, when
	 * SplashActivity opens.
	 */
	private int count = 2;
	/**
	 * Cleared when the logo layout is tapped; getCount navigates only while it is still true.
	 */
	private boolean start = true;

	// Handler 定时器
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		ininView();
		// 启动定时器
		handler.postDelayed(mRunnable, 1000); // 每一秒执行一次runnable.
		mLayout = (LinearLayout) findViewById(R.id.relativeLayout);
		mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LogoActivity.this,
						SplashActivity.class);
				startActivity(intent);
				// Removes the queued tick so it cannot open SplashActivity a second time after
				// this tap.
				handler.removeCallbacks(mRunnable);
				finish();
			}
		});

	}

	private void ininView() {
		mLogo = (RelativeLayout) findViewById(R.id.activity_logo);

		mCount = (TextView) findViewById(R.id.text_count);

		mLogo_text = (TextView) findViewById(R.id.logo_text);
		mLogo_text2 = (TextView) findViewById(R.id.logo_text2);
		mLogo_text3 = (TextView) findViewById(R.id.logo_text3);
		mLogo_text4 = (TextView) findViewById(R.id.logo_text4);

	}

	Runnable mRunnable = new Runnable() {

		public void run() {
			LogoActivity.this.count--;
			// The runnable reposts itself before checking count, so the removeCallbacks in the
			// zero branch is what ends the chain.
			LogoActivity.this.handler.postDelayed(this, 1000); // 再次让handler执行runnable
			mCount.setText(count + "s");
			if (count == 0) {
				Intent intent = new Intent(LogoActivity.this,
						SplashActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				handler.removeCallbacks(mRunnable);
				finish();
			} else {
				// Installed on every nonzero tick, replacing the previous listener, so before the
				// first tick only mLayout reacts to taps.
				mLogo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						start = false;
						Intent intent = new Intent(LogoActivity.this,
								SplashActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.fade, R.anim.hold);
						handler.removeCallbacks(mRunnable);
						finish();
					}
				});

			}
		}
	};

	private int getCount() {
		count--;
		if (count == 0 && start) {
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			finish();
		}
		return count;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending tick from starting SplashActivity after the activity is gone.
		handler.removeCallbacks(mRunnable);
	}

}

/*
 * Plays a fade-in on the splash text and counts down three seconds before opening MainvActivity.
 * mRunnable is posted after one second and reposts itself each second; it lowers count and, on the
 * tick that reaches zero, starts MainvActivity with a fade transition. Tapping the inner layout,
 * or the outer splash layout once a tick has passed, opens MainvActivity at once, and each exit
 * removes the queued tick.
 */
package com.tortetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.maple.innovv.R;

public class SplashActivity extends BaseActivity {
	private RelativeLayout mSplash;
	private LinearLayout mSplash_text;
	private LinearLayout mLayout;
	/**
	 * Successive ticks bring it to 2, 1 and then 0 at about three seconds, when MainvActivity
	 * opens.
	 */
	private int count = 3;

	// Handler 定时器
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		mSplash_text = (LinearLayout) findViewById(R.id.splash_text);
		mSplash = (RelativeLayout) findViewById(R.id.splash);

		// 启动定时器
		handler.postDelayed(mRunnable, 1000); // 每一秒执行一次runnable.
		initView();

		mLayout = (LinearLayout) findViewById(R.id.relativeLayout);
		mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SplashActivity.this,
						MainvActivity.class);
				startActivity(intent);
				handler.removeCallbacks(mRunnable);
				finish();
			}
		});

	}

	private void initView() {

		// Opacity rises from 0.1 to full over two seconds, and fill-after keeps it fully opaque
		// instead of snapping back.
		Animation alpha = new AlphaAnimation(0.1f, 1.0f);
		alpha.setDuration(2000);
		alpha.setFillAfter(true);
		mSplash_text.startAnimation(alpha);

	}

	Runnable mRunnable = new Runnable() {

		public void run() {
			SplashActivity.this.count--;
			SplashActivity.this.handler.postDelayed(this, 1000); // 再次让handler执行runnable
			if (count == 0) {
				Intent intent = new Intent(SplashActivity.this,
						MainvActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				// The tick has already reposted itself, so this removal is what stops the timer.
				handler.removeCallbacks(mRunnable);
				finish();
			} else {

				// Set again on each nonzero tick, so the outer layout responds to taps only after
				// the first second.
				mSplash.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SplashActivity.this,
								MainvActivity.class);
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
		if (count == 0) {
			Intent intent = new Intent(this, MainvActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			finish();
		}
		return count;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any queued tick so MainvActivity is not opened after this activity is destroyed.
		if (handler != null) {
			handler.removeCallbacks(mRunnable);
		}
	}

}

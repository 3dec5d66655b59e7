/*
 * Shows a Wi-Fi instruction screen whose back image returns to a screen chosen by the "intent"
 * string extra. initData reads that extra into mReturnTo, and it is consulted only when the back
 * image is clicked.
 */
package com.tortetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.cpwb.Logger;
import com.tortetec.example.AlbumActivity;
import com.tortetec.example.RecoedingActivity;

public class InWifiActivity extends BaseActivity {

	private ImageView mReturn_back;
	private TextView mStep_on_text, mStep_two_text;
	private String mReturnTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_wifi);
		inintView();
		initData();
	}

	private void inintView() {
		mReturn_back = (ImageView) findViewById(R.id.return_back);
		mStep_on_text = (TextView) findViewById(R.id.step_on_text);

	}

	private void initData() {
		// Null when the caller passed no such extra, and the click handler then does nothing.
		mReturnTo = getIntent().getStringExtra("intent");
		Logger.i("intent", "----------------------" + mReturnTo);

		mReturn_back.setOnClickListener(new View.OnClickListener() {
			private Intent mIntent;

			@Override
			public void onClick(View v) {
				// "mian" opens MainvActivity with a Format extra, "album" opens AlbumActivity and
				// "re" opens RecoedingActivity; any other non-null value just finishes without
				// opening a screen.
				if (mReturnTo != null) {
					if (mReturnTo.equals("mian")) {
						mIntent = new Intent(InWifiActivity.this,
								MainvActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("Format", "Format");
						mIntent.putExtras(bundle);
						startActivity(mIntent);
					} else if (mReturnTo.equals("album")) {
						mIntent = new Intent(InWifiActivity.this, AlbumActivity.class);
						startActivity(mIntent);
					}else if (mReturnTo.equals("re")) {
						mIntent = new Intent(InWifiActivity.this, RecoedingActivity.class);
						startActivity(mIntent);
					}
					finish();
				}

			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}

/*
 * Shows a dialog with no window title, two text fields and two buttons, and passes both button
 * clicks to one MyListener, which tells them apart by the clicked view. onCreate looks up the
 * views, so call the field setters and getters only after the dialog has been shown with Show or
 * show. The getters return the field text trimmed.
 */
package com.tortetec.cpwb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.maple.innovv.R;

public class StationDialog extends Dialog implements View.OnClickListener{
	
	Context mContext;
	private EditText mHot_ssid;
	private EditText mHot_passwrod;
	private Button mCancel;
	private TextView mTitle;
	/**
	 * Set by the two-argument constructor or by setMyListener; the other constructors leave it
	 * null.
	 */
	MyListener mMyListener;
	private Button mSubmit;

	public interface MyListener {
	    void onClick(View v);
	}
	
	public void setMyListener(MyListener myListener) {
	    this.mMyListener = myListener;
	}

	@Override
	public void onClick(View v) {
		// Submit and cancel both arrive here, so the listener must compare v.getId() to decide
		// what to do.
		mMyListener.onClick(v);
	}

	
	public StationDialog(Context context,MyListener listener) {
		super(context);
		mContext = context;
		this.mMyListener = listener;
	}
	public StationDialog(Context context) {
		super(context);
		mContext = context;
	}
	protected StationDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	protected StationDialog(Context context, int themeResId) {
		super(context, themeResId);
	}	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView because Android refuses window
		// features once content has been set.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.station_mode);
		mSubmit = (Button)findViewById(R.id.station_submit);
		mCancel = (Button)findViewById(R.id.station_cancel);
		mHot_ssid = (EditText)findViewById(R.id.hot_model);
		mHot_passwrod = (EditText)findViewById(R.id.hot_password);
		mTitle = (TextView)findViewById(gdut.bsx.share2.R.id.title);
		mSubmit.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}
	
	public void setpwd(String pwd){
		// Sets only the grey hint; setpwdText fills the field itself, and setSSID and setSSIDText
		// work the same way.
		mHot_passwrod.setHint(pwd);
	} 
	
	public void setpwdText(String pwd){
		mHot_passwrod.setText(pwd);
	} 
	public void setSSID(String ssid){
		mHot_ssid.setHint(ssid);
	} 
	public void setSSIDText(String ssid){
		mHot_ssid.setText(ssid);
	} 
	public void setTitle(String title){
		mTitle.setText(title);
	}
	@Override
	public void setTitle(int titleId){
		mTitle.setText(titleId);
	}
	public String getSSID(){
		return mHot_ssid.getText().toString().trim();
	}
	public String getPsd(){
		return mHot_passwrod.getText().toString().trim();
	}
	public void Show(){
		show();
	}
	public void Dismiss(){
		dismiss();
	}
}

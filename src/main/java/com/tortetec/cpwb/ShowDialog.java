/*
 * Dialog on the same dialog_setting layout as SettingDialog, with save and close buttons plus an
 * sd_full_ok button; all three forward their clicks to MyListener. msg and but set the title, the
 * message and the two labels. setSDFull switches to a single-button form by hiding the l1
 * container and showing sd_full_ok. The listener may come from the constructor or later from
 * setMyListener, but it must be set before any button is clicked, and all view methods belong
 * after Show.
 */
package com.tortetec.cpwb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maple.innovv.R;

/**
 * Title: 弹出框
 */

public class ShowDialog extends AlertDialog implements View.OnClickListener {
    Context mContext;
    private TextView mTitle;
    private TextView mMsg;
    private Button mSave, mClose, mMsg_text1, mMsg_text2, sd_full_ok;
    MyListener mMyListener;
    private LinearLayout mL1;

    public ShowDialog(Context context, MyListener myListener) {
        super(context);
        mContext = context;
        mMyListener = myListener;
    }

    public ShowDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void setMyListener(MyListener myListener) {
        mMyListener = myListener;
    }

    protected ShowDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected ShowDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onClick(View v) {
        // One callback serves three buttons, so the listener has to tell them apart by the view's
        // id.
        mMyListener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_setting);
        mTitle = (TextView) findViewById(gdut.bsx.share2.R.id.title);
        mMsg = (TextView) findViewById(R.id.msg);
        mSave = (Button) findViewById(R.id.save);
        mClose = (Button) findViewById(R.id.close);
        sd_full_ok = (Button) findViewById(R.id.sd_full_ok);
        mL1 = (LinearLayout) findViewById(R.id.l1);


        mSave.setOnClickListener(this);
        mClose.setOnClickListener(this);
        sd_full_ok.setOnClickListener(this);

    }

    public void msg(int title, int msg) {
        mTitle.setText(title);
        mMsg.setText(msg);
    }

    public void but(int save, int close) {
        mSave.setText(save);
        mClose.setText(close);
    }

    public interface MyListener {
        public void onClick(View v);

    }

    public void Show() {

        show();
    }

    public void Dismiss() {
        dismiss();
    }

    public void setSDFull(){

        // GONE removes l1 from the layout rather than only hiding it.
        mL1.setVisibility(View.GONE);
        sd_full_ok.setVisibility(View.VISIBLE);
    }
}

/*
 * Two-button dialog on dialog_setting: msg sets the title and message, but sets the two button
 * labels, and setBG swaps the background of the ll_bg container for setting_select_shape. Both
 * buttons use this dialog as their click listener and pass the clicked view on to MyListener. The
 * views are found in onCreate, so these methods belong after Show.
 */
package com.tortetec.cpwb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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

public class SettingDialog extends AlertDialog implements View.OnClickListener {
    Context mContext;
    private TextView mTitle;
    private TextView mMsg;
    private Button mSave, mClose, mMsg_text1, mMsg_text2, mMsg_text3;
    MyListener mMyListener;
    private LinearLayout mLl_bg;

    public SettingDialog(Context context, MyListener myListener) {
        super(context);
        mContext = context;
        // Only this constructor stores the context and the listener; the protected ones leave both
        // null, and setBG and onClick both need them.
        mMyListener = myListener;
    }

    protected SettingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected SettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onClick(View v) {
        mMyListener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // ShowDialog uses the same layout and also looks up its sd_full_ok button and l1
        // container.
        setContentView(R.layout.dialog_setting);
        mTitle = (TextView) findViewById(gdut.bsx.share2.R.id.title);
        mMsg = (TextView) findViewById(R.id.msg);
        mSave = (Button) findViewById(R.id.save);
        mClose = (Button) findViewById(R.id.close);
        mLl_bg = (LinearLayout) findViewById(R.id.ll_bg);

        mSave.setOnClickListener(this);
        mClose.setOnClickListener(this);

    }

    public void msg(int title, int msg) {
        mTitle.setText(title);
        mMsg.setText(msg);
    }

    /**
     * Both arguments are string resource ids, which setText(int) resolves; the save label comes
     * first, then the close label.
     */
    public void but(int save, int close) {
        mSave.setText(save);
        mClose.setText(close);
    }

    public void setBG() {
        Drawable Draw_bg = mContext.getResources().getDrawable(R.drawable.setting_select_shape);
        mLl_bg.setBackground(Draw_bg);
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


}

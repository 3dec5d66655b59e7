/*
 * Dialog with four buttons on diaglog_layout: msg labels three of them and setSharemsg labels the
 * fourth, which setGone can hide. All four use this dialog as their click listener, so every click
 * reaches onClick and is passed to the single MyListener, which tells the buttons apart by the
 * clicked view. The buttons are looked up in onCreate, so the label and visibility methods belong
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

import com.maple.innovv.R;

/**
 * Title: 弹出框
 */

public class MyDialog extends AlertDialog implements View.OnClickListener {
    Context mContext;
    private Button mMsg_text1, mMsg_text2, mMsg_text3, mMsgText;
    MyListener mMyListener;

    public MyDialog(Context context, MyListener myListener) {
        super(context);
        mContext = context;
        mMyListener = myListener;
    }

    protected MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onClick(View v) {
        // Only the public constructor sets the listener; with the protected ones it stays null.
        mMyListener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.diaglog_layout);
        mMsg_text1 = (Button) findViewById(R.id.msg_text1);
        mMsg_text2 = (Button) findViewById(R.id.msg_text2);
        mMsg_text3 = (Button) findViewById(R.id.msg_text3);
        mMsgText = (Button) findViewById(R.id.msg_text);
        mMsg_text1.setOnClickListener(this);
        mMsg_text2.setOnClickListener(this);
        mMsg_text3.setOnClickListener(this);
        mMsgText.setOnClickListener(this);

    }

    public void setGone() {

        // GONE rather than INVISIBLE, so the button also gives up its space in the layout.
        mMsgText.setVisibility(View.GONE);
    }

    public void msg(int msg_text1, int msg_text2, int msg_text3) {

        mMsg_text1.setText(msg_text1);
        mMsg_text2.setText(msg_text2);
        mMsg_text3.setText(msg_text3);
    }

    public void setSharemsg(int sharemsg){

        mMsgText.setText(sharemsg);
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

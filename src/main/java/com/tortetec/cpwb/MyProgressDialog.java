/*
 * Processing dialog on the processing layout, with a title, a message, a progress bar, a hidden
 * icon and one button whose click is passed to MyListener. It opens in a busy state, and Icon_Show
 * switches it to a finished state by showing the icon and button and removing the progress bar.
 * msg, MsgSize and setbuttText set the labels, text sizes and button text. All of them belong
 * after Show, since the views come from onCreate.
 */
package com.tortetec.cpwb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.maple.innovv.R;

/**
 * Title: 弹出框
 */

public class MyProgressDialog extends AlertDialog implements View.OnClickListener {
    Context mContext;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mMsg;
    private ProgressBar mProgress;
    private Button mProg_butt, mSave, mClose, mMsg_text1, mMsg_text2, mMsg_text3;
    MyListener mMyListener;

    public MyProgressDialog(Context context) {
        super(context);
        mContext = context;

    }

    protected MyProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public MyProgressDialog(Context context, MyListener myListener) {
        super(context);
        mContext = context;
        mMyListener = myListener;
    }

    /**
     * This lets a dialog built with the one-argument constructor get its listener later; the
     * listener must be set before the button is clicked.
     */
    public void setMyListener(MyListener myListener) {

        mMyListener = myListener;
    }

    @Override
    public void onClick(View v) {
        mMyListener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.processing);
        mTitle = (TextView) findViewById(R.id.prog_title);
        mMsg = (TextView) findViewById(R.id.prog_msg);
        mProg_butt = (Button) findViewById(R.id.prog_butt);
        mIcon = (ImageView) findViewById(gdut.bsx.share2.R.id.icon);
        mProgress = (ProgressBar) findViewById(R.id.progress);

        mProg_butt.setOnClickListener(this);


    }

    public void msg(int title, int msg) {
        mTitle.setText(title);
        mMsg.setText(msg);
    }

    public void MsgSize(float titles, float msgs) {

        // The float overload of setTextSize takes scaled pixels, so MsgSize(18, 14) gives 18sp for
        // the title and 14sp for the message.
        mTitle.setTextSize(titles);
        mMsg.setTextSize(msgs);
    }

    public void Icon_Show() {
        mIcon.setVisibility(View.VISIBLE);
        mProg_butt.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);


    }

    public interface MyListener {
        public void onClick(View v);

    }

    public void Show() {

        show();
    }

    public void setbuttText(String text) {

        mProg_butt.setText(text);
    }

    public void Dismiss() {
        // This uses cancel rather than dismiss, so any OnCancelListener set on the dialog runs
        // before it closes.
        cancel();
    }


}

/*
 * Download progress dialog without a system title: onCreate inflates dow_layout and looks up a
 * percent text, a progress bar, a title view and a cancel view, and Progress, setTitle and
 * setCancel then write into those views. A click on the cancel view goes to the DownloadListener
 * given through setDownloadListener, while onClick forwards to the MyListener given to the
 * constructor. The views exist only after onCreate, which runs on the first show, so Show must
 * come before the setters.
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
 * Description：
 * 进度条dialog
 */

public class DowProgressDialog extends AlertDialog implements View.OnClickListener {
    Context mContext;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mCancel;
    private TextView mMsg;
    private ProgressBar mProgress;
    private Button mProg_butt, mSave, mClose, mMsg_text1, mMsg_text2, mMsg_text3;
    MyListener mMyListener;
    private DownloadListener mDownloadListener;

    public void setDownloadListener(DownloadListener downloadListener) {
        mDownloadListener = downloadListener;
    }

    public DowProgressDialog(Context context) {
        super(context);
        mContext = context;

    }

    protected DowProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DowProgressDialog(Context context, MyListener myListener) {
        super(context);
        mContext = context;
        mMyListener = myListener;
    }

    @Override
    public void onClick(View v) {
        mMyListener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dow_layout);
        mMsg = (TextView) findViewById(R.id.textView);
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        mTitle = (TextView) findViewById(gdut.bsx.share2.R.id.title);
        mCancel = (TextView) findViewById(R.id.cancel);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setDownloadListener has to be called before the cancel view is clicked, since
                // the listener is used without a check.
                mDownloadListener.DowOnClick(v);
            }
        });
    }

    public interface DownloadListener {
        public void DowOnClick(View v);

    }

    public void Show() {
        show();
    }

    /**
     * Bar and label are set together: Progress(45) gives the bar a value of 45 and the text "45
     * %".
     */
    public void Progress(int progress) {
        mProgress.setProgress(progress);
        mMsg.setText(progress + " %");
    }

    @Override
    public void setTitle(int resId) {
        // This writes to the layout's own title view instead of the window title, which onCreate
        // hides.
        mTitle.setText(resId);
    }

    public void setCancel(int resId) {
        mCancel.setText(resId);
    }

    public void Dismiss() {
        dismiss();
    }


    public interface MyListener {
        public void onClick(View v);

    }

}

/*
 * Popup list of strings: onCreate inflates list_dialog and binds the list given to the first
 * constructor through ArrayAdapter. On a row click it reports the row position to the registered
 * OnItemInDlgClickListener and then dismisses itself. setItemColors passes a position on to the
 * adapter to highlight that row, and setTitle writes into the layout's title view. Both depend on
 * views created in onCreate, so they belong after Show.
 */
package com.tortetec.cpwb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.maple.innovv.R;

import java.util.List;

/**
 * Title: 弹出框
 * Description：
 * 列表弹窗
 */

public class ListDialog extends AlertDialog{
    private TextView mTitle;
    private ListView mListView;
    private ArrayAdapter mArrayAdapter;
    Context mContext;
    /**
     * Only the first constructor sets this; with the other two it stays null and the adapter shows
     * zero rows.
     */
    List<String> mlist;
    OnItemInDlgClickListener  onItemInDlgClickListener;//点击回调接口 实例
    ListAdapter mAdapter;

    //构造方法
    public ListDialog(Context context, List<String> list, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        mlist = list;
    }

    protected ListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ListDialog(Context context, int themeResId) {
        super(context, themeResId);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_dialog);

        mTitle = (TextView) findViewById(gdut.bsx.share2.R.id.title);
        mListView = (ListView) findViewById(R.id.dialog_listview);

        mArrayAdapter = new ArrayAdapter(mContext, mlist);

        mListView.setAdapter(mArrayAdapter);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, while the dialog is still showing, and
                // setOnItemInDlgClickLinster must have been called before any row is clicked.
                onItemInDlgClickListener.onItemClick(position);
                dismiss();
            }
        });
    }

    /**
     * 设置点击实例
     *
     * @param itemListener
     */
    public void setOnItemInDlgClickLinster(OnItemInDlgClickListener itemListener) {

        onItemInDlgClickListener = itemListener;

    }

    /**
     * 点击item 的回调实例
     */
    public interface OnItemInDlgClickListener {

        public void onItemClick(int which);


    }

    /**
     * 设置 dialog 标题
     *
     * @param titleId
     */
    @Override
    public void setTitle(int titleId) {

        mTitle.setText(titleId);
    }

    /**
     * 标记选中的item，改变其背景颜色
     * @param position
     */
    public void setItemColors(int position) {


        // The adapter is created in onCreate, so a call before the first show is silently ignored.
        if (mArrayAdapter != null) {
            mArrayAdapter.setItemColor(position);
        }

    }
    public void Show() {

        show();
    }

    public void Dismiss() {

        dismiss();

    }


}

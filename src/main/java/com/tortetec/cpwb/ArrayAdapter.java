/*
 * List adapter for the selection popup: it shows each string of the supplied list in one row and
 * highlights at most one row, the position last passed to setItemColor.
 */
package com.tortetec.cpwb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.maple.innovv.R;

import java.util.List;

/**
 * 列表弹窗的 adapter 类
 */

public class ArrayAdapter extends BaseAdapter {


    Context mContext;
    /**
     * -1 matches no row, since positions start at 0, so nothing is highlighted until setItemColor
     * is called.
     */
    private int pos = -1;//用于标记当前选择的 position
    List<String> data;

    public ArrayAdapter(Context context, List<String> list) {
        data = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // Null data reports zero rows, so getView, which reads data without a check, is not asked
        // for a row.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolde holde;
        if (convertView == null) {

            v = View.inflate(mContext, R.layout.mseclect_diaglog_item, null);
            holde = new ViewHolde();
            v.setTag(holde);
            holde.Text = (TextView) v.findViewById(R.id.array_text);
        } else {
            v = convertView;
            holde = (ViewHolde) v.getTag();
        }


        // Both branches set a background because recycled rows keep their previous one. With pos
        // 2, row 2 gets system_bg and every other row gets the normal shape.
        if (pos == position) {

            holde.Text.setBackgroundResource(R.drawable.system_bg);
        } else {

            holde.Text.setBackgroundResource(R.drawable.diaglog_select_shape);
        }

        holde.Text.setText("" + data.get(position));

        return v;
    }

    /**
     * 点击改变颜色
     *
     * @param position
     */
    public void setItemColor(int position) {

        pos = position;
        Logger.i("setItem", "--------------" + position);
        // This forces every visible row to rebind, which applies the new highlight.
        notifyDataSetChanged();
    }


    public class ViewHolde {

        TextView Text;

    }
}

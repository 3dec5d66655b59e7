/*
 * Turns scanned DeviceInfo entries into list rows that show the SSID, a signal icon chosen by
 * LEVEL and a Connected label for the network named by setSSID. The adapter keeps the caller's
 * list, so removeItem shrinks that list too. setSSID must get a non-null value before the list is
 * first drawn, because getView calls equals on it.
 */
package com.tortetec.devicelist;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.util.Util;

import java.util.ArrayList;

/**
 * 自定義适配器 繼承BaseAdapter
 */
public class DeviceScanAdapter extends BaseAdapter {
    private ArrayList<DeviceInfo> listData;
    private LayoutInflater layoutInflater;
    /**
     * Current network name in quoted form, compared with each row's SSID wrapped in quotes.
     */
    private String SSID;
    /**
     * 構造函數
     *
     * @param context 上下文
     * @param data 数据
     */
    public DeviceScanAdapter(Context context, ArrayList<DeviceInfo> data) {
        this.listData = data;
        this.layoutInflater = LayoutInflater.from(context);
        Util.checkLocalFolder();
    }

    /**
     * 獲取列表大小
     *
     * @return item大小
     */
    @Override
    public int getCount() {
        return listData.size();
    }

    /**
     * 獲取列表項
     *
     * @param position 位置
     * @return item
     */
    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    /**
     * 獲取列表id
     *
     * @param position 位置
     * @return id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeItem(int position) {
        // An empty list is left alone; a non-empty list needs an in-range position.
        if (!listData.isEmpty()) {
            listData.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }
    
    /**
     * 獲取每項顯示View
     *
     * @param position 位置
     * @param convertView View
     * @param parent 父容器
     * @return View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        /**
         * 判斷convertView是否存在，若不存在，則創建holder對象，綁定holder對象，并調用tag
         * 若存在證明曾實例化該item，故重綁并調用其tag值
         */
        if (convertView == null) {
            // Rows are inflated once and their views kept in the tag, and recycled rows reuse
            // them.
            convertView = layoutInflater.inflate(R.layout.device_scan_layout,null);
            holder = new ViewHolder();
            holder.ssidView = (TextView) convertView.findViewById(gdut.bsx.share2.R.id.title);
            holder.isconnectView = (TextView) convertView.findViewById(R.id.isConnect);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_wifi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            DeviceInfo deviceInfo = listData.get(position);
            holder.ssidView.setText(deviceInfo.SSID);
            int screen_width = Resources.getSystem().getDisplayMetrics().widthPixels;
            // The icon is a square one tenth of the screen width, for example 108 by 108 pixels on
            // a 1080-pixel screen.
            holder.imageView.getLayoutParams().width = screen_width / 10;
            holder.imageView.getLayoutParams().height = screen_width / 10;
            // 依信號等級顯示圖示
            switch (deviceInfo.LEVEL){
                case 0:
                    holder.imageView.setImageResource(R.drawable.wifi_0);
                    break;
                case 1:
                    holder.imageView.setImageResource(R.drawable.wifi_1);
                    break;
                case 2:
                    holder.imageView.setImageResource(R.drawable.wifi_2);
                    break;
                case 3:
                    holder.imageView.setImageResource(R.drawable.wifi_2);
                    break;
                case 4:
                    holder.imageView.setImageResource(R.drawable.wifi_3);
                    break;
            }
            // A device named CAM counts as connected only when the stored SSID is "\"CAM\"", with
            // the quote marks included.
            if (SSID.equals("\""+deviceInfo.SSID+"\"")){
                holder.isconnectView.setText("Connected");
            }else {
                holder.isconnectView.setText("");
            }
        //返回試圖
        return convertView;
    }

    //這裏是重點ViewHolder
    static class ViewHolder {
        ImageView imageView;
        TextView ssidView;
        TextView isconnectView;
    }
}

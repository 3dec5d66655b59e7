/*
 * Turns a list of DeviceInfo entries into device tiles. Each tile shows the SSID as text. When a
 * cached picture named after the SSID exists, it becomes the tile background. The network set
 * through setSSID is marked with a ">" sign. The adapter keeps the caller's list itself, so
 * removeItem changes it for the caller too. ImageCrop is a separate helper that cuts the centred
 * square out of a bitmap.
 */
package com.tortetec.devicelist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.util.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * 自定義适配器 繼承BaseAdapter
 */
public class DeviceListAdapter extends BaseAdapter {
    private ArrayList<DeviceInfo> listData;
    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Name of the current network in quoted form, as compared in getView.
     */
    private String SSID;
    /**
     * 構造函數
     *
     * @param context 上下文
     * @param data 数据
     */
    public DeviceListAdapter(Context context, ArrayList<DeviceInfo> data) {
        this.listData = data;
        this.layoutInflater = LayoutInflater.from(context);
        mContext = context;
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
        // Does nothing on an empty list; otherwise the position must be in range.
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
            // Views are found once per inflated row and kept in its tag, so recycled rows skip
            // findViewById.
            convertView = layoutInflater.inflate(R.layout.device_list_layout,null);

            holder = new ViewHolder();
            holder.background = (LinearLayout) convertView.findViewById(R.id.item);
            holder.ssidView = (TextView) convertView.findViewById(gdut.bsx.share2.R.id.title);
            holder.isconnectView = (TextView) convertView.findViewById(R.id.isConnect);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_wifi);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            DeviceInfo deviceInfo = listData.get(position);
        // The thumbnail file is the SSID plus ".jpg"; it only sets the tile's background, which
        // is otherwise the plain one, also on a recycled row.
        holder.background.setBackgroundResource(R.drawable.app_device_item_bg);
        File f = new File(Util.local_device_thumbnail_path+"/"+deviceInfo.SSID+".jpg");
        if (f.exists()){
            // decodeFile returns null for an unreadable file, which leaves the plain background.
            Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            if (myBitmap != null) {
                float width = myBitmap.getWidth();
                float height = myBitmap.getHeight();
                float whb = width / height;
                int screen_width = Resources.getSystem().getDisplayMetrics().widthPixels;
                // Tiles are two ninths of the screen width at 4:3. On a 1080-pixel screen that is
                // 1080*2/9 = 240 wide and 240/4*3 = 180 high.
                int layout_width = screen_width*2 / 9;
                int layout_height = layout_width / 4 * 3;
                // The existing layout params are changed in place and set back so that layout runs
                // again.
                ViewGroup.LayoutParams params = holder.background.getLayoutParams();

                params.height = layout_height;
                params.width = layout_width;
                holder.background.setLayoutParams(params);
                BitmapDrawable ob = new BitmapDrawable(myBitmap);
                holder.background.setBackgroundDrawable(ob);
            }
        }
            holder.ssidView.setText(deviceInfo.SSID);
            if (deviceInfo.SSID!=null&&SSID!=null){
                // The stored SSID carries double quotes, so it matches a device only when it
                // equals that device's SSID wrapped in quotes.
                if (SSID.equals("\""+deviceInfo.SSID+"\"")){
                    holder.isconnectView.setText(">");
                }else {
                    holder.isconnectView.setText("");
                }
            }

        //返回試圖
        return convertView;
    }

    //這裏是重點ViewHolder
    static class ViewHolder {
        LinearLayout background;
        ImageView imageView;
        TextView ssidView;
        TextView isconnectView;
    }
    public static Bitmap ImageCrop(Bitmap bitmap) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();

        // A landscape bitmap is cropped from halfway into its extra width. For example, 400x300
        // gives retX 50, retY 0 and a 300x300 crop. A portrait bitmap is shifted down instead.
        int retX = w > h ? (w - h) / 2 : 0; // 基于原图，取正方形左上角x坐标
        int retY = w > h ? 0 : (h - w) / 2;

        return Bitmap.createBitmap(bitmap, retX, retY, w > h ? h : w, w > h ? h : w,
                null, false);
    }
}

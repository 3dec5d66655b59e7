/*
 * Feeds ListItems to a ListView, recycling row views: each row shows the item's name and time, a
 * play icon unless the name is judged a JPG photo, and a picture. The picture comes, in this
 * order, from a cached file under Util.local_thumbnail_path named like the item, from
 * ImageDownloaderTask when the item has a non-empty url, or, for a photo, from decoding the local
 * file; otherwise the row stays blank.
 */
package com.tortetec.album;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.maple.innovv.R;
import com.tortetec.util.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * ListView adapter for the file lists: a row shows the file's picture, name and time. The
 * picture comes from the thumbnail cache, from the camera (ImageDownloaderTask) for a remote
 * file, or from the file itself for a local photo.
 */
public class AlbumListAdapter extends BaseAdapter {
    private final Context mContext;
    private ArrayList<ListItem> listData;

    public AlbumListAdapter(Context context, ArrayList<ListItem> listData) {
        mContext = context;
        this.listData = listData;
    }

    public void setListData(ArrayList<ListItem> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        listData.remove(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be set before any data arrives.
        return listData != null ? listData.size() : 0;
    }

    @Override
    public ListItem getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_facke_item, parent, false);
            // The checkbox is hidden only when the row is inflated, and recycled rows come back
            // with it already hidden.
            convertView.findViewById(R.id.item_checkbox).setVisibility(View.GONE);
        }
        ListItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_video_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_video_time)).setText(item.getTime());
        boolean isPhoto = Util.isContainExactWord(item.getName(), "JPG");
        convertView.findViewById(R.id.iv_play).setVisibility(isPhoto ? View.GONE : View.VISIBLE);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.sd_facke_item);
        // Cleared first so a recycled row does not keep the previous item's picture while a
        // download runs or when no source applies.
        imageView.setImageDrawable(null);
        File thumbnail = new File(Util.local_thumbnail_path + "/" + item.getName());
        if (thumbnail.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(thumbnail.getAbsolutePath()));
        } else if (item.getUrl() != null && !"".equals(item.getUrl())) {
            new ImageDownloaderTask(imageView).execute(item.getUrl(), item.getName());
        } else if (isPhoto) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes every eighth pixel in each direction, so a 4000x3000 photo becomes a 500x375
            // bitmap using a sixty-fourth of the memory.
            options.inSampleSize = 8;
            imageView.setImageBitmap(BitmapFactory.decodeFile(item.getFpath() + "/" + item.getName(), options));
        }
        return convertView;
    }
}

/*
 * Feeds a RecyclerView of media items. Each row shows a thumbnail, the name, the formatted size, a
 * play icon for non-images and an optional checkbox. Rows come from the lists field. Three fields
 * hold the selection state: isvisibility shows the checkboxes, selected marks the one checked row,
 * and path keeps the Fpath of the last checkbox clicked. Row and checkbox clicks go to the
 * listener set with setOnItemOclickListener; until one is set, a no-op listener swallows them.
 */
package com.tortetec.cpwb;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.maple.innovv.R;
import com.tortetec.album.ImageDownloaderTask;
import com.tortetec.album.ListItem;
import com.tortetec.util.Util;

import java.io.File;
import java.util.List;

public class Video_Adpater extends RecyclerView.Adapter<Video_Adpater.BannerViewHolder>{

    Context mContext;

    List<String> getmList= ListItem.getmList();
    private boolean mIsSelectable = false;

    private boolean isvisibility = false;
    /**
     * Position of the one checked row; -1 checks none.
     */
    private int selected = -1;
    private onItemClickListener listener;
    /**
     * Empty until a checkbox is clicked; read back through getPath.
     */
    private String path="";

    public Video_Adpater(Context context) {
        mContext = context;
    }

    /**
     * On an empty list nothing happens; otherwise the position must be in range.
     * notifyDataSetChanged rebinds every row, so the click listeners get fresh positions.
     */
    public void removeItem(int position){
        if (!lists.isEmpty()) {
            lists.remove(position);
            notifyDataSetChanged();
        }
    }

    private List<ListItem> lists;
    public Video_Adpater(Context context, List<ListItem> lists) {
        mContext = context;
        this.lists = lists;
    }

    public void setData(List<ListItem> lists) {
        // No notify call here, so the caller must trigger a redraw itself.
        this.lists = lists;
    }
    onItemClickListener mListener = new onItemClickListener() {
        @Override
        public void onItemlick(int position) {

        }

        @Override
        public void click(int position) {
        }
    };

    public interface onItemClickListener{
        void onItemlick(int position);
        void click(int position);

    }


    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_facke_item, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BannerViewHolder holder, final int position) {
        final ListItem newsItem = lists.get(position);
        if(newsItem != null) {
                for (int i=0;i<getmList.size();i++){
                    if (getmList.get(i).equals(lists.get(position).getName())){

                    }
                }

            holder.mVideoName.setText(newsItem.getName());
            // The size string is parsed as a long before Util.formatSize turns it into text.
            holder.mTv_video_time.setText(Util.formatSize(Long.parseLong(newsItem.getSize())));
            // The thumbnail comes from the first source that applies. First is a cached file named
            // after the item under the local thumbnail path. Next, for names containing JPG, Glide
            // loads the URL. Otherwise an ImageDownloaderTask gets the URL and the name. A null or
            // empty URL loads nothing.
            File f = new File(Util.local_thumbnail_path+"/"+newsItem.getName());
            if (f.exists()){
                Logger.i("params","------getUrl-----------f.exists()--------------------------"+newsItem.getUrl());
                Glide.with(mContext).load(f.getAbsolutePath()).into(holder.mImageview);
            }else {
                Logger.i("params","------getUrl-----------f.exists()--------------------------"+newsItem.getUrl());
                if (newsItem.getName().contains("JPG")){
                    if (newsItem.getUrl() != null && !"".equals(newsItem.getUrl())) {
                        Glide.with(mContext).load(newsItem.getUrl()).into(holder.mImageview);
                    }
                }else {
                    if (newsItem.getUrl() != null && !"".equals(newsItem.getUrl())) {
                        new ImageDownloaderTask(holder.mImageview).execute(newsItem.getUrl(),newsItem.getName());
                    }
                }
            }
            // For images, the play icon is hidden and the picture is taken from the URL, or else
            // from Fpath. Other rows show it again, since a recycled row may come from an image.
            if (newsItem.getUrl() != null && newsItem.getUrl().contains("JPG")){
                holder.mIv_play.setVisibility(View.GONE);
                if (newsItem.getUrl() != null) {
                    Glide.with(mContext).load(newsItem.getUrl()).into(holder.mImageview);
                }
                Logger.i("params", "------getUrl-----------newsItem--------------------------"+newsItem.getUrl());
            }else if (newsItem.getFpath().contains("JPG")){
                holder.mIv_play.setVisibility(View.GONE);
                Glide.with(mContext).load(newsItem.getFpath()).into(holder.mImageview);
            }else {
                holder.mIv_play.setVisibility(View.VISIBLE);
            }
        }
        if (isvisibility) {
            holder.mItem_checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.mItem_checkbox.setVisibility(View.GONE);
        }
        // Only the row whose position equals selected is checked and every other row is cleared,
        // so a recycled row never keeps a stale tick.
        if (selected == position) {
            holder.mItem_checkbox.setChecked(true);
        } else {
            holder.mItem_checkbox.setChecked(false);
        }

        // The listener receives the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemlick(position);
            }
        });

        holder.mItem_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mListener.click(position);

               // Stored after the listener runs, so a listener that calls getPath inside click
               // still sees the previous item's path.
               path = lists.get(position).getFpath();
                Logger.i("InitFile"," setOnItemOclickListener--2:"+lists.get(position));
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list, as left by the one-argument constructor until setData is called, counts as
        // empty.
        return lists != null ? lists.size() : 0;
    }

    /**
     * Redraws all rows so each checkbox picks up the new visibility.
     */
    public void SetCheckBoxVisibility(boolean visibility) {

        isvisibility = visibility;
        notifyDataSetChanged();
    }

    public boolean isVisibility() {
        return isvisibility;
    }

    public String getPath(){
        return path;
    }

    /**
     * Passing -1 clears the check from every row.
     */
    public void setSelection(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void setOnItemOclickListener(onItemClickListener listener) {
        this.mListener = listener;
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImageview;
        private final TextView mVideoName;
        private final CheckBox mItem_checkbox;
        private final ImageView mIv_play;
        private final TextView mTv_video_time;

        public BannerViewHolder(View itemView) {
            super(itemView);
            mVideoName = (TextView) itemView.findViewById(R.id.tv_video_name);
            mImageview = (ImageView) itemView.findViewById(R.id.sd_facke_item);
            mItem_checkbox = (CheckBox) itemView.findViewById(R.id.item_checkbox);
            mIv_play = (ImageView) itemView.findViewById(R.id.iv_play);
            mTv_video_time = (TextView) itemView.findViewById(R.id.tv_video_time);
        }
    }
}

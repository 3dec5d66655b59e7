package com.tortetec.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tortetec.cpwb.Logger;
import com.tortetec.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Fetches the picture of a camera file, keeps it in Util.local_thumbnail_path under the file's
 * name and shows it in the ImageView. execute(url, name): a photo's url gives the photo itself;
 * for a video the camera serves its thumbnail at the file's url with command 4001.
 */
public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewReference;

    public ImageDownloaderTask(ImageView imageView) {
        imageViewReference = new WeakReference<ImageView>(imageView);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String url = params[0];
        String name = params[1];
        if (!Util.isContainExactWord(name, "JPG")) {
            url = url + "?custom=1" + Util.get_cmd("4001");
        }
        File file = new File(Util.local_thumbnail_path + "/" + name);
        file.getParentFile().mkdirs();
        try {
            InputStream in = new URL(url).openStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            Logger.i("ImageDownloaderTask", "download failed: " + url + " " + e);
            file.delete();
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewReference.get();
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}

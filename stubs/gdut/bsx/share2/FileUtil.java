/*
 * Stand-in for gdut.bsx.share2.FileUtil (the Share2 library), which is not served from any
 * registry here. Only getFileUri, which the app calls.
 */
package gdut.bsx.share2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import java.io.File;

public class FileUtil {

    /**
     * A file:// Uri for the file, or null when the file is missing or WRITE_EXTERNAL_STORAGE is
     * not granted. The type is the share's content type; a file Uri does not need it.
     */
    public static Uri getFileUri(Context context, String shareContentType, File file) {
        if (!file.exists()) {
            return null;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return Uri.fromFile(file);
    }
}

/*
 * Stand-in for gdut.bsx.share2.Share2 (the Share2 library), which is not served from any registry
 * here. Only what the app calls: a Builder with content type, file Uri and title,
 * and shareBySystem, which opens the system share chooser. The library's R class comes from aapt
 * (--extra-packages gdut.bsx.share2).
 */
package gdut.bsx.share2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Share2 {
    private final Activity activity;
    private final String contentType;
    private final Uri shareFileUri;
    private final String title;

    private Share2(Builder builder) {
        activity = builder.activity;
        contentType = builder.contentType;
        shareFileUri = builder.shareFileUri;
        title = builder.title;
    }

    /** Starts the chooser for an ACTION_SEND of the file; does nothing without a Uri. */
    public void shareBySystem() {
        if (shareFileUri == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(contentType);
        share.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        activity.startActivity(Intent.createChooser(share, title));
    }

    public static class Builder {
        private final Activity activity;
        private String contentType;
        private Uri shareFileUri;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}

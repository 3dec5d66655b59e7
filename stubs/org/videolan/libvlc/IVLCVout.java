/*
 * Stand-in for org.videolan.libvlc.IVLCVout (VideoLAN's libvlc-all, the old package path the app
 * imports). The real library cannot run here: its native libraries don't load and LibVLC calls
 * System.exit(1). A video player is a renderer, so nothing is drawn: the surface,
 * the view, the window size and the attached state are kept as plain state. In libvlc this is an
 * interface implemented by AWindow; here one class does both.
 */
package org.videolan.libvlc;

import android.graphics.SurfaceTexture;
import android.view.SurfaceView;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

public class IVLCVout {

    public interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }

    private final List<Callback> mCallbacks = new ArrayList<>();
    private Object mVideoOutput;
    private boolean mAttached;
    private int mWidth;
    private int mHeight;

    IVLCVout() {
    }

    public void setVideoView(SurfaceView videoSurfaceView) {
        mVideoOutput = videoSurfaceView;
    }

    public void setVideoView(TextureView videoTextureView) {
        mVideoOutput = videoTextureView;
    }

    public void setVideoSurface(SurfaceTexture videoSurfaceTexture) {
        mVideoOutput = videoSurfaceTexture;
    }

    /** Attaches the view or surface set before and tells each callback. */
    public void attachViews() {
        mAttached = true;
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onSurfacesCreated(this);
        }
    }

    /** Detaches and forgets the view or surface, and tells each callback. */
    public void detachViews() {
        if (!mAttached) {
            return;
        }
        mAttached = false;
        mVideoOutput = null;
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onSurfacesDestroyed(this);
        }
    }

    public void setWindowSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void addCallback(Callback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }
}

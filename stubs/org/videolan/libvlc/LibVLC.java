/*
 * Stand-in for org.videolan.libvlc.LibVLC (VideoLAN's libvlc-all). The real library carries only
 * Android native libraries: new LibVLC(...) cannot load them here and calls System.exit(1), which
 * kills the Robolectric JVM. This stand-in holds no native instance; MediaPlayer
 * does the playing.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {

    /** The options are VLC command-line switches; the stand-in has no use for them. */
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}

/*
 * Stand-in for org.videolan.libvlc.Media (VideoLAN's libvlc-all). The real library cannot run
 * here: its native libraries don't load and LibVLC calls System.exit(1). This one
 * only keeps the location and the length in ms. The length of a local MP4/MOV file is read from
 * its 'moov'/'mvhd' box; a stream (rtsp, http) or an unreadable file has length 0 (unknown).
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Media {
    final Uri mUri;
    final long mLength;

    public Media(LibVLC libVLC, Uri uri) {
        mUri = uri;
        mLength = "file".equals(uri.getScheme()) ? readLength(new File(uri.getPath())) : 0;
    }

    public Media(LibVLC libVLC, String path) {
        mUri = Uri.fromFile(new File(path));
        mLength = readLength(new File(path));
    }

    public void release() {
    }

    /** Duration of an ISO-BMFF file in ms from moov/mvhd (version 0 or 1), or 0 if not found. */
    static long readLength(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long moov = findBox(in, 0, in.length(), "moov");
            if (moov < 0) {
                return 0;
            }
            long mvhd = findBox(in, moov, in.getFilePointer(), "mvhd");
            if (mvhd < 0) {
                return 0;
            }
            in.seek(mvhd);
            int version = in.readUnsignedByte();
            in.skipBytes(3);
            long timescale;
            long duration;
            if (version == 1) {
                in.skipBytes(16);
                timescale = in.readInt() & 0xFFFFFFFFL;
                duration = in.readLong();
            } else {
                in.skipBytes(8);
                timescale = in.readInt() & 0xFFFFFFFFL;
                duration = in.readInt() & 0xFFFFFFFFL;
                if (duration == 0xFFFFFFFFL) {
                    duration = -1;
                }
            }
            if (timescale == 0 || duration < 0) {
                return 0;
            }
            return duration * 1000 / timescale;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Looks for a box of the given type among the boxes from start to end. Returns the offset of
     * its payload and leaves the file pointer at the box's end, or returns -1.
     */
    private static long findBox(RandomAccessFile in, long start, long end, String type)
            throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xFFFFFFFFL;
            byte[] name = new byte[4];
            in.readFully(name);
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                return -1;
            }
            if (type.equals(new String(name, "ISO-8859-1"))) {
                in.seek(pos + size);
                return pos + header;
            }
            pos += size;
        }
        return -1;
    }
}

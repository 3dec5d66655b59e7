/*
 * Stand-in for org.videolan.libvlc.MediaPlayer (VideoLAN's libvlc-all). The real library cannot
 * run here: its native libraries don't load and LibVLC calls System.exit(1). A
 * video player is a renderer, so this is a plain player that keeps real state and draws nothing:
 * the media, playing / paused / stopped, and a time that advances with
 * SystemClock.uptimeMillis() while playing (so Robolectric's paused clock drives it). Events go
 * to the listener on the main looper: Playing, Paused, Stopped, TimeChanged and PositionChanged
 * every 250 ms while playing, and EndReached when the time reaches a known length, after which
 * the player is stopped. The event type values are libvlc's.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MediaPlayer {

    public static class Event {
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;

        public final int type;
        private final long arg1;
        private final float argf1;

        Event(int type, long arg1, float argf1) {
            this.type = type;
            this.arg1 = arg1;
            this.argf1 = argf1;
        }

        public long getTimeChanged() {
            return arg1;
        }

        public float getPositionChanged() {
            return argf1;
        }

        public int getVoutCount() {
            return (int) arg1;
        }

        public int getEsChangedType() {
            return (int) arg1;
        }

        public int getEsChangedID() {
            return (int) arg1;
        }

        public boolean getPausable() {
            return arg1 != 0;
        }

        public boolean getSeekable() {
            return arg1 != 0;
        }

        public float getBuffering() {
            return argf1;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    /** Title of a media; none are known here. */
    public static class Title {
    }

    /** Subtitle track of a media; none are known here. */
    public static class TrackDescription {
    }

    private static final long TICK_MS = 250;
    // Player states, as libvlc's Media.State numbers them.
    private static final int STATE_NOTHING = 0;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_ENDED = 6;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IVLCVout mVout = new IVLCVout();
    private EventListener mListener;
    private Media mMedia;
    private int mState = STATE_NOTHING;
    private long mTime;
    /** Uptime at which mTime was taken while playing. */
    private long mStartUptime;
    private String mAspectRatio;
    private float mScale;
    private boolean mReleased;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long time = getTime();
            long length = getLength();
            if (length > 0 && time >= length) {
                mTime = length;
                mState = STATE_ENDED;
                send(Event.TimeChanged, length, 0);
                send(Event.PositionChanged, 0, 1.0f);
                send(Event.EndReached, 0, 0);
                return;
            }
            send(Event.TimeChanged, time, 0);
            send(Event.PositionChanged, 0, getPosition());
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return mVout;
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    /** Sets the media to play from the start; what was playing stops without an event. */
    public void setMedia(Media media) {
        mHandler.removeCallbacks(mTick);
        mMedia = media;
        mState = STATE_NOTHING;
        mTime = 0;
    }

    /** Starts, or resumes after pause. After stop or the end it starts again from 0. */
    public void play() {
        if (mMedia == null || mReleased || mState == STATE_PLAYING) {
            return;
        }
        if (mState != STATE_PAUSED) {
            mTime = 0;
        }
        mState = STATE_PLAYING;
        mStartUptime = SystemClock.uptimeMillis();
        send(Event.Playing, 0, 0);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    public void pause() {
        if (mState != STATE_PLAYING) {
            return;
        }
        mTime = getTime();
        mHandler.removeCallbacks(mTick);
        mState = STATE_PAUSED;
        send(Event.Paused, 0, 0);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
        if (mMedia == null || mState == STATE_NOTHING || mState == STATE_STOPPED) {
            return;
        }
        mState = STATE_STOPPED;
        mTime = 0;
        send(Event.Stopped, 0, 0);
    }

    /** Stops without events; events already queued are dropped. */
    public void release() {
        mHandler.removeCallbacks(mTick);
        mReleased = true;
        mListener = null;
        mState = STATE_STOPPED;
        mTime = 0;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public int getPlayerState() {
        return mState;
    }

    /** Current time in ms; while playing it runs on from the last play or seek. */
    public long getTime() {
        if (mState != STATE_PLAYING) {
            return mTime;
        }
        long time = mTime + SystemClock.uptimeMillis() - mStartUptime;
        long length = getLength();
        return length > 0 ? Math.min(time, length) : time;
    }

    /** Seeks to the given ms, kept within 0 and a known length; only while playing or paused. */
    public void setTime(long time) {
        if (mState != STATE_PLAYING && mState != STATE_PAUSED) {
            return;
        }
        long length = getLength();
        mTime = Math.max(0, length > 0 ? Math.min(time, length) : time);
        mStartUptime = SystemClock.uptimeMillis();
    }

    /** Length in ms: -1 without media, 0 when unknown (a stream). */
    public long getLength() {
        return mMedia == null ? -1 : mMedia.mLength;
    }

    /** Time as a fraction of the length, 0 when the length is unknown. */
    public float getPosition() {
        long length = getLength();
        return length > 0 ? (float) getTime() / length : 0;
    }

    public boolean isSeekable() {
        return getLength() > 0;
    }

    public void setAspectRatio(String aspect) {
        mAspectRatio = aspect;
    }

    public String getAspectRatio() {
        return mAspectRatio;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getScale() {
        return mScale;
    }

    public float getRate() {
        return 1.0f;
    }

    public int getSpuTracksCount() {
        return 0;
    }

    /** No subtitle tracks: null, as libvlc answers then. */
    public TrackDescription[] getSpuTracks() {
        return null;
    }

    public int getChapter() {
        return -1;
    }

    public int getTitle() {
        return mMedia == null ? -1 : 0;
    }

    /** No titles are known: null. */
    public Title[] getTitles() {
        return null;
    }

    /** Delivers an event on the main looper to the listener set at that time. */
    private void send(int type, long arg1, float argf1) {
        final Event event = new Event(type, arg1, argf1);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onEvent(event);
                }
            }
        });
    }
}

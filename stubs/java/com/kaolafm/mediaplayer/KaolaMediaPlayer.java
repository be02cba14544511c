// Stand-in for the opus media player SDK com.kaolafm.mediaplayer.KaolaMediaPlayer (its members keep
// the SDK's one-letter names that com.selranex.storage.AudioPlayer calls). It hands the work on to
// android.media.MediaPlayer and reports through the SDK's listener interfaces.
package com.kaolafm.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class KaolaMediaPlayer {

    /** Playback reached the end. */
    public interface d { void a(KaolaMediaPlayer mp); }

    /** An error, with the platform's error code. */
    public interface e { void a(KaolaMediaPlayer mp, int errorCode); }

    /** Position in milliseconds, once a second while playing. */
    public interface f { void a(KaolaMediaPlayer mp, long millis); }

    /** Prepared. */
    public interface h { void c(KaolaMediaPlayer mp); }

    /** A seek has completed. */
    public interface i { void d(KaolaMediaPlayer mp); }

    /** Buffering started. */
    public interface j { void b(KaolaMediaPlayer mp); }

    /** Buffering ended. */
    public interface k { void e(KaolaMediaPlayer mp); }

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private d completionListener;
    private e errorListener;
    private f progressListener;
    private h preparedListener;
    private i seekListener;
    private j bufferingStartListener;
    private k bufferingEndListener;

    private final Runnable progressTick = new Runnable() {
        public void run() {
            if (player.isPlaying() && progressListener != null) {
                progressListener.a(KaolaMediaPlayer.this, player.getCurrentPosition());
            }
            handler.postDelayed(this, 1000);
        }
    };

    public KaolaMediaPlayer(Context context) {
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressTick);
            if (completionListener != null) completionListener.a(this);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            handler.removeCallbacks(progressTick);
            if (errorListener != null) errorListener.a(this, what);
            return true;
        });
        player.setOnPreparedListener(mp -> {
            if (preparedListener != null) preparedListener.c(this);
        });
        player.setOnSeekCompleteListener(mp -> {
            if (seekListener != null) seekListener.d(this);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && bufferingStartListener != null) {
                bufferingStartListener.b(this);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && bufferingEndListener != null) {
                bufferingEndListener.e(this);
            }
            return false;
        });
    }

    public void a(d listener) { completionListener = listener; }

    public void a(e listener) { errorListener = listener; }

    public void a(f listener) { progressListener = listener; }

    public void a(h listener) { preparedListener = listener; }

    public void a(i listener) { seekListener = listener; }

    public void a(j listener) { bufferingStartListener = listener; }

    public void a(k listener) { bufferingEndListener = listener; }

    /** Sets the source (URL or file path). */
    public void a(String path) {
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            if (errorListener != null) errorListener.a(this, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /** Preloads a URL to be played next. The platform player has no cache to fill, so nothing is done ahead. */
    public void b(String path) {
    }

    /** Starts or resumes. */
    public void b() {
        player.start();
        handler.removeCallbacks(progressTick);
        handler.postDelayed(progressTick, 1000);
    }

    /** Pauses. */
    public void c() {
        handler.removeCallbacks(progressTick);
        if (player.isPlaying()) player.pause();
    }

    /** Stops. */
    public void d() {
        handler.removeCallbacks(progressTick);
        player.stop();
    }

    /** Resets to idle, ready for a new source. */
    public void e() {
        handler.removeCallbacks(progressTick);
        player.reset();
    }

    /** Releases the player. */
    public void f() {
        handler.removeCallbacks(progressTick);
        player.release();
    }

    /** Prepares asynchronously; the prepared listener hears the end. */
    public void g() {
        player.prepareAsync();
    }

    public boolean h() {
        return player.isPlaying();
    }

    /** Seeks to a position in milliseconds. */
    public void a(long position) {
        player.seekTo((int) position);
    }
}

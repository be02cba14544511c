/*
 * Plays decoded PCM from the shared buffer manager through one AudioTrack set to 48 kHz, stereo,
 * 16-bit. All feeding happens on a private PlayerThread with its own Looper: play starts the track
 * or queues MSG_WHAT_PLAY, and the PLAY branch pulls a buffer, writes it and queues itself again,
 * polling every 200 ms while nothing is ready and reporting progress through the PlaybackListener.
 * stop halts the track on a helper thread and posts RELEASE, which frees the track and ends the
 * thread, so each instance serves a single session.
 */
package com.valrorel.live;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * 播放直播流
 */
public class KaolaLivePlayer extends Playback {
    private static final String TAG = KaolaLivePlayer.class.getSimpleName();
    private Playback.PlaybackListener callback = null;
    private PlayerThread playerThread;

    public enum PlayerState {
        STATE_IDLE,
        STATE_PLAYING,
        STATE_STOPPED,
        STATE_END,
        STATE_ERROR,
    }

    /**
     * Set to PLAYING only when play finds the track initialized and to STATE_END by stop; the
     * downloader calls play only while this is still IDLE.
     */
    private PlayerState state = PlayerState.STATE_IDLE;

    /**
     * In bytes: 48000 frames/s × 2 channels × 2 bytes gives 192000 bytes/s, so 480000 bytes hold
     * 2.5 s of audio.
     */
    private int bufferSize = 480000;
    private AudioTrack audioTrack;

    public KaolaLivePlayer() {
        updateState(PlayerState.STATE_IDLE);

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                48000,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize,
                AudioTrack.MODE_STREAM);

        // The thread's handler is assigned inside run(), so it stays null until the new thread has
        // prepared its Looper; the constructor waits for it.
        playerThread = new PlayerThread();
        playerThread.start();
        while (playerThread.handler == null) {
            Thread.yield();
        }
    }

    @Override
    public void setCallback(PlaybackListener callback) {
        this.callback = callback;
    }

    /**
     * Holds the track's lock so starting it cannot interleave with stop/flush or release on other
     * threads. An initialized track is started and RESUME begins the feed loop; otherwise a single
     * PLAY is queued, and the hasMessages guard keeps repeated calls from stacking loops.
     */
    @Override
    public void play() {

        synchronized (audioTrack) {
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED){
                audioTrack.play();
                updateState(PlayerState.STATE_PLAYING);
                playerThread.handler.sendEmptyMessage(PlayerThread.MSG_WHAT_RESUME);
            } else if (!playerThread.handler.hasMessages(PlayerThread.MSG_WHAT_PLAY)) {
                playerThread.handler.sendEmptyMessage(PlayerThread.MSG_WHAT_PLAY);
            }
        }
    }

    @Override
    public void stop() {

        // Stop and flush run on a separate thread, so the caller does not wait for the audioTrack
        // lock. The track is read once, because RELEASE may clear the field meanwhile; a released
        // track is no longer initialized.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioTrack track = audioTrack;
                if (track != null) {
                    synchronized (track) {
                        if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                            try {
                                track.stop();
                                track.flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
        // RELEASE ends the player thread, so this instance cannot play again afterwards; the
        // downloader builds a new player in each startLive.
        if (playerThread != null && playerThread.handler != null) {
            playerThread.handler.sendEmptyMessage(PlayerThread.MSG_WHAT_RELEASE);
        }
        updateState(PlayerState.STATE_END);
    }

    private class PlayerThread extends Thread {
        public static final int MSG_WHAT_PLAY = 0;
        public static final int MSG_WHAT_PAUSE = 1;
        public static final int MSG_WHAT_STOP = 2;
        public static final int MSG_WHAT_RELEASE = 3;
        public static final int MSG_WHAT_PREPARED = 4;
        public static final int MSG_WHAT_RESUME = 6;

        /**
         * volatile so the constructor's wait loop sees the assignment made on the player thread.
         */
        public volatile Handler handler = null;

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // The loop is paced by write, which in stream mode blocks until the bytes
                        // fit into the track's buffer; the next PLAY is queued right after it
                        // returns.
                        case MSG_WHAT_PLAY: {
                            DecodedBuffer decodedBuffer = LiveConfig.getBufferManager().getNextBuffer();

                            // No data yet: report an interruption and poll again in 200 ms.
                            if (decodedBuffer == null) {
                                if (callback != null) {
                                    callback.onInterrupt(KaolaLivePlayer.this);
                                }
                                sendEmptyMessageDelayed(MSG_WHAT_PLAY, 200);
                                break;
                            }
                            // A raw buffer ends the loop: PREPARED reports onPrepared, then
                            // releases the track and quits the thread.
                            if (decodedBuffer.isRaw()) {
                                sendEmptyMessage(MSG_WHAT_PREPARED);
                                break;
                            }

                            if (null == decodedBuffer.getBuffer() || decodedBuffer.getBuffer().length == 0) {
                                if (callback != null) {
                                    callback.onInterrupt(KaolaLivePlayer.this);
                                }
                                sendEmptyMessageDelayed(MSG_WHAT_PLAY, 200);
                                break;
                            }
                            if (callback != null) {
                                callback.onNextBuffer(KaolaLivePlayer.this);
                            }

                            byte[] bytes = decodedBuffer.getBuffer();

                            Log.d(TAG, "getNextBuffer: " + bytes.length);
                            Log.d(TAG, "cache length: " + bufferSize);
                            long offset = System.currentTimeMillis();
                            audioTrack.write(bytes, 0, bytes.length);
                            Log.d(TAG, "mAudioTrack write spent time: " + (System.currentTimeMillis() - offset));
                            sendEmptyMessage(MSG_WHAT_PLAY);
                            break;
                        }
                        case MSG_WHAT_PREPARED: {
                            if (callback != null) {
                                callback.onPrepared(KaolaLivePlayer.this);
                            }
                            sendEmptyMessage(MSG_WHAT_RELEASE);
                            break;
                        }
                        case MSG_WHAT_RESUME: {
                            if (callback != null) {
                                callback.onResume(KaolaLivePlayer.this);
                            }
                            sendEmptyMessage(MSG_WHAT_PLAY);
                            break;
                        }
                        case MSG_WHAT_PAUSE: {
                            // Pending PLAY messages are dropped so the loop cannot refill the
                            // track after the flush; PAUSE also reports onStopped, STOP does not.
                            if (hasMessages(MSG_WHAT_PLAY)) {
                                removeMessages(MSG_WHAT_PLAY);
                            }
                            synchronized (audioTrack) {
                                audioTrack.stop();
                                audioTrack.flush();
                            }
                            if (callback != null) {
                                callback.onStopped(KaolaLivePlayer.this);
                            }
                            break;
                        }
                        case MSG_WHAT_STOP: {
                            if (hasMessages(MSG_WHAT_PLAY)) {
                                removeMessages(MSG_WHAT_PLAY);
                            }
                            synchronized (audioTrack) {
                                audioTrack.stop();
                                audioTrack.flush();
                            }
                            break;
                        }
                        case MSG_WHAT_RELEASE: {
                            // Clearing audioTrack after release lets stop's helper thread skip the
                            // released track, and quitting the Looper ends run.
                            if (hasMessages(MSG_WHAT_PLAY)) {
                                removeMessages(MSG_WHAT_PLAY);
                            }
                            synchronized (audioTrack) {
                                audioTrack.release();
                            }
                            audioTrack = null;
                            getLooper().quit();
                            break;
                        }
                    }
                }
            };
            Looper.loop();
        }
    }

    public boolean isState(PlayerState state) {
        return this.state == state;
    }

    public void updateState(PlayerState state) {
        Log.d(TAG, "onState: " + state);
        this.state = state;
    }
}

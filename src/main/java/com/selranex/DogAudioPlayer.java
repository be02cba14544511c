/*
 * Plays alert audio through one shared MediaPlayer and a SpeechPlayer, with all state held in
 * static fields. Playlist items are spoken one at a time: schedulePlayNext posts a PlayNextTask
 * after 2 seconds, the task calls playSpeech, and SpeechCallback, CompletionListener or
 * ErrorListener schedule the next step when audio ends. The suspended flag, set by stopPlayback
 * and cleared by enablePlayback, blocks new playback, and playState blocks overlapping speech.
 * Volume is stored in AppConfig and applied to both player channels.
 */
package com.selranex;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;

import com.selranex.account.DeviceUtils;
import com.selranex.account.AppConfig;
import com.selranex.engine.EngineCache;
import com.selranex.playlist.PlaylistItem;
import com.selranex.util.TtsRemindConfig;
import com.selranex.speech.SpeechListener;
import com.selranex.speech.SpeechPlayer;
import com.valrorel.AppPrefs;
import com.galradex.AppPaths;
import com.selranex.storage.PlayerHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class DogAudioPlayer {
    /**
     * -1 means idle. playSpeech sets 1 while a speech runs and SpeechCallback resets it to -1;
     * PlayNextTask only advances at -1.
     */
    static int playState = -1;
    private static boolean suspended = false;
    /**
     * Set by the first play call, so the media volume is adjusted once per process.
     */
    private static boolean initialized = false;
    private static boolean pendingPlay = false;
    static ArrayList<PlaylistItem> playlist = new ArrayList();
    /**
     * Index of the next item to take; items before it are already consumed, and updateSelection
     * only touches items from here on.
     */
    static int playlistIndex = 0;
    /**
     * Created when the class loads, so the loading thread must have a Looper; PlayNextTask runs on
     * that thread.
     */
    private static Handler handler = new Handler();
    /**
     * Set only after start succeeds; the completion and error listeners delete the file at this
     * path.
     */
    public static String currentPath = null;
    private static SpeechListener focusListener;
    private static float volume = 0.5f;
    static MediaPlayer player = new MediaPlayer();

    static {
        // Stream 3 is AudioManager.STREAM_MUSIC.
        player.setAudioStreamType(3);
        player.setOnCompletionListener(new CompletionListener());
        player.setOnErrorListener(new ErrorListener());
        // The saved volume is loaded and applied once here; setVolume also writes it back to
        // AppConfig.
        volume = AppConfig.getInstance().getVolume();
        setVolume(volume);
        focusListener = new SpeechCallback();
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public static void volumeDown() {
        if (volume > 0.0f) {
            // Each step is 0.1 and is saved at once, so the next load of this class starts from
            // the new level.
            volume -= 0.1f;
            player.setVolume(volume, volume);
            AppConfig.getInstance().setVolume(volume);
        }
    }

    public static void volumeUp() {
        if (volume < 1.0f) {
            volume += 0.1f;
            player.setVolume(volume, volume);
            AppConfig.getInstance().setVolume(volume);
        }
    }

    /**
     * Applies vol to both channels and stores it in AppConfig.
     */
    public static void setVolume(float vol) {
        volume = vol;
        player.setVolume(volume, volume);
        AppConfig.getInstance().setVolume(volume);
    }

    /**
     * A null path or a path that does not exist is ignored.
     */
    public static void deleteFile(String filename) {
        if (filename != null) {
            File file = new File(filename);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Plays a local file from its descriptor after stopping any speech and any current item. On an
     * I/O failure the next playlist step is scheduled; argument and state errors are only logged.
     */
    public static void playFile(Context context, String filename, int channel) {
        try {
            if (!initialized) {
                DeviceUtils.adjustMediaVolume(DogApp.appContext);
                initialized = true;
            }
            // While suspended (during a call) or for a null name, the call does nothing.
            if (!suspended && filename != null) {
                if (channel == 0) {
                    AppConfig.getInstance();
                }
                if (SpeechPlayer.getInstance(context).isSpeaking()) {
                    SpeechPlayer.getInstance(context).stop();
                }
                if (player.isPlaying()) {
                    player.stop();
                    player.reset();
                }
                // reset runs even when the player was idle, because setDataSource must start from
                // the idle state.
                player.reset();
                FileInputStream fis = new FileInputStream(filename);
                player.setDataSource(fis.getFD());
                // Closing the stream here is allowed because the player keeps its own hold on the
                // descriptor once setDataSource returns.
                fis.close();
                player.prepare();
                // These are AudioManager focus-loss values: -3 asks other audio to duck (simple
                // play mode), -2 asks it to pause. Either is sent after prepare, before start.
                if (AppPrefs.getInstance().isSimplePlayModel()) {
                    PlayerHolder.getPlayer().onAudioFocusChange(-3);
                } else {
                    PlayerHolder.getPlayer().onAudioFocusChange(-2);
                }
                player.start();
                currentPath = filename;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
            schedulePlayNext();
        }
    }

    /**
     * Same sequence as playFile for a bundled asset. The descriptor's offset and length are passed
     * because assets share one file. Focus -3 is sent after start rather than before, and I/O
     * errors do not schedule a next step.
     */
    public static void playAsset(Context context, String filename) {
        try {
            if (!initialized) {
                DeviceUtils.adjustMediaVolume(DogApp.appContext);
                initialized = true;
            }
            if (!suspended && filename != null) {
                if (SpeechPlayer.getInstance(context).isSpeaking()) {
                    SpeechPlayer.getInstance(context).stop();
                }
                if (player.isPlaying()) {
                    player.stop();
                    player.reset();
                }
                player.reset();
                AssetFileDescriptor fileDescriptor = context.getAssets().openFd(filename);
                player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
                player.prepare();
                player.start();
                PlayerHolder.getPlayer().onAudioFocusChange(-3);
                currentPath = filename;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Synthesizes text into a new .mp3 in the temp wav directory, named by the current time in
     * milliseconds. Returns null when no voice package is set or synthesis fails.
     */
    public static String synthesizeText(String text) {
        String output = null;
        if (AppConfig.getInstance().getVoicePackage() != null) {
            output = new StringBuilder(String.valueOf(AppPaths.tempWavDir)).append(System.currentTimeMillis()).append(".mp3").toString();
            if (!EngineCache.getSpeech().synTextToFile(text, output)) {
                output = null;
            }
        }
        return output;
    }

    /**
     * Starts a speech only when the MediaPlayer is idle, playback is not suspended and playState
     * is -1 or 0; otherwise returns false. playState becomes 1 before speaking, so PlayNextTask
     * waits until SpeechCallback resets it.
     */
    public static boolean playSpeech(Context context, String speechFile) {
        if (!player.isPlaying()) {
            if (!initialized) {
                DeviceUtils.adjustMediaVolume(DogApp.appContext);
                initialized = true;
            }
            if (!suspended && playState <= 0) {
                if (SpeechPlayer.getInstance(context).isSpeaking()) {
                    SpeechPlayer.getInstance(context).stop();
                }
                playState = 1;
                SpeechPlayer.getInstance(context).speak(context, speechFile, focusListener);
                return true;
            }
        }
        return false;
    }

    public static void stopPlayback(Context context) {
        // Set first so nothing new can start. It stays set until enablePlayback, even after the
        // player is stopped.
        suspended = true;
        if (SpeechPlayer.getInstance(context).isSpeaking()) {
            SpeechPlayer.getInstance(context).stop();
        }
        if (player.isPlaying()) {
            player.stop();
            player.reset();
        }
    }

    public static void enablePlayback() {
        suspended = false;
    }

    public static void resetPlayState() {
        playState = -1;
    }

    /**
     * True while the MediaPlayer plays or while pendingPlay is set, even with the player idle.
     */
    public static boolean isPlaying() {
        if (player.isPlaying()) {
            return true;
        }
        return pendingPlay;
    }

    public static void clearPendingPlay() {
        pendingPlay = false;
    }

    /**
     * Marks each not-yet-played item selected only if its id appears in selectionList, so items
     * missing from the list are skipped by PlayNextTask. Each item scans the list until the first
     * match.
     */
    public static void updateSelection(ArrayList<String> selectionList) {
        for (int i = playlistIndex; i < playlist.size(); i++) {
            PlaylistItem item = playlist.get(i);
            item.selected = false;
            Iterator<String> it = selectionList.iterator();
            while (it.hasNext()) {
                if (it.next().equals(item.id)) {
                    item.selected = true;
                    break;
                }
            }
        }
    }

    /**
     * Appends the items and asks for a step; if audio is already active, the step instead comes
     * from a listener when that audio ends.
     */
    public static void addToPlaylist(ArrayList<PlaylistItem> list) {
        playlist.addAll(list);
        schedulePlayNext();
    }

    /**
     * Gives up when play is disabled, the TTS package is missing, or audio is active. A second
     * post is harmless once a speech runs, because PlayNextTask rechecks playState.
     */
    public static void schedulePlayNext() {
        if (!AppConfig.getInstance().isPlayEnabled()) {
            return;
        }
        if (!TtsRemindConfig.isPackageInstalled()) {
            return;
        }
        if (!player.isPlaying() && !SpeechPlayer.getInstance(DogApp.appContext).isSpeaking()) {
            handler.postDelayed(new PlayNextTask(), 2000);
        }
    }
}

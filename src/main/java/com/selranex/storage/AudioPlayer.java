/*
 * Plays one KaoLaAudio at a time through two engines: paths containing ".opus" go to kaolaPlayer,
 * and all others go to the platform MediaPlayer, with the control methods repeating that check on
 * currentSource. playAudio picks the local path or the play URL. startPlayer then stores
 * currentAudio and currentSource and posts a message so delayStartHandler resets both engines,
 * sets the source and prepares. onPrepared, or the listener method c for kaolaPlayer, reaches
 * handlePrepared, which starts playback or seeks to a saved channel position once the phone is
 * idle. Play state, progress, buffering and errors fan out to the PlayerCallback set, while a
 * one-second timer and the kaolaPlayer progress callback save positions through reportProgress.
 */
package com.selranex.storage;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.selranex.account.DeviceUtils;
import com.selranex.util.TimeUtil;
import com.selranex.util.UrlBuilder;
import com.valrorel.cache.CacheItemDao;
import com.valrorel.db.ChannelPlayRecordDao;
import com.valrorel.domain.ChannelPlayRecord;
import com.valrorel.domain_v3.ChannelItem;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.fragment.FmFragment;
import com.valrorel.loader.channel.AudioChannel;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.util.NotificationHelper;
import com.kaolafm.mediaplayer.KaolaMediaPlayer;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.analytics.SdAnalyticHelper;
import com.galradex.playrecord.AudioPlayRecordDao;
import com.galradex.receiver.MediaButtonReceiver;
import com.galradex.util.Logger;
import com.galradex.util.PhoneUtils;

import java.io.IOException;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 音频播放类
 */
public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Tag string the kaolaPlayer error callback passes to Logger.error.
     */
    public static final String TAG = AudioPlayer.class.getName();
    /**
     * Static, so it survives release(); startWhenIdle reads it to pick the first-start branch for
     * an audio without a push id, and both that method and togglePlayPause clear it.
     */
    public static boolean firstPlay = true;
    /**
     * Lets requestAudioFocus and abandonAudioFocus skip the system call when the held state would
     * not change.
     */
    boolean audioFocusHeld = false;
    /**
     * Set on each focus loss from the two engines' playing states and read on AUDIOFOCUS_GAIN to
     * decide whether to resume; static, so the values outlive a released instance.
     */
    static boolean wasPlayingBeforeFocusLoss = false;
    static boolean wasRemotePlayingBeforeFocusLoss = false;
    private TelephonyManager telephonyManager;
    private PhoneCallListener phoneListener;
    /**
     * Singleton slot filled by getInstance and cleared by release.
     */
    private static AudioPlayer instance;
    /**
     * Source loaded by delayStartHandler: the encoded URL with extra params for network audio, or
     * the local path as given. The control methods test it for ".opus" to choose kaolaPlayer over
     * MediaPlayer, and it stays null until the first startPlayer.
     */
    public static String currentSource;
    /**
     * Set by playAudio: true when the audio has a local path, false when its play URL is used.
     */
    private boolean localSource = true;
    private MediaPlayer mediaPlayer = null;
    private KaolaMediaPlayer kaolaPlayer = null;
    /**
     * Copy-on-write, so a callback may add or remove listeners while a notify loop iterates, and
     * adding the same listener twice keeps one entry.
     */
    public Set<PlayerCallback> listeners = null;  //一个播放器管理功能具有多个监听器
    public Context context = null;
    private Timer positionTimer = null;
    private KaoLaAudio currentAudio = null;
    // 记录上一次汇报的播放位置，由于播放器的event回调太过频繁，需要自行控制
    public long lastReportedPosition = 0;
    /**
     * Time of the last MEDIA_INFO_BUFFERING_START, subtracted at BUFFERING_END to measure the
     * stall.
     */
    long bufferStartTime = 0;
    /**
     * Gates progress saving: cleared by playAudio and stopAndReset, set in startWhenIdle once the
     * phone is idle, and checked by the timer and the kaolaPlayer progress callback.
     */
    boolean progressEnabled = false;

    /**
     * Loads the current source for messages 0 (network) and 1 (local) sent by startPlayer. src is
     * read from currentSource when the message runs, so a newer startPlayer before then makes it
     * load the newer source. startWhenIdle also posts its retries here.
     */
    private Handler delayStartHandler = new Handler() {

        public void handleMessage(Message msg) {
            String src = currentSource;
            switch (msg.what) {
                case 0:
                    src = currentSource;
                case 1:
                    src = currentSource;
                    break;
            }
            try {
                // A null or empty source only logs, and nothing is prepared.
                if ((src != null) && (src.length() > 0)) {
                    // Both engines are reset first because MediaPlayer accepts setDataSource only
                    // in the idle state; kaolaPlayer gets e, as in stopAndReset.
                    mediaPlayer.reset();
                    kaolaPlayer.e();
                    // getCurrentAudio returns the audio startPlayer stored; if it is null,
                    // setSource sets nothing.
                    setSource(src, getCurrentAudio());
                    // Preparation is asynchronous; its end reaches handlePrepared through
                    // onPrepared or the listener method c.
                    prepare();
                } else {
                    Logger.debug("error for delayToStartPlay......");
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ;
    };
    /**
     * False from startPlayer until handlePrepared; togglePlayPause uses it to choose between a
     * loading message and resume.
     */
    private boolean preparedOnce = false;
    /**
     * One object serves as the listener for each kaolaPlayer interface; the constructor registers
     * it under each one.
     */
    private PlayerListener playerListener = new PlayerListener();
    AudioManager audioManager;
    ComponentName mediaButtonComponent;

    /**
     * 获取播放器单例
     *
     * @param context
     * @return
     */
    public static AudioPlayer getInstance(Context context) {
        // Not synchronized; after release() clears instance, the next call builds a new player
        // with fresh registrations.
        if (instance == null) {
            instance = new AudioPlayer(context);
        }
        return instance;
    }

    /**
     * Unregisters the broadcast and call-state listeners first, so no callback reaches the player
     * while it is torn down. It then stops and resets both engines, releases MediaPlayer, calls f
     * on kaolaPlayer and cancels the position timer; clearing instance makes getInstance build a
     * new player.
     */
    public void release() {
        unregisterReceivers();
        unregisterPhoneListener();
        mediaButtonReceiver = null;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                stop();
            }
            // stopAndReset also abandons focus, clears currentAudio and notifies listeners before
            // the MediaPlayer is released.
            stopAndReset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (kaolaPlayer != null) {
            kaolaPlayer.f();
        }
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }

        instance = null;
    }

    /**
     * 注册电话状态监听
     */
    public void registerPhoneListener() {
        // A new listener is created per call and receives only call-state changes.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneListener = new PhoneCallListener();
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 取消监听电话状态
     */
    public void unregisterPhoneListener() {
        // Does nothing when no listener is registered; clearing phoneListener makes a repeated
        // call do nothing.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneListener != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
    }

    /**
     * 播放获取音频焦点
     */
    public void requestAudioFocus() {
        // A denied request leaves the flag false, so the next resume or startPlayback asks again.
        if (!audioFocusHeld) {
            Logger.debug(" in  requestAudioFocus  ..........");
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusHeld = true;
                Logger.debug(" requestAudioFocus  succeed..........");
            } else {
                audioFocusHeld = false;
            }
        }
    }

    /**
     * 释放音频焦点
     */
    public void abandonAudioFocus() {
        if (audioFocusHeld) {
            // If the abandon is not granted, the flag stays true and the next call tries again.
            if (audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusHeld = false;
            } else {
                audioFocusHeld = true;
            }
        }
    }

    // 播放器的构造函数
    public AudioPlayer(Context context) {
        super();
        // The application context is kept, so the singleton holds no shorter-lived context.
        this.context = context.getApplicationContext();
        mediaPlayer = new MediaPlayer();
        listeners = new CopyOnWriteArraySet<PlayerCallback>();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        // The timer starts before any audio is set; its task does nothing while currentAudio is
        // null.
        startPositionTimer();

        kaolaPlayer = new KaolaMediaPlayer(context);
        // The casts select each overload of a, registering the same playerListener for all seven
        // kaolaPlayer listener interfaces.
        kaolaPlayer.a((KaolaMediaPlayer.i) playerListener);
        kaolaPlayer.a((KaolaMediaPlayer.d) playerListener);
        kaolaPlayer.a((KaolaMediaPlayer.f) playerListener);
        kaolaPlayer.a((KaolaMediaPlayer.k) playerListener);
        kaolaPlayer.a((KaolaMediaPlayer.h) playerListener);
        kaolaPlayer.a((KaolaMediaPlayer.j) playerListener);
        kaolaPlayer.a((KaolaMediaPlayer.e) playerListener);


        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        mediaButtonComponent = new ComponentName(this.context.getPackageName(),
                MediaButtonReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        registerReceivers();
        registerPhoneListener();
    }

    /**
     * Reacts to the app's "action_media_button" broadcast and to the becoming-noisy and
     * headset-plug broadcasts, and ignores them all while no source has been set.
     */
    public BroadcastReceiver mediaButtonReceiver = new BroadcastReceiver() {
        final static String FROM_NOTIFY = "fromNotify";
        // An unplug (state 0) pauses only after this receiver has seen a plug (state 1).
        boolean headsetPlugged = false;  //防止第一次接收到无效的静态广播

        @Override
        public void onReceive(Context context, Intent intent) {
            if (currentSource == null) {
                Logger.debug("srcPath is null");
            } else {
                String action = intent.getAction();
                Logger.debug("in mMediaButtonReceiver  onReceive ...............");
                if ("action_media_button".equals(action)) {
                    KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    boolean isFromNotify = intent.getBooleanExtra(FROM_NOTIFY, false);
					/*标识是否来自于远程控制*/
                    boolean isFromRemote = intent.getBooleanExtra("isFromRemoteCotrol", false);
                    int keyCode = event.getKeyCode();
                    // Only ACTION_DOWN acts, so a press and its release toggle once, not twice.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        Logger.debug("in mMediaButtonReceiver  onReceive isFromNotifyBar is "
                                + isFromNotify + ",isFromRemote " + isFromRemote);
                        if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
                            // The tracked label is taken before togglePlayPause, so it names the
                            // action the tap performs: pause when playing, play otherwise.
                            if (isFromNotify) {
                                String action2;
                                if (PlayerHolder.getPlayer().isPlaying()) {
                                    action2 = "暂停";
                                } else {
                                    action2 = "播放";
                                }
                                SdAnalyticHelper.trackNotificationClick(action2);
                            }
                            togglePlayPause();
                        }
                        if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode) {
                            Logger.debug("KeyEvent.KEYCODE_MEDIA_NEXT ......");
                            // Moving to the next channel is left to PlayManager, not to this
                            // player.
                            PlayManager.getInstance().playNextChannel();
                            if (isFromNotify) {
                                SdAnalyticHelper.trackNotificationClick("下一首");
                            }
                        }
                        // A headset hook press toggles like play/pause but is not tracked.
                        if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
                            togglePlayPause();
                            Logger.debug("KeyEvent.KEYCODE_HEADSETHOOK ......");
                        }
                    }
                }
                // Becoming noisy fires when audio output is about to move back to the speaker, so
                // playback pauses.
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                    pause();
                    Logger.debug("AudioManager.ACTION_AUDIO_BECOMING_NOISY........................");
                }
                // This action is only logged; registerReceivers does not add it to the filter.
                if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
                    Logger.debug("Intent.ACTION_MEDIA_BUTTON key event is  " + (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT));
                }
                if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    if (intent.hasExtra("state")) {
                        // The extra is 1 for plugged and 0 for unplugged; the -1 default matches
                        // neither branch.
                        int state = intent.getIntExtra("state", -1);
                        if (1 == state) {
                            headsetPlugged = true;
                            Logger.debug("插入耳机............");
                            String action2;
                            if (PlayerHolder.getPlayer().isPlaying()) {
                                action2 = "正在播放";
                            } else {
                                action2 = "空闲";
                            }
                            AnalyticsTracker.trackUiEvent("音频", "耳机操作", "插入耳机" + "_" + action2);

                        } else if (headsetPlugged && state == 0) {
                            Logger.debug("拔出耳机............");
                            String action2;
                            if (PlayerHolder.getPlayer().isPlaying()) {
                                action2 = "正在播放";
                            } else {
                                action2 = "空闲";
                            }
                            AnalyticsTracker.trackUiEvent("音频", "耳机操作", "拔出耳机" + "_" + action2);
                            pause();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registers mediaButtonReceiver for the three actions it handles; the constructor calls this
     * once.
     */
    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_media_button");
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(mediaButtonReceiver, filter);
    }

    public void unregisterReceivers() {
        // Also removes the media-button component the constructor registered with AudioManager.
        context.unregisterReceiver(mediaButtonReceiver);
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
    }

    /**
     * 启动定时器
     */
    private void startPositionTimer() {
        // java.util.Timer runs the task on its own background thread, so onProgress and the record
        // saves from here come off the main thread.
        positionTimer = new Timer();
        TimerTask positionTask = new TimerTask() {
            @Override
            public void run() {
                if (currentAudio != null) {
                    // Applies only to the MediaPlayer engine, since kaolaPlayer reports progress
                    // through its listener. With a threshold of 1 ms any advance counts; for
                    // example, position 61000 after a last value of 60000 is reported.
                    if (progressEnabled && mediaPlayer.isPlaying() && (mediaPlayer.getCurrentPosition() - lastReportedPosition >= 1)) {
                        notifyProgress(mediaPlayer.getCurrentPosition());
                        lastReportedPosition = mediaPlayer.getCurrentPosition();
                        reportProgress(mediaPlayer.getCurrentPosition(), currentAudio.getDuration());
                    }
                }
            }
        };

        // First run after 1 s, then every 1 s.
        positionTimer.schedule(positionTask, 1000, 1000);
    }

    /**
     * Saves the position for a non-push audio: the audio record, plus the channel record when the
     * current channel is DOWNLOAD or ORDER. Nothing is saved when there is no audio, the push id
     * is nonzero, or the duration is 0, so startPlayer's reportProgress(0, 0) writes nothing.
     */
    public void reportProgress(long current, long duration) {
        KaoLaAudio audio = currentAudio;
        if (audio == null) {
            return;
        }
        if (audio.getPushId() != 0) {
            return;
        }
        long audioId = audio.getId();
        if (duration != 0) {
            AudioPlayRecordDao.getInstance().saveRecord(audioId, duration, current);

            AudioChannel audioChannel = PlayManager.getInstance().getChannelStore().getCurrent();
            // A missing channel yields a null type, which matches neither equals check, so only
            // the audio record is saved.
            ChannelItem.ChannelType channelType = (audioChannel == null ? null : audioChannel.getChannelType());
            if (ChannelItem.ChannelType.DOWNLOAD.equals(channelType) || ChannelItem.ChannelType.ORDER.equals(channelType)) {
                ChannelPlayRecordDao.getInstance().savePlayRecord(audioChannel.getChannelId(), audioId, duration, current);
            }
        }
    }

    /**
     * 添加监听器
     *
     * @param listener
     */
    public void addListener(PlayerCallback listener) {
        listeners.add(listener);
    }

    /**
     * 移除监听器
     *
     * @param listener
     */
    public void removeListener(PlayerCallback listener) {
        listeners.remove(listener);
    }


    /**
     * With no audio this does nothing, and while playing it pauses. Before the first prepare
     * completes it only clears firstPlay and sends a loading message to FmFragment.uiHandler;
     * otherwise it resumes.
     */
    public void togglePlayPause() {
        if (currentAudio != null) {
            if (isPlaying()) {
                pause();
            } else if (!preparedOnce) {
                firstPlay = false;
                FmFragment.uiHandler.sendLoadingMessage();
            } else {
                resume();
            }
        }
    }


    /**
     * 重置播放器，释放音频焦点并清除当前音频
     */
    public void stopAndReset() {
        // Leaves currentSource unchanged, so later control calls still route by the last source;
        // clearing currentAudio stops timer reports and reportProgress.
        mediaPlayer.reset();
        kaolaPlayer.e();
        abandonAudioFocus();
        if (currentAudio != null) {
            progressEnabled = false;
            currentAudio = null;
        }
        notifyPlayState();
    }


    /**
     * 明确的重启
     */
    public void resume() {
        // Focus is requested before either engine starts. Unlike startPlayback, the audio's play
        // fields are not touched, and a resume event is tracked instead of a play.
        requestAudioFocus();
        if (currentSource.contains(".opus")) {
            kaolaPlayer.b();
        } else {
            mediaPlayer.start();
        }

        Logger.debug("in resume isplaying is " + isPlaying());
        if (currentAudio != null) {
            SdAnalyticHelper.trackAudioResume(context, currentAudio);
        }
        notifyPlayState();
    }

    /**
     * Called after a prepare, after a seek, and from the delayed kaolaPlayer callback d; it marks
     * the current audio as started with its first play time and network type.
     */
    public void startPlayback() {
        requestAudioFocus();
        if (currentSource.contains(".opus")) {
            kaolaPlayer.b();
        } else {
            mediaPlayer.start();
        }

        if (currentAudio != null) {
            SdAnalyticHelper.trackPlay(context, currentAudio);
        }
        currentAudio.setRecord(false);
        currentAudio.setFirstPlayTime(System.currentTimeMillis());
        currentAudio.setPlayingNetState(DeviceUtils.getNetworkType());
        currentAudio.setStarted(true);
        notifyPlayState();
    }


    /**
     * 暂停播放
     */
    public void pause() {
        // Focus is abandoned after pausing, which also drops this object as focus listener until
        // the next request.
        if (currentSource.contains(".opus")) {
            kaolaPlayer.c();
        } else {
            mediaPlayer.pause();
        }
        abandonAudioFocus();
        if (currentAudio != null) {
            SdAnalyticHelper.trackAudioPause(context, currentAudio);
        }
        notifyPlayState();
    }


    /**
     * 终止播放
     */
    public void stop() {
        // release calls this only while MediaPlayer is playing; getPosition supplies the end
        // position to the analytics call.
        if (currentSource.contains(".opus")) {
            kaolaPlayer.d();
        } else {
            mediaPlayer.stop();
        }
        abandonAudioFocus();
        if (currentAudio != null) {
            SdAnalyticHelper.trackAudioEnd(context, currentAudio, getPosition(), false, false);
        }
        notifyPlayState();
    }

    /**
     * 拖动
     *
     * @param position
     */
    public void seekTo(long position) {
        // Positions are in milliseconds. MediaPlayer takes an int, and its onSeekComplete then
        // calls startPlayback, so a seek on that engine resumes playback.
        if (currentSource.contains(".opus")) {
            kaolaPlayer.a(position);
        } else {
            mediaPlayer.seekTo((int) position);
        }
    }


    /**
     * 设置播放器播放的音频
     *
     * @param path
     * @param audio
     * @throws IllegalArgumentException
     * @throws SecurityException
     * @throws IllegalStateException
     * @throws IOException
     */
    public void setSource(String path, KaoLaAudio audio) throws IllegalArgumentException,
            SecurityException, IllegalStateException,
            IOException {
        // Does nothing when audio is null. Otherwise it routes the path by ".opus", restarts the
        // progress baseline at 0 and announces the audio's stored duration.
        if (audio != null) {
            if (path.contains(".opus")) {
                kaolaPlayer.a(path);
            } else {
                mediaPlayer.setDataSource(path);
            }
            lastReportedPosition = 0;
            notifyDuration(audio.getDuration());
        }
    }


    /**
     * 预准备
     */
    public void prepare() {
        // Uses currentSource for the engine choice; MediaPlayer's prepareAsync returns at once and
        // onPrepared follows. Prepare timing starts only for network audio, paired with
        // trackPrepareTime(false) in startWhenIdle.
        if (currentSource.contains(".opus")) {
            kaolaPlayer.g();
        } else {
            mediaPlayer.prepareAsync();
        }
        notifyLoadStart();
        if (currentAudio.getLocalPath() == null) {
            SdAnalyticHelper.trackPrepareTime(true);
        }
    }

    /**
     * 开始播放
     *
     * @param audio   音频
     * @param path    地址
     * @param isLocal 是否来源于磁盘
     * @throws IllegalArgumentException
     * @throws SecurityException
     * @throws IllegalStateException
     * @throws IOException
     */
    private void startPlayer(KaoLaAudio audio, String path, boolean isLocal) throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {
        // Order matters: the previous audio is stopped and its play recorded in CacheItemDao
        // before currentAudio is replaced. preparedOnce is reset so togglePlayPause waits for the
        // new prepare.
        if (mediaPlayer.isPlaying()) {
            if (currentAudio != null) {
                mediaPlayer.stop();
            }
        }
        if (kaolaPlayer.h()) {
            kaolaPlayer.d();
        }
        if (currentAudio != null) {
            long audioId = currentAudio.getId();
            CacheItemDao.getInstance().recordPlay(audioId);
        }
        this.currentAudio = audio;
        preparedOnce = false;
        reportProgress(0, 0);
        // Network paths are URL-encoded and given extra query parameters; local paths are used as
        // is.
        currentSource = (!isLocal ? UrlBuilder.buildUrlWithExtraParams(UrlBuilder.urlEncode(path),
                UrlBuilder.urlTypeParams(1)) : path);
        // Both branches post with no delay, so loading runs after this method returns and after
        // listeners hear notifyAudioChanged and notifyDuration(0); setSource then announces the
        // real duration.
        if (!isLocal) {
            delayStartHandler.sendEmptyMessageDelayed(0, 0);
        } else {
            delayStartHandler.sendEmptyMessage(1);
        }

        notifyAudioChanged(audio);

        notifyDuration(0);
    }


    /**
     * 播放音频
     *
     * @param audio
     */
    public synchronized void playAudio(KaoLaAudio audio) {
        // Synchronized against concurrent calls; a null audio is ignored, and progress saving
        // stops until the new audio starts.
        if (audio != null) {
            progressEnabled = false;
            // The local path wins over the play URL; for example, an audio that has both plays
            // from disk.
            String path = audio.getLocalPath();
            if (path == null) {
                path = audio.getPlayUrl();
                localSource = false;
            } else {
                localSource = true;
            }

            try {
                startPlayer(audio, path, localSource);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setDownloadPath(String downloadPath) {
        if (downloadPath.contains(".opus")) {
            kaolaPlayer.b(downloadPath);
        }
    }

    public boolean isLocalSource() {
        return localSource;
    }

    /**
     * Clamps the stored position to the audio's duration and keeps the clamped value; for example,
     * 185000 with duration 180000 returns 180000. Needs a current audio.
     */
    public long getPosition() {
        if (lastReportedPosition > currentAudio.getDuration()) {
            lastReportedPosition = currentAudio.getDuration();
        }
        return lastReportedPosition;
    }

    /**
     * stop then reset returns MediaPlayer to the idle state that setDataSource needs, before
     * listeners hear of completion.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        mp.reset();
        notifyCompletion();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        handlePrepared();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent runs from 0 to 100 and is passed through unchanged.
        notifyBuffering(percent);
    }

    /**
     * Ends the stall state and starts playback; this is how the seekTo calls in startWhenIdle
     * begin from a saved position.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        notifyStallEnd();
        startPlayback();
    }

    /**
     * 播放总时长总通知
     *
     * @param duration
     */
    public void notifyDuration(long duration) {
        if (listeners != null) {
            for (PlayerCallback p : listeners) {
                p.onDuration(duration);
            }
        }
    }

    /**
     * 加载进度通知
     *
     * @param percentage
     */
    public void notifyBuffering(int percentage) {
        if (listeners != null) {
            for (PlayerCallback p : listeners) {
                p.onBuffering(percentage);
            }
        }
    }

    /**
     * 播放音频变化通知
     *
     * @param audio
     */
    public void notifyAudioChanged(KaoLaAudio audio) {
        if (listeners != null) {
            for (PlayerCallback p : listeners) {
                p.onAudioChanged(audio);
            }
        }
    }

    /**
     * 播放进度通知
     *
     * @param time
     */
    public void notifyProgress(long time) {
        if (listeners != null) {
            for (PlayerCallback p : listeners) {
                p.onProgress(time);
            }
        }
    }

    /**
     * 状态通知
     */
    public void notifyPlayState() {
        // isPlaying is read again for each listener and for the notification, so all see the state
        // at call time.
        if (listeners != null) {
            for (PlayerCallback p : listeners) {
                p.onPlayStateChanged(isPlaying());
            }
        }
        NotificationHelper.updatePlayState(isPlaying());
    }

    /**
     * 错误状态通知
     */
    public void notifyError() {
        if (listeners != null) {
            for (PlayerCallback p : listeners) {
                p.onError();
            }
        }
    }

    /**
     * 开始加载资源通知
     */
    public void notifyLoadStart() {
        if (listeners != null) {
            for (PlayerCallback p : listeners) {
                p.onLoadStart();
            }
        }
    }

    /**
     * Ignored when no audio is loaded. Otherwise it announces the duration (the audio's own for
     * opus, the engine's for others) and hands off to startWhenIdle.
     */
    public void handlePrepared() {
        KaoLaAudio audio = currentAudio;
        if (audio != null) {
            // Prepared state is marked before listeners hear onPrepared, so togglePlayPause now
            // takes the resume path.
            preparedOnce = true;
            if (listeners != null) {
                for (PlayerCallback p : listeners) {
                    p.onPrepared();
                }
            }
            if (currentSource.contains(".opus")) {
                notifyDuration(audio.getDuration());
            } else {
                // The platform duration is stored in ms, like every position the player saves.
                // Opus audio keeps its own duration.
                audio.setDuration(mediaPlayer.getDuration());
                notifyDuration(mediaPlayer.getDuration());
            }
            startWhenIdle(audio);
        }
    }

    /**
     * The identity check drops a retry once another audio has been loaded; while a call is active
     * it retries every 500 ms through delayStartHandler.
     */
    private void startWhenIdle(final KaoLaAudio audio) {
        if (currentAudio == audio) {
            //防止电话中操作播放
            if (!PhoneUtils.isPhoneIdle(context)) {
                delayStartHandler.postDelayed(new Runnable() {
                    public void run() {
                        startWhenIdle(audio);
                    }
                }, 500);
                Logger.debug("等待电话结束.........");
                return;
            }
            // Progress saving starts here, after the phone is idle.
            progressEnabled = true;
            // The first start of an audio without a push id only tracks the play and sets the
            // audio's start fields; this branch calls neither seekTo nor startPlayback.
            if (firstPlay && (currentAudio.getPushId() == 0)) {
                firstPlay = false;
                if (currentAudio != null) {
                    SdAnalyticHelper.trackPlay(context, currentAudio);
                }
                currentAudio.setRecord(false);
                currentAudio.setFirstPlayTime(System.currentTimeMillis());
                currentAudio.setPlayingNetState(DeviceUtils.getNetworkType());
                currentAudio.setStarted(true);
            } else {
                firstPlay = false;
                // Requires a current channel; its saved record decides whether to seek.
                AudioChannel audioChannel = PlayManager.getInstance().getChannelStore().getCurrent();
                long channelId = audioChannel.getChannelId();
                ChannelPlayRecord result = (ChannelPlayRecord) ChannelPlayRecordDao.getInstance().findById(channelId);
                // Resumes from the saved channel record only when it belongs to this same audio
                // and its play length exceeds 3 s. For example, audio 42 with play length 120000 ms
                // seeks to 120000.
                if (result != null && result.getAudioID() == audio.getId() && result.getPlayLength() > 3 * 1000) {
                    if (audioChannel.getChannelType().equals(ChannelItem.ChannelType.DOWNLOAD)) {
                        // Download channels also need a recorded audio length above 600 s and more
                        // than 5 s left to play. For example, duration 1800000 and play length
                        // 1797000 leave 3 s, so playback starts from the beginning.
                        if (result.getAudioLength() > 600 * 1000 && (audio.getDuration() - result.getPlayLength() > 5 * 1000)) {
                            seekTo(result.getPlayLength());
                        } else {
                            startPlayback();
                        }
                    } else {
                        seekTo(result.getPlayLength());
                    }
                } else {
                    startPlayback();
                }
                // Saves a position-0 record for the audio (and for the channel, if it is DOWNLOAD
                // or ORDER) as soon as playback or a seek is requested; later timer ticks
                // overwrite it.
                reportProgress(0, audio.getDuration());
                // For network audio, closes the prepare timing started in prepare and tracks the
                // push wait.
                if (audio.getLocalPath() == null) {
                    SdAnalyticHelper.trackPrepareTime(false);
                    SdAnalyticHelper.trackPushWait(currentAudio.getPushId(), false);
                }
            }

        }
    }

    /**
     * 缓冲通知
     */
    public void notifyStall() {
        if (listeners != null) {
            for (PlayerCallback p : listeners) {
                p.onStall();
            }
        }
    }

    /**
     * 缓冲通知结束
     */
    public void notifyStallEnd() {
        if (listeners != null) {
            for (PlayerCallback p : listeners) {
                p.onStallEnd();
            }
        }
    }

    /**
     * 播放完毕通知
     */
    public void notifyCompletion() {
        if (listeners != null) {
            for (PlayerCallback p : listeners) {
                p.onCompletion();
            }
        }
    }

    /**
     * 播放器播放状态
     *
     * @return
     */
    public boolean isPlaying() {
        // True when either engine reports playing; kaolaPlayer's state comes from h.
        return mediaPlayer.isPlaying() || kaolaPlayer.h();
    }

    public KaoLaAudio getCurrentAudio() {
        return currentAudio;
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not then call onCompletion.
     * The network type and error code are tracked and listeners get onError.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debug("mediaplayer on error, what is " + what + "extra is " + extra);
        String dvr = DeviceUtils.getNetworkTypeName();
        String dvw = what + "";
        AnalyticsTracker.trackUiEvent("音频", "播放错误", dvr + "_" + dvw);
        notifyError();
        return true;
    }

    /**
     * GAIN restores full volume and resumes if either engine was playing at the last loss.
     * CAN_DUCK lowers only MediaPlayer to 0.4 and records the states without pausing.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.debug("onAudioFocusChange for " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: {
                mediaPlayer.setVolume(1.0f, 1.0f);
                if (wasPlayingBeforeFocusLoss || wasRemotePlayingBeforeFocusLoss) {
                    resume();
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS: {
                // Records which engine was playing and pauses.
                wasPlayingBeforeFocusLoss = mediaPlayer.isPlaying();
                wasRemotePlayingBeforeFocusLoss = kaolaPlayer.h();
                // pause() abandons focus, so this listener gets no further focus changes until the
                // next request.
                if (wasPlayingBeforeFocusLoss || wasRemotePlayingBeforeFocusLoss) {
                    pause();
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                wasPlayingBeforeFocusLoss = mediaPlayer.isPlaying();
                wasRemotePlayingBeforeFocusLoss = kaolaPlayer.h();
                if ((wasPlayingBeforeFocusLoss == true) || (wasRemotePlayingBeforeFocusLoss == true)) {
                    // The engine is paused directly instead of through pause(), so focus is kept
                    // and the later GAIN can resume it.
                    if (currentSource.contains(".opus")) {
                        kaolaPlayer.c();
                    } else {
                        mediaPlayer.pause();
                    }
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                mediaPlayer.setVolume(0.4f, 0.4f);
                wasPlayingBeforeFocusLoss = mediaPlayer.isPlaying();
                wasRemotePlayingBeforeFocusLoss = kaolaPlayer.h();
                break;
            }
        }
        // Listeners hear the play state after every focus change, including a duck that leaves it
        // unchanged.
        notifyPlayState();
    }

	/**
	 * The stall start time is stored and a stall tracked; at the end the elapsed time is tracked,
	 * so a start at 10000 and an end at 12500 give 2500 ms.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			bufferStartTime = TimeUtil.currentTimeMillis();
			AnalyticsTracker.trackUiEvent("音频", "播放卡顿", DeviceUtils.getNetworkTypeName());
			notifyStall();
			Logger.error("start to buffering data............");
			break;

		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			notifyStallEnd();
			AnalyticsTracker.trackTimeUiLabel("音频",
					TimeUtil.currentTimeMillis() - bufferStartTime,
					"单次停顿时长", DeviceUtils.getNetworkTypeName());
			Logger.error("end to buffering data............");
			break;

		default:
			break;
		}
		return false;
	}

	
	/**
	 * Pauses for a call and resumes at idle. Ringing records the playing state and pauses,
	 * off-hook without prior ringing does the same, and idle resumes when playback had been
	 * running.
	 */
	private final class PhoneCallListener extends PhoneStateListener {
		boolean wasPlayingBeforeCall = false;
		boolean wasRinging = false;

		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				wasPlayingBeforeCall = isPlaying();
				// 如果正在播放那么暂停
				if (wasPlayingBeforeCall) {
					pause();
				}
				wasRinging = true;
				Logger.debug("phoncalling CALL_STATE_RINGING pause..................");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:

				// After ringing, the state captured then is kept, since playback is already paused
				// and isPlaying would read false.
				if (!wasRinging) {
					wasPlayingBeforeCall = isPlaying();
					// 如果正在播放那么暂停
					if (wasPlayingBeforeCall) {
						pause();
					}
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				wasRinging = false;
				if (wasPlayingBeforeCall) {
					resume();
				}
				break;
			}
		}
	}

	/**
	 * 播放回调监听
	 */
	public interface PlayerCallback {
		void onDuration(long time);
		void onAudioChanged(KaoLaAudio audio);
		void onPlayStateChanged(boolean playState);
		void onProgress(long currentTime);
		void onPrepared();
		void onBuffering(int percentage);
		void onLoadStart();
		void onCompletion();
		void onError();
		void onStall();
		void onStallEnd();
	}


	/**
	 * One object implementing each kaolaPlayer listener interface; e and b have empty bodies.
	 */
	private class PlayerListener implements KaolaMediaPlayer.k, KaolaMediaPlayer.d,
			KaolaMediaPlayer.f, KaolaMediaPlayer.h,
			KaolaMediaPlayer.i, KaolaMediaPlayer.j,
			KaolaMediaPlayer.e {

		@Override
		public void e(KaolaMediaPlayer mp) {
		}

		@Override
		public void b(KaolaMediaPlayer mp) {
		}

		/**
		 * Posts notifyStallEnd and startPlayback after 200 ms through a Handler bound to the
		 * calling thread's looper, mirroring onSeekComplete.
		 */
		@Override
		public void d(KaolaMediaPlayer mp) {
			Handler h = new Handler();
			Runnable r = new Runnable() {
				public void run() {
					notifyStallEnd();
					startPlayback();
				}
			};

			h.postDelayed(r, 200);
		}

		/**
		 * Restarts the progress baseline at 0 and runs the same handlePrepared path as onPrepared.
		 */
		@Override
		public void c(KaolaMediaPlayer mp) {
			lastReportedPosition = 0;
			handlePrepared();
		}

		/**
		 * Calls e on the engine and then notifies completion, matching onCompletion.
		 */
		@Override
		public void a(KaolaMediaPlayer mp) {
			mp.e();
			notifyCompletion();
		}

	/**
	 * Every value reaches onProgress, but a save needs progress enabled, h true, a current audio
	 * and an advance above 1 ms: from 3000, millis 3001 is not saved and 3002 is.
	 */
	@Override
	public void a(KaolaMediaPlayer mp, long millis) {
		KaoLaAudio audio = currentAudio;

		notifyProgress(millis);
		if (progressEnabled && mp.h() && (audio != null)
				&& (1 < (millis - lastReportedPosition))) {

			reportProgress(millis, audio.getDuration());
			lastReportedPosition = millis;
		}
	}

	@Override
	public void a(KaolaMediaPlayer mp, int errorCode) {
		Logger.error(TAG, "onError");
		// Logs, calls e on the engine and notifies listeners, like the platform error path.
		mp.e();
		notifyError();
	}

}

}

/*
 * Runs in the background, keeping the app's notification and home-screen widget in step with the
 * shared player from PlayerHolder and handling widget button intents. The service registers itself
 * as a player listener in onCreate and removes itself in onDestroy. Audio-change and prepared
 * callbacks become Messages 4 and 7 on a Handler, which shows the play notification and updates
 * the widget track. Screen-on and screen-off broadcasts open or close ScreenOnActivity, but only
 * while the screen-on option in AppConfig is enabled. Binding returns a binder that declares no
 * methods.
 */
package com.valrorel.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.selranex.DogApp;
import com.selranex.account.AppConfig;
import com.selranex.activity.SplashActivity;
import com.galradex.provider.WidgetProvider;
import com.valrorel.FlowActivity;
import com.valrorel.loader.channel.PlayManager;
import com.valrorel.activity.ScreenOnActivity;
import com.valrorel.domain_v3.KaoLaAudio;
import com.valrorel.util.NotificationHelper;
import com.selranex.storage.AudioPlayer;
import com.selranex.storage.PlayerHolder;

public class CommonService extends Service implements AudioPlayer.PlayerCallback {

    private String logTag = "CommonService";
    /**
     * Set true by onLoadStart and onStall, and false by onError, onStallEnd, onPrepared and
     * onPlayStateChanged.
     */
    private boolean playing = false;

    /**
     * LocalBinder declares no members, so a client that binds gets no handle to the service
     * itself.
     */
    private Binder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(logTag,"onBind");
        return binder;
    }

    @Override
    public void onBuffering(int buffering) {
    }
    /**
     * Inner, not static, so onReceive can reach handleScreenEvent on the owning service.
     */
    public class ScreenOFFReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(logTag, "screen off");
            handleScreenEvent(context, true);
        }
    }
    public class ScreenONReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(logTag, "screen on");
            handleScreenEvent(context, false);
        }
    }
    /**
     * SCREEN_ON and SCREEN_OFF are only delivered to receivers registered at runtime, which is why
     * both are registered here from onCreate rather than declared statically.
     */
    private void registerScreenReceivers() {
        IntentFilter completeFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        BroadcastReceiver receiver = new ScreenOFFReceiver();
        this.registerReceiver(receiver, completeFilter);

        IntentFilter startFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        BroadcastReceiver startReceiver = new ScreenONReceiver();
        this.registerReceiver(startReceiver, startFilter);
    }

    /**
     * Screen off finishes the stored activity and clears the reference, so the next screen-on
     * starts a fresh one. Screen on starts ScreenOnActivity only while the player is playing.
     */
    private void handleScreenEvent(Context context, boolean isScreenOff) {
        if (AppConfig.getInstance().isScreenOnEnabled()) {
            if (isScreenOff) {
                if (PlayerHolder.screenOnActivity != null) {
                    PlayerHolder.screenOnActivity.finish();
                    PlayerHolder.screenOnActivity = null;
                }
            } else {
                if (PlayerHolder.getPlayer().isPlaying()) {
                    Intent intent = new Intent(context, ScreenOnActivity.class);
                    // A Service has no task of its own, so starting an activity from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }

    public CommonService() {
    }

    /**
     * Passes the audio through the handler as message 4, so the notification and widget updates
     * run on the Looper the handler was created on.
     */
    @Override
    public void onAudioChanged(KaoLaAudio audio) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = audio;
        handler.sendMessage(msg);
    }

    @Override
    public void onProgress(long progress) {
    }

    @Override
    public void onDuration(long duration) {
        // Do nothing
    }

    /**
     * The widget's play icon mirrors the reported state.
     */
    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        playing = false;
        WidgetProvider.updatePlayIcon(isPlaying);
    }

    @Override
    public void onError() {
        playing = false;
    }

    @Override
    public void onLoadStart() {
        playing = true;
    }

    /**
     * Shows the notification for the current audio at once. Message 7 then shows it again from the
     * handler, re-reading the current audio at that point.
     */
    @Override
    public void onPrepared() {
        playAudio(PlayerHolder.getPlayer().getCurrentAudio());
        playing = false;
        Message msg = Message.obtain();
        msg.what = 7;
        handler.sendMessage(msg);
    }

    @Override
    public void onStall() {
        playing = true;
    }

    @Override
    public void onStallEnd() {
        playing = false;
    }

    @Override
    public void onCompletion() {
    }

    /**
     * The listener is added before the receivers, so player callbacks reach this service from
     * creation on.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(logTag,"onCreate");
        PlayerHolder.getPlayer().addListener(this);
        registerScreenReceivers();
    }

    @Override
    public void onDestroy() {
        // The player outlives the service, so the listener added in onCreate goes here.
        PlayerHolder.getPlayer().removeListener(this);
        super.onDestroy();
    }

    /**
     * Still called, because the default onStartCommand forwards every start request here.
     */
    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.i(logTag, "onStart in CommonService");

        // The home-screen widget's buttons (WidgetProvider): 3 play/pause, 4 next, 5 the app, 6 the
        // e-dog page with the dog started. A missing KEY gives -1 and does nothing.
        int key = (intent != null) ? intent.getIntExtra("KEY", -1) : -1;
        switch (key) {
            case 3:
                // With nothing loaded yet, the next channel starts, as the player page does.
                if (PlayerHolder.getPlayer().getCurrentAudio() == null) {
                    PlayManager.getInstance().playNextChannel();
                } else {
                    PlayerHolder.getPlayer().togglePlayPause();
                }
                WidgetProvider.updatePlayIcon(PlayerHolder.getPlayer().isPlaying());
                break;
            case 4:
                PlayManager.getInstance().playNextChannel();
                break;
            case 5:
                // Launches SplashActivity the way the launcher does, with bundleToGoDog set to 0.
                Intent main = new Intent(Intent.ACTION_MAIN);
                main.addCategory(Intent.CATEGORY_LAUNCHER);
                main.setClassName(this, SplashActivity.class.getName());
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                main.putExtra("bundleToGoDog", 0);
                startActivity(main);
                break;
            case 6:
                Intent dog = new Intent(this, FlowActivity.class);
                // SINGLE_TOP reuses a FlowActivity already on top of its task instead of stacking
                // another. bundleToOpenDog is true only while DogApp.started is false.
                dog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                dog.putExtra("bundleToGoDog", 1);
                dog.putExtra("bundleToOpenDog", !DogApp.started);
                startActivity(dog);
                WidgetProvider.updateModeIcon(true);
                break;
            default:
                break;
        }
    }

    /**
     * Only shows the notification for the given audio; it does not start playback.
     */
    private void playAudio(KaoLaAudio audio) {
        NotificationHelper.showPlayNotification(audio);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the service.
     * Android creates services on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    KaoLaAudio audio = (KaoLaAudio) msg.obj;
                    playAudio(audio);
                    WidgetProvider.updateWidgetTrack(audio);
                    break;
                // The current audio may have been cleared since the message was posted, so it is
                // checked again here.
                case 7:
                    if (PlayerHolder.getPlayer().getCurrentAudio() != null) {
                        NotificationHelper.showPlayNotification(PlayerHolder.getPlayer().getCurrentAudio());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class LocalBinder extends Binder {
    }
}

/*
 * Base screen behaviour for the app's activities. Each lifecycle step is reported to
 * AnalyticsTracker. The keep-screen-on window flag follows the AppConfig setting only while the
 * screen is resumed, and NetworkMonitor callbacks arrive only between onResume and onPause. Volume
 * keys are taken over: they change VoicePlayer's own volume while it is busy, and otherwise raise
 * or lower the music stream and log the current audio.
 */
package com.galradex.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.VoicePlayer;
import com.selranex.account.AppConfig;
import com.valrorel.FlowActivity;
import com.valrorel.domain_v3.KaoLaAudio;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.analytics.DriveInfoHelper;
import com.galradex.util.Logger;
import com.galradex.tracking.NetworkMonitor;

/**
 * 界面基类, 每个界面要继承它
 */
public class BaseFragmentActivity extends FragmentActivity implements
        NetworkMonitor.ConnectivityListener {

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsTracker.resumeAnalytics((Context) this);

        // The flag is added on every resume rather than once, because onPause clears it, so a
        // changed setting takes effect on the next resume.
        if (AppConfig.getInstance().isKeepScreenOn()) {
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // This registration is paired with the removal in onPause, so only the resumed activity
        // receives onConnectivityChanged.
        NetworkMonitor.addListener(this);
    }

    @Override
    protected void onPause() {

        // Undoes onResume in reverse order, dropping the listener first so that no callback
        // reaches a paused activity.
        NetworkMonitor.removeListener(this);
        this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();

        AnalyticsTracker.pauseAnalytics((Context) this);
    }

    /**
     * Empty by default; subclasses override it to react to NetworkMonitor notifications.
     */
    @Override
    public void onConnectivityChanged() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.onActivityStop(this);
    }

    public void openFlowPage() {
        Intent intent = new Intent(this, FlowActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.umeng_fb_slide_in_from_left,
                R.anim.umeng_fb_slide_out_from_right);
    }

    public void showShortToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs every key event before normal dispatch, which later reaches onKeyDown.
        Logger.debug("dispatchKeyEvent  KeyEvent is " + event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 主要用来捕获音量键
        Logger.debug("onKeyDown key code is "+keyCode+"; KeyEvent is " + event);
        boolean handled;
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // While VoicePlayer is busy, the key changes VoicePlayer's volume instead of the
                // media stream, and no analytics event is sent.
                if(VoicePlayer.isBusy()){
                    VoicePlayer.increaseVolume();
                }else{
                    // Raises STREAM_MUSIC by one step, showing the system volume panel and playing
                    // the feedback sound.
                    am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    KaoLaAudio kaoLaAudio = PlayerHolder.getPlayer().getCurrentAudio();
                    // Nothing is tracked when the player has no current audio; otherwise the event
                    // label joins the action name with the audio's key.
                    if (kaoLaAudio != null) {
                        AnalyticsTracker.trackUiAction("音频", "提高音量_" + DriveInfoHelper.getAudioKey(kaoLaAudio));
                    }
                }
                // Returning true consumes the key, so the default handling does not change the
                // volume a second time.
                handled = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:

                if(VoicePlayer.isBusy()){
                    VoicePlayer.decreaseVolume();
                }else{
                    am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    KaoLaAudio kaoLaAudio;
                    kaoLaAudio = PlayerHolder.getPlayer().getCurrentAudio();
                    if (kaoLaAudio != null) {
                        AnalyticsTracker.trackUiAction("音频", "降低音量_" + DriveInfoHelper.getAudioKey(kaoLaAudio));
                    }
                }
                handled = true;
                break;
            default:
                // Every other key keeps the platform behaviour.
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
}

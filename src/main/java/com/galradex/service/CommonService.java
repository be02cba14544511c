/*
 * Mirrors playback into the home-screen widget and the notification, keeps a buffering flag from
 * player callbacks, and carries out widget button commands. onCreate subscribes to the playlist
 * and the player and registers screen-off and screen-on receivers; onDestroy unsubscribes from
 * both. Widget PendingIntents reach onStart with an integer KEY: 3 toggles play, 4 skips, 5 opens
 * the main screen and 6 toggles dog mode. buffering is set when loading or buffering starts and
 * cleared on buffering end, loading change, next track and play end. While set it blocks play
 * requests from the widget.
 */
package com.galradex.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.selranex.DogApp;
import com.selranex.ServiceUtil;
import com.selranex.activity.SplashTopicActivity;
import com.selranex.time.Clock;
import com.galradex.Actions;
import com.galradex.PlaybackListener;
import com.galradex.PlayerHub;
import com.galradex.ScreenSaverController;
import com.galradex.activity.MainActivity;
import com.galradex.analytics.Analytics;
import com.galradex.callback.PlaybackCallback;
import com.galradex.domain.Album;
import com.galradex.domain.Audio;
import com.galradex.manager.PlayAlbumManager;
import com.galradex.provider.WidgetProvider;
import com.galradex.util.NotificationHelper;

public class CommonService extends Service implements PlaybackCallback, PlaybackListener {
	
	String logTag = "CommonService";
	private boolean buffering = false;
	
	@Override
    public final void onAudioChanged(Audio currentAudio) {
        WidgetProvider.updateWidgetTrack(currentAudio);
        NotificationHelper.showTrack(currentAudio);
    }
    
    @Override
    public final void onAudioNext() {
    	// This callback carries no audio, so the current one is read from the player.
    	WidgetProvider.updateWidgetTrack(PlayerHub.player().getCurrentAudio());
        NotificationHelper.showTrack(PlayerHub.player().getCurrentAudio());
        buffering = false;
    }
    
    @Override
	public final void onProgressUpdate(int progress) {
    	
	}

	@Override
	public final void onBufferProgress(int progress) {
		
	}
	
	@Override
	public final void onLoadingStart() {
		buffering = true;
	}

	@Override
	public final void onLoadingChanged(boolean loading) {
		buffering = false;
	}

	@Override
	public final void onBufferingStart() {
		buffering = true;
	}

	@Override
	public final void onBufferingEnd() {
		buffering = false;
	}
	
	@Override
	public final void onPlayEnd() {
		buffering = false;
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		Log.e(logTag, "onBind");
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(logTag, "onCreate");
		PlayerHub.playlist().addCallback(this);
		PlayerHub.player().addListener(this);
		IntentFilter localIntentFilter1 = new IntentFilter("android.intent.action.SCREEN_OFF");
		// Receivers are registered in code because SCREEN_ON and SCREEN_OFF broadcasts are not
		// delivered to receivers declared in the manifest.
		registerReceiver(new CommonService$ScreenOFFReceiver(this),localIntentFilter1);

		IntentFilter localIntentFilter2 = new IntentFilter("android.intent.action.SCREEN_ON");
		registerReceiver(new CommonService$ScreenONReceiver(this),localIntentFilter2);
	}

	@Override
	public void onDestroy() {
		// The playlist and player outlive the service, so what onCreate added goes here.
		PlayerHub.playlist().removeCallback(this);
		PlayerHub.player().removeListener(this);
		super.onDestroy();
	}

	// 切换专辑模式，仍无可播放音频时提示
	@Override
	public final void onPlayReset(){
		// In album mode the album is cleared; otherwise album mode is entered. In both cases the
		// toast then appears if nothing is playable.
		if (PlayAlbumManager.getInstance().isAlbumMode()) {
            PlayAlbumManager.getInstance().setAlbum((Album) null);
        } else {
            PlayAlbumManager.getInstance().enterAlbumMode();
        }
		if(!PlayAlbumManager.getInstance().hasPlayable()) {
            Toast.makeText(this, "暂时没有可播放的音频了", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(logTag, "onStart in CommonService");
		
		
		if(intent != null){
			// A missing KEY gives -1, which matches no case, so nothing runs.
			int key = intent.getIntExtra("KEY", -1);
			// Read once before the switch and passed to updateModeIcon by cases 3 and 4; case 6
			// reads DogApp.dogModeOn again itself.
			boolean dogMode = DogApp.dogModeOn;
			switch(key){
				case 3://播放/暂停
					// With no current audio and nothing playable, the branch shows a toast and
					// breaks early, skipping the icon update and the analytics event. With no
					// current audio but something playable, play is not called, yet the icon and
					// the event are still updated.
					if(PlayerHub.player().getCurrentAudio() == null) {
		            	if(!PlayAlbumManager.getInstance().hasPlayable()) {
		            		Toast.makeText(this, "暂时没有可播放的音频", Toast.LENGTH_SHORT).show();
		            		break;
		            	}
		            } else {
		            	if(!buffering) {
		            		PlayerHub.player().play();
		            	}
		            	else {
		            		Toast.makeText(this, "网络不给力，正在帮你缓冲音频内容，请稍等...", Toast.LENGTH_SHORT).show();
		            	}
		            }
				
					WidgetProvider.updateModeIcon(dogMode);
					Analytics.logEvent("桌面小控件操作", "桌面小控件操作", (PlayerHub.player().isPlaying() ? "暂停" : "播放" + "/" + Clock.getTimestamp()));
					
					break;
          			
				case 4://下一首
					
					// Cleared before skipping so that a flag left from the previous track cannot
					// block play requests for the next one.
					buffering = false;
					PlayerHub.player().playNext();
					PlayerHub.playlist().advance();
					WidgetProvider.updateModeIcon(dogMode);
					Analytics.logEvent("桌面小控件操作", "桌面小控件操作", "下一首" + "/" + Clock.getTimestamp());
					
					break;

				case 5://启动主界面
					Intent intent1 = new Intent("android.intent.action.MAIN");
					intent1.addCategory("android.intent.category.LAUNCHER");
					// useMainActivity picks MainActivity or the splash topic screen as the launch
					// target.
					if (DogApp.useMainActivity) {
						intent1.setClassName(DogApp.appContext, MainActivity.class.getName());
					} else {
						intent1.setClassName(DogApp.appContext, SplashTopicActivity.class.getName());
					}
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The static field and the extra both carry 0 here, where case 6 sets 1.
					MainActivity.goDogMode = 0;
					intent1.putExtra("bundleToGoDog", 0);
					startActivity(intent1);
					Analytics.logEvent("音频", "桌面小控件操作", "打开主界面" + "/" + Clock.getTimestamp());
					
					break;
				
				case 6://切换电子狗模式
					// When dog mode is off, this enables the screen saver, launches the main
					// screen with extras for dog mode and switches the icon on. Otherwise it
					// disables the screen saver, hides the dog page, sends CLOSE_DOG and switches
					// the icon off.
					if(!DogApp.dogModeOn){
						
						ScreenSaverController.getInstance().setEnabled(true);
						
						Intent intent2 = new Intent("android.intent.action.MAIN");
						intent2.addCategory("android.intent.category.LAUNCHER");
						if (DogApp.useMainActivity) {
							intent2.setClassName(DogApp.appContext, MainActivity.class.getName());
						} else {
							intent2.setClassName(DogApp.appContext, SplashTopicActivity.class.getName());
						}
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
						MainActivity.goDogMode = 1;
						Bundle mBundle = new Bundle();
						mBundle.putBoolean("bundleToOpenDog", true);
						mBundle.putInt("bundleToGoDog", 1);
						intent2.putExtras(mBundle);
						startActivity(intent2);
						
						WidgetProvider.updateModeIcon(true);
					
						Analytics.logEvent("桌面小控件操作", "桌面小控件操作", "打开电子狗" + "/" + Clock.getTimestamp());
						
					}else{
						
						ScreenSaverController.getInstance().setEnabled(false);
						
						MainActivity.dogPage.setDogVisible(false);
						ServiceUtil.sendAction(CommonService.this, Actions.CLOSE_DOG);
						
						WidgetProvider.updateModeIcon(false);
					
						Analytics.logEvent("桌面小控件操作", "桌面小控件操作", "关闭电子狗" + "/" + Clock.getTimestamp());
						
					}
					
					break;
			}

		}
	}

}

/*
 * Shows a playback screen over the lock screen. onCreate stores this activity in
 * PlayerHub.screenOnActivity, registers it with the player and the playlist, builds a two-page
 * ViewPager that opens on the control page, and binds the current audio. Each player or playlist
 * callback posts a runnable to a handler on the activity's thread instead of changing views
 * directly. The play and next controls drive PlayerHub's player and playlist and log analytics
 * events. onResume refreshes the title, track position and progress text, onStop finishes the
 * activity, and onDestroy unregisters both listeners.
 */
package com.galradex.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.time.Clock;
import com.selranex.util.TimeFormatter;
import com.galradex.PlayerHub;
import com.galradex.PlaybackListener;
import com.galradex.analytics.Analytics;
import com.galradex.callback.PlaybackCallback;
import com.galradex.domain.Audio;
import com.galradex.domain.BaseModel;
import com.galradex.manager.PlayAlbumManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ScreenOnActivity extends Activity implements View.OnClickListener, PlaybackCallback, PlaybackListener{
	String logTag = "ScreenOnActivity";
	
	TextView trackCountText;
	ProgressBar progressBar;
	/**
	 * True while the progress bar replaces the play button; during that time onClick refuses to
	 * play and shows a buffering toast instead.
	 */
	boolean loading;
	ImageView playButton = null;
	/**
	 * Length of the current audio in seconds, set in onCreate from Audio.getDuration.
	 * updateProgressText multiplies it by 1000, so 180 becomes 180000 before formatting.
	 */
	public int durationSeconds = 0;
	/**
	 * Alpha for the gradient background on the 0–255 scale, so 204 is 80% opaque.
	 */
	int backgroundAlpha = 204;
	ImageView  backgroundView;
	Drawable backgroundDrawable;
	
	private RelativeLayout rootLayout;
	private ViewPager viewPager;
	private List<View> pages;
	View controlPage;
	private TextView positionText;
	TextView albumText;
	private TextView titleText;
	
	/**
	 * Edge effects read from the ViewPager by reflection in onCreate; both stay null if the lookup
	 * throws.
	 */
	EdgeEffectCompat leftEdge;
	EdgeEffectCompat rightEdge;
	
	/**
	 * Created on the activity's thread, so runnables posted here run on the UI thread whatever
	 * thread the player reports from.
	 */
	private Handler handler = new Handler();
	  
	/**
	 * Receives the message that dismissKeyguard sends 150 ms after adding the flag; the handler is
	 * given this activity when it is constructed.
	 */
	Handler messageHandler = new ScreenOnHandler(this);
	
	// Dismiss the keyguard, then notify the message handler shortly after
	void dismissKeyguard() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		Message message = Message.obtain();
		message.what = 3;
		messageHandler.sendMessageDelayed(message, 150L);
	}
	
	// Show the progress bar instead of the play button while loading
	void showLoading(boolean show) {
		if(show) {
			loading = true;
			progressBar.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.INVISIBLE);
			controlPage.findViewById(2131427795).setBackgroundResource(2130837758);
		} else {
			// Passing resource 0 removes the background that the loading branch set.
			progressBar.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.VISIBLE);
			loading = false;
			controlPage.findViewById(2131427795).setBackgroundResource(0);
		}
	}
	
	/**
	 * An audio without an album shows a fixed placeholder label, so the previous album's name
	 * never lingers.
	 */
	private void bindAudio(Audio audio) {
		titleText.setText(audio.name);
		
		BaseModel album = audio.getAlbum();
		if(album != null) {
    		albumText.setText(album.name);
    	} else {
    		albumText.setText("专辑名称");
    	}
	}
	
	/**
	 * Each callback below wraps its arguments in a runnable posted on handler, so the work runs
	 * later on the UI thread in arrival order.
	 */
	@Override
 	public final void onLoadingChanged(boolean loading) {
 		handler.post(new LoadingChangedRunnable(this, loading));
 		
 	}
 	@Override
 	public final void onProgressUpdate(int progress) {
 		handler.post(new ProgressUpdateRunnable(this, progress));
 		
 	}
 	
 	@Override
 	public final void onAudioChanged(Audio audio) {
 		handler.post(new AudioChangedRunnable(this, audio));
 		
 	}
 	
 	/**
 	 * No work is done on this screen when playback resets.
 	 */
 	@Override
 	public final void onPlayReset() {
 		
 	}
	
	@Override
	public final void onBufferProgress(int progress) {
		handler.post(new BufferProgressRunnable(this, progress));
		
	}
	
	
	/**
	 * Both formatter calls take the duration in milliseconds, and the second also takes current.
	 * For 180 s the text is built from 180000 and joined as position + "/" + total.
	 */
	final void updateProgressText(int current) {
		String duration = TimeFormatter.format(durationSeconds * 1000);
		String progress = TimeFormatter.format(durationSeconds * 1000, current);
		positionText.setText(progress + "/" + duration);
	}
	 
	
	@Override
	public final void onBufferingStart() {
		handler.post(new BufferingStartRunnable(this));
		
	}
	@Override
	public final void onLoadingStart() {
		handler.post(new LoadingStartRunnable(this));
		
	}
	@Override
	public final void onAudioNext() {
		handler.post(new AudioNextRunnable(this));
		
	}


	@Override
	public final void onBufferingEnd() {
		handler.post(new BufferingEndRunnable(this));
		
	}
	@Override
	public final void onPlayEnd() {
		handler.post(new PlayEndRunnable(this));
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			
			case R.id.control_play:
				
				// With no current audio, play is never called; the toast appears only when
				// PlayAlbumManager has nothing playable.
				if(PlayerHub.player().getCurrentAudio() == null) {
	            	if(!PlayAlbumManager.getInstance().hasPlayable()) {
	            		Toast.makeText(this, "暂时没有可播放的音频", Toast.LENGTH_SHORT).show();
	            	}
	            } else {
	            	if (!loading) PlayerHub.player().play();
	            	else Toast.makeText(this, "网络不给力，正在帮你缓冲音频内容，请稍等...", Toast.LENGTH_SHORT).show();
	            }
				// isPlaying is read after the play call above.
				Analytics.logEvent("锁屏操作", "锁屏操作", (PlayerHub.player().isPlaying() ? "暂停" : "播放" + "/" + Clock.getTimestamp()));
				break;
			
			case R.id.control_next:
				
				// The skip is logged only when there is a current audio, but playNext and advance
				// run in either case.
				if(PlayerHub.player().getCurrentAudio() != null) {
					Analytics.logEvent("锁屏操作", "锁屏操作", "下一首" + "/" + Clock.getTimestamp());
				}
				PlayerHub.player().playNext();
				PlayerHub.playlist().advance();
				// Resets the shown position to zero for the new track before any progress callback
				// arrives.
				updateProgressText(0);
				break;
				
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishing the instance lets the screen-off receiver finish this activity later.
		PlayerHub.screenOnActivity = this;
		// requestWindowFeature must come before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // Lets this window be shown on top of the keyguard.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.screen_on);
		// Callbacks may arrive before the views below are looked up, but they only post runnables,
		// and those cannot run until onCreate returns on this thread.
		PlayerHub.player().addListener(this);
		PlayerHub.playlist().addCallback(this);
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		pages = new ArrayList<View>();
		
		LayoutInflater inflater=getLayoutInflater();	
		View view1 = inflater.inflate(R.layout.screen_on_page1, null);
		pages.add(view1);
		
		// The second page holds every control and text, and setCurrentItem(1) shows it first.
		controlPage = inflater.inflate(R.layout.screen_on_page2, null);
		pages.add(controlPage);
		
		backgroundView = (ImageView) findViewById(R.id.gradient_background);
		backgroundDrawable = backgroundView.getBackground();
		// mutate keeps the alpha change from reaching other users of the same drawable resource.
		backgroundDrawable.mutate().setAlpha(backgroundAlpha);
		backgroundView.setBackgroundDrawable(backgroundDrawable);
		
		viewPager.setAdapter(new ScreenPagerAdapter(this, pages));
		viewPager.setCurrentItem(1);
		viewPager.setOnPageChangeListener(new ScreenPageChangeListener(this));
		
		 // Use reflection to get the pager's left and right edge effects
        try {
        	 // getDeclaredField sees only fields declared on the exact runtime class, so a missing
        	 // field throws NoSuchFieldException, which is caught and leaves both edges null.
        	 Class<?> viewPagerClss = viewPager.getClass();
        	 Field mLeftEdgeField = viewPagerClss.getDeclaredField("mLeftEdge");
        	 Field mRightEdgeField = viewPagerClss.getDeclaredField("mRightEdge");            
             if(mLeftEdgeField != null && mRightEdgeField != null) {
            	 mLeftEdgeField.setAccessible(true);
            	 mRightEdgeField.setAccessible(true);
            	 leftEdge = (EdgeEffectCompat) mLeftEdgeField.get(viewPager);
            	 rightEdge = (EdgeEffectCompat) mRightEdgeField.get(viewPager); 
             }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        
		
		
		// The play and next views share this activity as their click listener; onClick tells them
		// apart by id.
		playButton = (ImageView)controlPage.findViewById(R.id.control_play);
		playButton.setOnClickListener(this);
		// control next button
		controlPage.findViewById(R.id.control_next).setOnClickListener(this);
		// media text
        titleText = (TextView) controlPage.findViewById(R.id.text_title);
        positionText = (TextView) controlPage.findViewById(R.id.text_play_progress);
        albumText = (TextView) controlPage.findViewById(R.id.text_album_name);
        trackCountText = (TextView) controlPage.findViewById(R.id.text_play_track);
		
		// audio loading
        progressBar = (ProgressBar) controlPage.findViewById(R.id.control_progress_bar);
        
        // title
		Audio audio = PlayerHub.player().getCurrentAudio();
		// With no current audio, duration stays 0, the texts keep their layout defaults and the
		// loading animation is not started.
		if(audio == null) 
		{
			Log.e(logTag, "audio is null");
		}
		else
		{
			durationSeconds = audio.getDuration();
			// Goes through the same posted path as a player callback, so the texts are filled
			// after onCreate returns.
			onAudioChanged(audio);
			
			ImageView imageView = (ImageView)controlPage.findViewById(R.id.audio_loading);
			// Casts the image's drawable to AnimationDrawable and starts its frames.
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
			animationDrawable.start();
		}
	}

	@Override
	protected void onDestroy() {
		Log.e(logTag, "onDestroy()");
		super.onDestroy();
		PlayerHub.player().removeListener(this);
		PlayerHub.playlist().removeCallback(this);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it cannot close this screen; all other keys get the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Audio audio = PlayerHub.player().getCurrentAudio();
		if(audio != null) {
			bindAudio(audio);
		}
		
		// getIndex is zero-based, so index 2 of 10 tracks is shown as "3/10".
		int position = PlayerHub.playlist().getIndex() + 1;
		int total = PlayerHub.playlist().getCount();
		trackCountText.setText(position + "/"  + total);
		
		updateProgressText(PlayerHub.player().progress);
		onLoadingChanged(PlayerHub.player().isPlaying());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop means every later display, for example one started by the screen-on
		// receiver, builds a fresh activity.
		finish();
	}
	
}

/*
 * Provides a common base page that keeps the screen awake while resumed if the config asks for it,
 * reports page resume and pause to analytics, routes the volume keys to the voice player or the
 * music stream, and offers toasts and a spinning progress dialog. The wake lock is created in
 * onCreate, or lazily in onResume, acquired on every resume and released on every pause, so
 * acquire and release stay paired. Every setContentView overload records the root view so
 * onDestroy can pass it to MemoryUtils.recycleViews. The progress dialog and its two animations
 * are built on first show and reused afterwards.
 */
package com.selranex.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.selranex.R;
import com.selranex.VoicePlayer;
import com.selranex.account.AppConfig;
import com.selranex.ui.LoadingDialog;
import com.selranex.util.AnimationFactory;
import com.selranex.util.MemoryUtils;
import com.valrorel.domain_v3.KaoLaAudio;
import com.selranex.storage.PlayerHolder;
import com.galradex.analytics.AnalyticsTracker;
import com.galradex.analytics.DriveInfoHelper;

/**
 * Activity基类，提供通用的工具方法
 */
public class BaseActivity extends Activity {
    /**
     * These stay null if keep-screen-on is off at creation; onResume creates them later if the
     * setting is on by then.
     */
    protected PowerManager powerManager = null;
    protected PowerManager.WakeLock wakeLock = null;
    protected AppConfig appConfig = null;
    /**
     * Set by every setContentView overload; the cast means the content view must be a ViewGroup,
     * otherwise a ClassCastException is thrown.
     */
    protected ViewGroup rootView = null;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appConfig = AppConfig.getInstance();
        // The lock is only created here, not acquired; acquiring happens in onResume.
        if(appConfig.isKeepScreenOn()) {
        	powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        	wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        }
    }
	
	@Override
	protected void onResume() {
		System.gc();
		
		super.onResume();
		AnalyticsTracker.resumeAnalytics((Context) this);
		AnalyticsTracker.startActivityPage(this);
		
		// Both branches end with the lock acquired once per resume, which the release in onPause
		// balances.
		if(appConfig.isKeepScreenOn()) {
			if(null != wakeLock) {
	    		wakeLock.acquire();
	    	} else {
	    		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	        	wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
	        	wakeLock.acquire();
	    	}
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.pauseAnalytics((Context) this);
        AnalyticsTracker.endActivityPage(this);
        // The isHeld check matters when the lock exists but was not acquired on the last resume,
        // for example because the setting was turned off; releasing an unheld lock would throw.
        if (null != wakeLock && wakeLock.isHeld()) {
			wakeLock.release();
        }
        System.gc();
    }


	@Override
    public void setContentView(int layoutResID) {
        // The view is inflated without a parent and passed to the View overload so that rootView
        // is recorded.
        final LayoutInflater inflater = LayoutInflater.from(this);
        setContentView((ViewGroup) inflater.inflate(layoutResID, null));
    }
	
	@Override
    public void setContentView(View view) {
		super.setContentView(view);
		rootView = (ViewGroup) view;
	}
	
	@Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		rootView = (ViewGroup) view;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;
		// Key codes 24 and 25 are Android's volume-up and volume-down keys; both are consumed by
		// returning true, so the default key handling in super is skipped.
		if(24 == keyCode) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// While the voice player is busy, its own volume is changed instead of the music
			// stream.
			if(VoicePlayer.isBusy()) {
				VoicePlayer.increaseVolume();
			} else {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 5);
				// The analytics event is sent only when the player reports a current audio.
				KaoLaAudio audio = PlayerHolder.getPlayer().getCurrentAudio();
				if(null != audio) {
					AnalyticsTracker.trackEventLabel(this, "音频", "提高音量_" + DriveInfoHelper.getAudioKey(audio));
				}
			}
			value = true;
		} else if(25 == keyCode) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if(VoicePlayer.isBusy()) {
				VoicePlayer.decreaseVolume();
			} else {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 5);
				KaoLaAudio audio = PlayerHolder.getPlayer().getCurrentAudio();
				if(null != audio) {
					AnalyticsTracker.trackEventLabel(this, "音频", "提高音量_" + DriveInfoHelper.getAudioKey(audio));
				}
			}
			value = true;
		} else {
		    // Every other key goes to the default handling.
		    value = super.onKeyDown(keyCode, event);
		}
		
		return value;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		MemoryUtils.recycleViews(rootView);
		rootView = null;
		System.gc();
	}
	
	/**
	 * 显示短提示。
	 * 
	 * @param text 文本内容
	 */
	public void showShortToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 显示长提示。
     * 
     * @param text 文本内容
     */
    public void showLongToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Created lazily by showProgressText and reused; hideProgress only touches them if the dialog
     * exists.
     */
    private LoadingDialog progressDialog;
    private Animation fadeAnimation;
    private Animation reverseFadeAnimation;

    /**
	 * 隐藏旋转动画
	 */
	public void hideProgress() {
		// When the dialog exists, both animations were created by the same showProgressText call,
		// so cancelling them cannot hit null.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
			fadeAnimation.cancel();
			reverseFadeAnimation.cancel();
		}
	}

	/**
	 * 默认提示文字的旋转动画
	 */
	public void showProgress() {
		// Id 0 fails the textId > 0 check, so the label keeps the layout text or whatever an
		// earlier call set.
		this.showProgressText(0);
	}

	/**
	 * 显示旋转动画
	 * 
	 * @param textId
	 *            指定一个提示文字
	 */
	private void showProgressText(int textId) {
		if (null == progressDialog) {
			progressDialog = new LoadingDialog(this, R.style.MyProgressDialogStyle);
			progressDialog.setContentView(R.layout.progress_layout);
		}
		// The text change persists on the reused dialog for later shows.
		if (textId > 0) {
			((TextView) progressDialog.findViewById(R.id.uploadTextView)).setText(textId);
		}
		// Each animation runs for 3000 ms, is created once and is restarted on every show.
		if (null == fadeAnimation) {
			fadeAnimation = AnimationFactory.rotateClockwise();
			fadeAnimation.setDuration(3000);
		}
		View view = progressDialog.findViewById(R.id.progress_layout_imageView);
		view.startAnimation(fadeAnimation);
		
		if (null == reverseFadeAnimation) {
          reverseFadeAnimation = AnimationFactory.rotateCounterClockwise();
          reverseFadeAnimation.setDuration(3000);
        }
        View reverseView = progressDialog.findViewById(R.id.progress_reverse_layout_imageView);
        reverseView.startAnimation(reverseFadeAnimation);
		progressDialog.show();
	}
}
